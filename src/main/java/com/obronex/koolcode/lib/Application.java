/*
 * Mutable holder for one application row, shown in lists through ListElement with its title as
 * display text and its own code as the code.
 */
package com.obronex.koolcode.lib;

public class Application implements ListElement{
	/**
	 * Stays -1 until setId is called, as Database.getApplications does from the _id column.
	 */
	private int mId = -1;
	private int mDisplayOrder;
	private String mTitle = "";
	private String mCode = "";
	
	@Override
	public String getContent(){
		return mTitle;
	}
	@Override
	public int getId(){
		return mId;
	}
	public String getTitle(){
		return mTitle;
	}
	@Override
	public String getCode(){
		return mCode;
	}
	public void setId(int id){
		mId = id;
	}
	public void setTitle(String title){
		mTitle = title;
	}
	public void setCode(String code){
		mCode = code;
	}
	
	public int getDisplayOrder() {
		return mDisplayOrder;
	}
	public void setDisplayOrder(int displayOrder) {
		mDisplayOrder = displayOrder;
	}
	
	@Override
	public ListElementType getListElementType() {
		return ListElementType.Application;
	}
}
