/*
 * Shows the functions stored for one application and passes a tapped row's function id to the
 * hosting activity. The application id travels in the fragment arguments that newInstance sets.
 * onAttach binds the activity as the OnFunctionClickedListener, and onCreateView opens the
 * Database before doPopulate queries it, so doPopulate must not run before onCreateView.
 */
package com.obronex.koolcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.obronex.koolcode.lib.Function;
import com.obronex.koolcode.sql.Database;

import java.util.ArrayList;

public class ControllerFunctionsFragment extends SherlockListFragment {

	private Database						mDatabase;
	private OnFunctionClickedListener		mClickListener;

	/**
	 * This is the argument key under which newInstance stores the application id and
	 * getFunctionsForApplication reads it back.
	 */
	private static final String				APPLICATION_ID	= "com.obronex.koolcode.ApplicationId";

	public static ControllerFunctionsFragment newInstance(int applicationId) {
		ControllerFunctionsFragment myFragment = new ControllerFunctionsFragment();

		Bundle args = new Bundle();
		// Keeping the id in the arguments Bundle lets it survive the system recreating the
		// fragment, which a plain field would not.
		args.putInt(APPLICATION_ID, applicationId);
		myFragment.setArguments(args);

		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.controller_elements, container,
			false);

		mDatabase = new Database(getActivity());

		doPopulate();

		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mClickListener = (OnFunctionClickedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
				+ " must implement OnFunctionClickedListener");
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		TextView idTextView = (TextView) v
			.findViewById(R.id.element_listitem_id);

		// The function id is parsed from the row's id TextView, and non-numeric text there throws
		// NumberFormatException.
		int funcId = Integer.parseInt(idTextView.getText().toString());

		mClickListener.onFunctionClicked(funcId);
	}

	public void doPopulate() {
		ArrayList<Function> functions = getFunctionsForApplication();
		ListElementAdapter<Function> adapt = new ListElementAdapter<Function>(
			getActivity(), functions);
		setListAdapter(adapt);
	}

	private ArrayList<Function> getFunctionsForApplication() {
		// getArguments is null for a fragment built without newInstance, and that would throw
		// here.
		return mDatabase.getFunctions(getArguments().getInt(APPLICATION_ID));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(
			"WORKAROUND_FOR_BUG_19917_KEY",
			"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
}
