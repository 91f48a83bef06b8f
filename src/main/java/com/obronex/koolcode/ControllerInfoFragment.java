/*
 * Fills the controller info screen from the hosting ControllerMainActivity's controller and
 * scanned code. It shows an image looked up by name among the app's drawables, the trademark, type
 * and controller type texts, and an optional code, info title and info text. The code row and its
 * divider are hidden when no code was scanned. The info title and the info text each hide when
 * they are null or empty.
 */
package com.obronex.koolcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obronex.koolcode.lib.Controller;

public class ControllerInfoFragment extends SherlockFragment {

	public static ControllerInfoFragment newInstance() {
		return new ControllerInfoFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.controller_info, null);

		Controller controller = ((ControllerMainActivity) getActivity())
			.getController();
		String scannedCode = ((ControllerMainActivity) getActivity())
			.getScannedCode();

		// getIdentifier resolves the drawable named by getImage inside the app package and yields
		// 0 when no drawable has that name.
		int resId = getResources().getIdentifier(
			controller.getImage(),
			"drawable",
			"com.obronex.koolcode");

		((ImageView) v.findViewById(R.id.controller_info_image))
			.setImageResource(resId);

		((TextView) v.findViewById(R.id.controller_info_trademark))
			.setText(controller.getTrademark());
		((TextView) v.findViewById(R.id.controller_info_type))
			.setText(controller.getType());
		((TextView) v.findViewById(R.id.controller_info_controller_type))
			.setText(controller.getControllerType());

		TextView codeTextView = (TextView) v
			.findViewById(R.id.controller_info_code);
		// Without a scanned code, both the code text and its divider are set to GONE, so they take
		// no space rather than showing blank.
		if (scannedCode == null) {
			codeTextView.setVisibility(View.GONE);
			v.findViewById(R.id.controller_info_code_divider).setVisibility(
				View.GONE);
		} else {
			codeTextView.setText(scannedCode);
		}

		// A null title and an empty title both hide the view; only non-empty text is shown.
		if (controller.getInfoTitle() != null
			&& !controller.getInfoTitle().equals("")) {
			((TextView) v.findViewById(R.id.controller_info_info_title))
				.setText(controller.getInfoTitle());
		} else {
			((TextView) v.findViewById(R.id.controller_info_info_title))
				.setVisibility(View.GONE);
		}
		if (controller.getInfoText() != null
			&& !controller.getInfoText().equals("")) {
			((TextView) v.findViewById(R.id.controller_info_info_text))
				.setText(controller.getInfoText());
		} else {
			((TextView) v.findViewById(R.id.controller_info_info_text))
				.setVisibility(View.GONE);
		}

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// A placeholder entry is put in the Bundle before the superclass saves state, so outState
		// always holds at least this key.
		outState.putString(
			"WORKAROUND_FOR_BUG_19917_KEY",
			"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
}
