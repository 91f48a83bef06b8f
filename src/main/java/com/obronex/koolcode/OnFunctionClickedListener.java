package com.obronex.koolcode;

/**
 * Implemented by activities told the index of a selected function.
 */
public interface OnFunctionClickedListener {
    public void onFunctionClicked(int index);
}
