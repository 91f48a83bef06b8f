/*
 * Shows a one-button message dialog whose title, message and button text live in the fragment's
 * arguments. newInstance stores them and onCreateDialog reads them back, so the dialog must be
 * created through newInstance: a plain constructor leaves getArguments null.
 */
package com.obronex.koolcode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A message dialog with one button that dismisses it. Its texts are kept in the arguments, so the
 * dialog survives recreation.
 */
public class AlertDialogFragment extends DialogFragment {
	/**
	 * These keys name the argument entries; newInstance and onCreateDialog must use the same
	 * three.
	 */
	private static final String TITLE = "com.obronex.koolcode.AlertTitle";
	private static final String MESSAGE = "com.obronex.koolcode.AlertMessage";
	private static final String BUTTON = "com.obronex.koolcode.AlertButton";

	public static AlertDialogFragment newInstance(String title, String message, String button) {
		AlertDialogFragment myFragment = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putString(MESSAGE, message);
		args.putString(BUTTON, button);
		myFragment.setArguments(args);
		return myFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The positive button has a null listener, so tapping it only closes the dialog with its
		// default dismissal.
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString(TITLE))
				.setMessage(getArguments().getString(MESSAGE))
				.setPositiveButton(getArguments().getString(BUTTON), null)
				.create();
	}
}
