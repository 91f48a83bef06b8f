/*
 * Mutable id and title for a status category. The title starts empty rather than null, and the id
 * stays -1 until setId is called.
 */
package com.obronex.koolcode.lib;

/**
 * A status_categories row: groups a controller's statuses. mId stays -1 until set.
 */
public class StatusCategory {
	private int mId = -1;
	private String mTitle = "";

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
}
