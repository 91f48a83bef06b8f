package com.obronex.koolcode;

/**
 * Implemented by activities told the index of a selected status.
 */
public interface OnStatusClickedListener {
    public void onStatusClicked(int index);
}
