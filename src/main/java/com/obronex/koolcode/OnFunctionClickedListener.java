package com.obronex.koolcode;

/**
 * Implemented by activities told the id of a selected function.
 */
public interface OnFunctionClickedListener {
    public void onFunctionClicked(int functionId);
}
