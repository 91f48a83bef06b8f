/*
 * Holds one how-to entry's title, text and display order, and carries them through a Parcel.
 * writeToParcel writes title, text, then order, and CREATOR rebuilds the entry through the private
 * Parcel constructor, which reads them back in that same order.
 */
package com.obronex.koolcode.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One how-to entry of a controller. It travels inside a parcelled Controller, so the fields are
 * read back in the order writeToParcel writes them.
 */
public class HowTo implements Parcelable {
	private String mTitle;
	private String mText;
	/**
	 * Has no getter here, so it is read only through the parcel round trip.
	 */
	private int mDisplayOrder;

	public HowTo(String title, String text, int displayOrder) {
		mTitle = title;
		mText = text;
		mDisplayOrder = displayOrder;
	}

	private HowTo(Parcel in) {
		// Java evaluates arguments left to right, so the two string reads and then the int read
		// line up with the write order.
		this(in.readString(), in.readString(), in.readInt());
	}

	public static final Parcelable.Creator<HowTo> CREATOR = new Parcelable.Creator<HowTo>() {
		public HowTo createFromParcel(Parcel in) {
			return new HowTo(in);
		}

		public HowTo[] newArray(int size) {
			return new HowTo[size];
		}
	};

	public String getTitle() {
		return mTitle;
	}

	public String getText() {
		return mText;
	}

	@Override
	public int describeContents() {
		// 0 declares that the parcel contains no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTitle);
		dest.writeString(mText);
		dest.writeInt(mDisplayOrder);
	}
}
