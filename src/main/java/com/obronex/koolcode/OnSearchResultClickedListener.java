/*
 * Callback that receives a clicked search result's element type and id.
 */
package com.obronex.koolcode;

import com.obronex.koolcode.lib.ListElementType;

public interface OnSearchResultClickedListener {
    public void onSearchResultClicked(ListElementType type, int id);
}
