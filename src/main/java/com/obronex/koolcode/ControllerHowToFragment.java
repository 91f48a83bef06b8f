/*
 * Builds the how-to screen in code from the current controller of the hosting activity. For each
 * HowTo it adds a bold title TextView and a body TextView to the container inflated from the
 * layout, with a divider between entries but none after the last. Sizes and margins come from
 * dimension resources read once before the loop. The three LayoutParams objects are shared by
 * every view of their kind. A null controller makes the loop throw.
 */
package com.obronex.koolcode;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obronex.koolcode.lib.Controller;
import com.obronex.koolcode.lib.HowTo;

public class ControllerHowToFragment extends SherlockFragment {

	public static ControllerHowToFragment newInstance() {
		return new ControllerHowToFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.controller_howto, null);

		ViewGroup howToContainer = (ViewGroup) v
			.findViewById(R.id.controller_howto_container);

		Controller controller = ((ControllerMainActivity) getActivity())
			.getController();

		// getDimension returns pixels as a float, and the casts truncate them, so 12.75 becomes
		// 12.
		int contentPaddingLeft = (int) getActivity().getResources()
			.getDimension(R.dimen.contentpaddingleft);
		int contentPaddingTop = (int) getActivity().getResources()
			.getDimension(R.dimen.contentpaddingtop);
		int titleTextSize = (int) getActivity().getResources()
			.getDimension(R.dimen.info_title_textsize);
		int textTextSize = (int) getActivity().getResources()
			.getDimension(R.dimen.info_text_textsize);

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Titles get side and top margins with no bottom margin, and body text gets the reverse,
		// so each title sits directly above its own text.
		titleParams.setMargins(
			contentPaddingLeft,
			contentPaddingTop,
			contentPaddingLeft,
			0);

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.setMargins(
			contentPaddingLeft,
			0,
			contentPaddingLeft,
			contentPaddingTop);

		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			(int) getActivity().getResources().getDimension(
				R.dimen.borderthickness));

		int position = 0;
		for (HowTo howto : controller.getHowTos()) {
			TextView titleView = new TextView(getActivity());
			titleView.setLayoutParams(titleParams);
			// The sizes are already in pixels, so COMPLEX_UNIT_PX keeps them from being scaled a
			// second time.
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
			titleView.setTypeface(null, Typeface.BOLD);
			titleView.setText(howto.getTitle());

			howToContainer.addView(titleView);

			TextView textView = new TextView(getActivity());
			textView.setLayoutParams(textParams);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textTextSize);
			textView.setText(howto.getText());

			howToContainer.addView(textView);

			// Dividers go only between entries: with three how-tos, positions 0 and 1 get one and
			// position 2 does not, and a single how-to gets none.
			if (position < controller.getHowTos().size() - 1) {
				View divider = new View(getActivity());
				divider.setBackgroundResource(R.color.bordercolor);
				divider.setLayoutParams(dividerParams);
				howToContainer.addView(divider);
			}
			position++;
		}

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(
			"WORKAROUND_FOR_BUG_19917_KEY",
			"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
}
