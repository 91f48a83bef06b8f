/*
 * Orders controller family names so that EKC comes first, then AK-CC, AK-PC and ERC, ahead of
 * every other name.
 */
package com.obronex.koolcode;

import java.util.Comparator;

public class ComparatorControllerFamily implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		if (lhs.equals(rhs))
			return 0;
		if (lhs.equals("EKC"))
			return -1;
		else if (rhs.equals("EKC"))
			return 1;

		if (lhs.equals("AK-CC"))
			return -1;
		else if (rhs.equals("AK-CC"))
			return 1;

		if (lhs.equals("AK-PC"))
			return -1;
		else if (rhs.equals("AK-PC"))
			return 1;

		if (lhs.equals("ERC"))
			return -1;
		else if (rhs.equals("ERC"))
			return 1;

		// Two names outside the four known families fall through to here and count as equal.
		return 0;
	}
}
