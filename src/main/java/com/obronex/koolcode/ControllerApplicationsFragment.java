/*
 * Lists the applications stored for the controller held by the hosting ControllerMainActivity, and
 * reports a tapped row's id and title back to that activity. onAttach binds the activity as the
 * click listener. onCreateView opens a Database, reads the controller and fills the list through
 * doPopulate, so doPopulate relies on onCreateView having set mDatabase and mController first. The
 * host must be a ControllerMainActivity and must also implement OnApplicationClickedListener.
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
import com.obronex.koolcode.lib.Application;
import com.obronex.koolcode.lib.Controller;
import com.obronex.koolcode.sql.Database;

import java.util.ArrayList;

public class ControllerApplicationsFragment extends SherlockListFragment {

	private Database						mDatabase;
	private OnApplicationClickedListener	mClickListener;

	private Controller						mController;

	public static ControllerApplicationsFragment newInstance() {
		return new ControllerApplicationsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.controller_elements, container,
			false);

		mDatabase = new Database(getActivity());

		// The controller may be null here; getApplicationsForController then yields an empty list.
		mController = ((ControllerMainActivity) getActivity()).getController();

		doPopulate();

		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The rethrown exception names the activity, so a host missing the interface fails at
			// attach time with a readable message.
			mClickListener = (OnApplicationClickedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
				+ " must implement OnApplicationClickedListener");
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		TextView idView = (TextView) v
			.findViewById(R.id.element_listitem_id);
		// The application id is read back from the row's id TextView, so any text that is not a
		// plain integer makes parseInt throw NumberFormatException.
		int applicationId = Integer.parseInt(idView.getText().toString());

		TextView titleView = (TextView) v
			.findViewById(R.id.element_listitem_title);
		CharSequence title = titleView.getText();

		mClickListener.onApplicationClicked(applicationId, title);
	}

	public void doPopulate() {
		ArrayList<Application> applications = getApplicationsForController();
		ListElementAdapter<Application> adapt = new ListElementAdapter<Application>(
			getActivity(), applications);
		setListAdapter(adapt);
	}

	private ArrayList<Application> getApplicationsForController() {
		if (mController != null) {
			return mDatabase.getApplications(mController.getId());
		}
		return new ArrayList<Application>();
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
