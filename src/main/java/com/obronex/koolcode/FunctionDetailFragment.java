/*
 * Shows one function from the database. It displays the title, the code in the bundled segment
 * font and the description. Unless the code-only flag is set, it also shows min, max and factory
 * setting, plus unit fields when they are present. newInstance stores the function id and the flag
 * as arguments, and onCreateView reads them, inflates the layout and fills it. setFunctionId
 * refills the same view for another function and depends on onCreateView having run first, because
 * mDatabase and mView are set there.
 */
package com.obronex.koolcode;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obronex.koolcode.lib.Function;
import com.obronex.koolcode.sql.Database;

public class FunctionDetailFragment extends SherlockFragment {
    public static final String FUNCTION_ID = "com.obronex.koolcode.FunctionId";
    public static final String HIDE_ALL_BUT_CODE = "com.obronex.koolcode.HideAllButCode";
    private Database mDatabase;
    private View     mView;
    /**
     * This is read from the arguments only in onCreateView, so setFunctionId keeps the value from
     * the first load.
     */
    private boolean  hideAllButCode;

    /**
     * Keeping the values in the arguments bundle lets them survive when the system re-creates the
     * fragment through its no-argument constructor.
     */
    public static FunctionDetailFragment newInstance(int functionId, boolean hideAllButCode) {
        FunctionDetailFragment myFragment = new FunctionDetailFragment();
        Bundle args = new Bundle();
        args.putInt(FUNCTION_ID, functionId);
        args.putBoolean(HIDE_ALL_BUT_CODE, hideAllButCode);
        myFragment.setArguments(args);
        return myFragment;
    }

    public void setFunctionId(int funcId) {
        doPopulate(funcId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDatabase = new Database(getActivity());
        hideAllButCode = getArguments().getBoolean(HIDE_ALL_BUT_CODE);
        mView = inflater.inflate(R.layout.function_details, container, false);
        doPopulate( getArguments().getInt(FUNCTION_ID ) );
        return mView;
    }

    private void doPopulate(int functionId) {
        // A null result, such as for an unknown id, skips every update, so the previous function's
        // text stays on screen.
        Function function = mDatabase.getFunctionByFunctionId(functionId);

        if(function != null) {
            TextView textView = (TextView) mView.findViewById(R.id.function_details_title);
            textView.setText(function.getTitle());
            textView = (TextView) mView.findViewById(R.id.function_details_code);
            // The font is loaded from the assets again each time the view is populated.
            Typeface segmentTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/segment.ttf");
            textView.setTypeface(segmentTypeface);
            textView.setText(function.getCode());

            // When this part is hidden, the min, max and factory views are not updated and keep
            // whatever an earlier call wrote.
            if(hideAllButCode) {
                mView.findViewById(R.id.function_details_hide_all_container).setVisibility(View.GONE);                
            } else {
                mView.findViewById(R.id.function_details_hide_all_container).setVisibility(View.VISIBLE);                
                textView = (TextView) mView.findViewById(R.id.function_details_min);
                textView.setText(function.getMin());
                textView = (TextView) mView.findViewById(R.id.function_details_max);
                textView.setText(function.getMax());
                textView = (TextView) mView.findViewById(R.id.function_details_factory);
                textView.setText(function.getFactorySetting());
            }

            textView = (TextView) mView.findViewById(R.id.function_details_desc_title);
            textView.setText(function.getTitle());
            textView = (TextView) mView.findViewById(R.id.function_details_desc_text);
            textView.setText(function.getDescription());

            // The extra container is shown if any of unit conversion, unit or scale is non-empty.
            // Each of those fields is filled only when its own value is non-empty, so a view reused
            // by setFunctionId is first reset to how it was inflated.
            mView.findViewById(R.id.function_details_extra_container).setVisibility(View.GONE);
            ((TextView) mView.findViewById(R.id.function_details_unitconv)).setText("");
            ((TextView) mView.findViewById(R.id.function_details_unit)).setText("");
            ((TextView) mView.findViewById(R.id.function_details_scale)).setText("");
            // Each check treats null and the empty string as absent. For example, unit "bar" with
            // an empty conversion and scale shows the container with only the unit text filled in.
            if(function.getUnitConv() != null && !function.getUnitConv().equals("")) {
                mView.findViewById(R.id.function_details_extra_container).setVisibility(View.VISIBLE);
                textView = (TextView) mView.findViewById(R.id.function_details_unitconv);
                textView.setText(function.getUnitConv());
            }

            if(function.getUnit() != null && !function.getUnit().equals("")) {
                mView.findViewById(R.id.function_details_extra_container).setVisibility(View.VISIBLE);
                textView = (TextView) mView.findViewById(R.id.function_details_unit);
                textView.setText(function.getUnit());
            }

            if(function.getScale() != null && !function.getScale().equals("")) {
                mView.findViewById(R.id.function_details_extra_container).setVisibility(View.VISIBLE);
                textView = (TextView) mView.findViewById(R.id.function_details_scale);
                textView.setText(function.getScale());
            }
        }
    }
}
