/*
 * Mutable holder for one function row, shown in lists by title together with its code. Limits,
 * factory setting, unit conversion, unit and scale are kept as raw strings, with no parsing or
 * checks. Every field except the id starts as null, unlike the empty-string defaults in
 * Application and Controller.
 */
package com.obronex.koolcode.lib;

public class Function implements ListElement {
	/**
	 * Stays -1 until setId is called; the database loader sets it from the _id column.
	 */
	private int mId = -1;
	private String mCode;
	private String mTitle;
	/**
	 * Kept as stored text, so callers comparing values must parse them themselves.
	 */
	private String mMin;
	private String mMax;
	private String mFactorySetting;
	private String mDescription;
	private String mUnitConv;
	private String mUnit;
	private String mScale;
	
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

	public void setCode(String code) {
		mCode = code;
	}

	public String getMin() {
		return mMin;
	}
	public String getMax() {
		return mMax;
	}

	public String getFactorySetting() {
		return mFactorySetting;
	}
	public void setMin(String min) {
		this.mMin = min;
	}

	public void setMax(String max) {
		this.mMax = max;
	}

	public void setFactorySetting(String factorySetting) { this.mFactorySetting = factorySetting;}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}
	
	@Override
	public ListElementType getListElementType() {
		return ListElementType.Function;
	}

    public String getUnitConv() {
        return mUnitConv;
    }

    public void setUnitConv(String unitConv) {
        this.mUnitConv = unitConv;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        this.mUnit = unit;
    }

    public String getScale() {
        return mScale;
    }

    public void setScale(String scale) {
        this.mScale = scale;
    }

}
