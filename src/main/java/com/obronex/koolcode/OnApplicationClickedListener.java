/*
 * Callback contract for a chosen application, given its id and its display title.
 */
package com.obronex.koolcode;

public interface OnApplicationClickedListener {
    public void onApplicationClicked(int applicationId, CharSequence title);
}
