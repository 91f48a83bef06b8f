/*
 * A mutable holder for one status, filled through its setters and read as a ListElement.
 * getContent returns the title, so lists show a status by its title and code.
 */
package com.obronex.koolcode.lib;

/**
 * Holds one statuses row: an alarm or status a controller's display can show. mId stays -1 until
 * set.
 */
public class Status implements ListElement {
	/**
	 * -1 is the "not yet set" marker until setId is called.
	 */
	private int mId = -1;
	private String mTitle;
	private String mCode;
	private String mDescription;

	@Override
	public int getId() {
		return mId;
	}

	@Override
	public String getContent() {
		return mTitle;
	}

	@Override
	public String getCode() {
		return mCode;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setCode(String code) {
		mCode = code;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	@Override
	public ListElementType getListElementType() {
		// Lets shared list code tell a status apart from other ListElement kinds.
		return ListElementType.Status;
	}
}
