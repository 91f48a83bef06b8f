package com.obronex.koolcode;

/**
 * Implemented by activities told the id of a selected status.
 */
public interface OnStatusClickedListener {
    public void onStatusClicked(int statusId);
}
