/*
 * Carries one controller's descriptive data and its ordered how-to entries, and can be passed
 * between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * must handle the fields in the same order, and CREATOR is what the platform uses to rebuild
 * instances. Instances sort by their type text. A static helper maps a family name to a localized
 * type string taken from app resources.
 */
package com.obronex.koolcode.lib;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Locale;

public class Controller implements Parcelable, Comparable<Controller>, ListElement{
	private int mId = -1;
	private String mType = "";
	private String mControllerType = "";
	private String mControllerFamily = "";
	private String mTrademark = "";
	private String mInfoTitle = "";
	private String mInfoText = "";
	private String mImage = "";
	
	/**
	 * Null until setHowTos is called; after unparceling it is always a list, possibly empty.
	 */
	private ArrayList<HowTo> mHowTos = null;
	
	public Controller() {
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes, so reordering one side alone shifts every
	 * later field.
	 */
	private Controller(Parcel in) {
		mId = in.readInt();
		mType = in.readString();
		mControllerType = in.readString();
		mControllerFamily = in.readString();
		mTrademark = in.readString();
		mInfoTitle = in.readString();
		mInfoText = in.readString();
		mImage = in.readString();
		
		mHowTos = new ArrayList<HowTo>();
		in.readTypedList(mHowTos, HowTo.CREATOR);
    }

    public static final Parcelable.Creator<Controller> CREATOR = new Parcelable.Creator<Controller>() {
        public Controller createFromParcel(Parcel in) {
            return new Controller(in);
        }

        public Controller[] newArray(int size) {
            return new Controller[size];
        }
    };
	
	public ArrayList<HowTo> getHowTos() {
		return mHowTos;
	}
	public void setHowTos(ArrayList<HowTo> howTos) {
		mHowTos = howTos;
	}
	
	@Override
	public int getId(){
		return mId;
	}
	public void setId(int id){
		mId = id;
	}
	
	public String getType(){
		return mType;
	}
	public void setType(String type){
		mType = type;
	}
	
	public String getControllerType(){
		return mControllerType;
	}
	public void setControllerType(String controllerType){
		mControllerType = controllerType;
	}
	

	public String getControllerFamily(){
		return mControllerFamily;
	}
	public void setControllerFamily(String controllerFamily){
		mControllerFamily = controllerFamily;
	}
	
	public String getTrademark(){
		return mTrademark;
	}
	public void setTrademark(String trademark){
		mTrademark = trademark;
	}
	
	public String getImage(){
		return mImage;
	}
	public void setImage(String image){
		mImage = image;
	}
	
	@Override
	public String getContent(){
		return mType;
	}
	@Override
	public String getCode(){
		// Always null, so list code that reads codes must handle controllers without one.
		return null;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
		dest.writeString(mType);
		dest.writeString(mControllerType);
		dest.writeString(mControllerFamily);
		dest.writeString(mTrademark);
		dest.writeString(mInfoTitle);
		dest.writeString(mInfoText);
		dest.writeString(mImage);
		// Written last, to match the readTypedList call at the end of the Parcel constructor.
		dest.writeTypedList(mHowTos);
	}

	@Override
	public int compareTo(Controller another) {
		return this.mType.compareTo(another.getType());
	}
	
	@Override
	public ListElementType getListElementType() {
		return ListElementType.Controller;
	}
	
	public String getInfoTitle() {
		return mInfoTitle;
	}
	public void setInfoTitle(String infoTitle) {
		mInfoTitle = infoTitle;
	}
	
	public String getInfoText() {
		return mInfoText;
	}
	public void setInfoText(String infoText) {
		mInfoText = infoText;
	}
	
	public static String getControllerTypeForFamily(Context context, String controllerFamily){
		//Looks up the "<family>_type" string resource for the given controller family
		String id = controllerFamily.trim().toLowerCase(Locale.ENGLISH).replace("-", "_")+"_type";
		// getIdentifier returns 0 when no such resource exists, and getString then throws
		// Resources.NotFoundException.
		int type_id = context.getResources().getIdentifier(id,"string", "com.obronex.koolcode");
		return context.getString(type_id);
	}
}
