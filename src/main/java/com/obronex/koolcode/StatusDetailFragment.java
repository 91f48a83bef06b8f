/*
 * Shows one status's title and description, looked up from the database by status id. The id comes
 * from the fragment arguments when the view is created, and setStatusId can fill the same views
 * again later.
 */
package com.obronex.koolcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obronex.koolcode.lib.Status;
import com.obronex.koolcode.sql.Database;

public class StatusDetailFragment extends SherlockFragment {
	public static final String STATUS_ID = "com.obronex.koolcode.StatusId";

	private Database mDatabase;

	private View mView;

	/**
	 * The id is kept in the arguments so it survives fragment recreation.
	 */
	public static StatusDetailFragment newInstance(int statusId) {
		StatusDetailFragment myFragment = new StatusDetailFragment();

		Bundle args = new Bundle();
		args.putInt(STATUS_ID, statusId);
		myFragment.setArguments(args);

		return myFragment;
	}

	/**
	 * Works only after onCreateView, since doPopulate needs the database and view created there.
	 */
	public void setStatusId(int statusId) {
		doPopulate(statusId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDatabase = new Database(getActivity());

		mView = inflater.inflate(R.layout.status_details, container,
				false);

		int statusId = getArguments().getInt(STATUS_ID);
		doPopulate(statusId);

		return mView;
	}

	private void doPopulate(int statusId) {
		Status status = mDatabase.getStatusByStatusId(statusId);

		// An unknown id leaves the text views unchanged.
		if (status != null) {
			TextView tv = (TextView) mView.findViewById(R.id.status_details_desc_title);
			tv.setText(status.getTitle());

			tv = (TextView) mView.findViewById(R.id.status_details_desc_text);
			tv.setText(status.getDescription());
		}
	}
}
