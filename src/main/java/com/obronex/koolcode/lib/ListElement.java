/*
 * Shared row view: id, display text, code and element kind.
 */
package com.obronex.koolcode.lib;

public interface ListElement {
	int getId();
	String getContent();
	String getCode();
	ListElementType getListElementType();
}
