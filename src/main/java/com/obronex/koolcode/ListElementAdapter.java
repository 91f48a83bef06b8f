/*
 * Binds ListElement items to element_listitem rows in a list view. Each row gets a background and
 * margins from its place in the list, title text styled by element type and the code in the
 * bundled segment font. The element's id and type are written to hidden text views that click
 * handlers read back. Rows are reused through convert_view when the list provides one.
 */
package com.obronex.koolcode;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obronex.koolcode.lib.ListElement;
import com.obronex.koolcode.lib.ListElementType;

import java.util.ArrayList;

public class ListElementAdapter<E extends ListElement> extends ArrayAdapter<E> {

    /**
     * getView indexes this list directly by position.
     */
    private ArrayList<E> mElements = null;
    private Context mContext = null;
    LayoutInflater mLayoutInflater = null;

    public ListElementAdapter(Context context, ArrayList<E> elements) {
        super(context, R.layout.element_listitem, elements);

        mContext = context;
        mElements = elements;
        mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convert_view, ViewGroup parent) {
        View view = convert_view;

        E element = mElements.get(position);

        if(view == null) {
            view = mLayoutInflater.inflate(R.layout.element_listitem, null);
        }

        View content_layout = view.findViewById(R.id.element_listitem_content);
        View topmargin = view.findViewById(R.id.element_listitem_topmargin);
        View bottommargin = view.findViewById(R.id.element_listitem_bottommargin);

        // Set background depending on position
        if (mElements.size() == 1) {
            content_layout.setBackgroundResource(R.drawable.listitem_background_single);
            topmargin.setVisibility(View.VISIBLE);
            bottommargin.setVisibility(View.VISIBLE);
        } else if(position == mElements.size() - 1) {
            content_layout.setBackgroundResource(R.drawable.listitem_background_bottom);
            topmargin.setVisibility(View.GONE);
            bottommargin.setVisibility(View.VISIBLE);
        } else if(position == 0) {
            content_layout.setBackgroundResource(R.drawable.listitem_background_top);
            topmargin.setVisibility(View.VISIBLE);
            bottommargin.setVisibility(View.GONE);
        } else {
            content_layout.setBackgroundResource(R.drawable.listitem_background);
            topmargin.setVisibility(View.GONE);
            bottommargin.setVisibility(View.GONE);
        }

        // A null element gets only the background and margins, and its text views keep whatever
        // the reused row held.
        if(element != null) {
            TextView tv = (TextView) view.findViewById(R.id.element_listitem_title);
            tv.setText(element.getContent());

            // bold and larger letters for headers
            if(element.getListElementType() == ListElementType.Application) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv.setTypeface(null,Typeface.BOLD);
            } else if( element.getListElementType() == ListElementType.Controller ) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                tv.setTypeface(null,Typeface.BOLD);
            }

            tv = (TextView) view.findViewById(R.id.element_listitem_code);
            if( element.getListElementType() == ListElementType.Controller ) {
                tv.setVisibility(View.GONE);
            } else {
                // The typeface is created from the assets each time a row is bound.
                Typeface segmentTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/segment.ttf");
                tv.setTypeface(segmentTypeface);
                tv.setText(element.getCode());
            }

            TextView tv2 = (TextView)view.findViewById(R.id.element_listitem_id);
            // Id and type are stored as text. The type uses the enum's string form, which
            // ListElementType.valueOf parses back when a row is clicked.
            tv2.setText("" + element.getId());
            tv2 = (TextView)view.findViewById(R.id.element_listitem_type);
            tv2.setText("" + element.getListElementType());
        }

        return view;
    }
}
