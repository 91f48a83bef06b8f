package com.obronex.koolcode;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obronex.koolcode.lib.Controller;
import com.obronex.koolcode.lib.Status;
import com.obronex.koolcode.lib.StatusCategory;
import com.obronex.koolcode.sql.Database;

import java.util.ArrayList;

/**
 * Lists statuses grouped by category; tapping a row passes its id to the host activity.
 */
public class ControllerStatusesFragment extends SherlockFragment {

	private ScrollView mScrollView;
	private int mScrollY;
	private OnStatusClickedListener mClickListener;
	private Database mDatabase;
	
	public static ControllerStatusesFragment newInstance() {
		
		return new ControllerStatusesFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The host must be ControllerMainActivity, or this cast throws.
		Controller controller = ((ControllerMainActivity) getActivity()).getController();
		mScrollView = (ScrollView) inflater.inflate(R.layout.controller_statuses, null);
		ViewGroup mainLayout = (ViewGroup) mScrollView.findViewById(R.id.controller_status_container);
		
		// Create a new database connection
        mDatabase = new Database(getActivity());
        
        // Get the list of categories for this controller
        ArrayList<StatusCategory> statusCategories = mDatabase.getStatusCategories(controller.getId());
        
        // Load segment font for showing the status code image
    	Typeface segment7= Typeface.createFromAsset(getActivity().getAssets(), "fonts/segment.ttf");
        
        // For every status category create a list of statuses
        for(StatusCategory cat: statusCategories){
        	    		
        	// Get the statuses in the current category
            ArrayList<Status> statuses = mDatabase.getStatuses(cat.getId());
                        
            // Resets per category, so first and last styling applies within each category.
            int position = 0;
            // For every status in the current category
            for(Status status: statuses){
            	
            	LinearLayout statusItem = (LinearLayout) inflater.inflate(R.layout.element_listitem, null);
            	statusItem.setClickable(true);
            	
            	statusItem.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// The id is read back from the row's id text view instead of captured from
						// the loop.
						TextView idTextView = (TextView) v.findViewById(R.id.element_listitem_id);
						int statusId = Integer.parseInt(idTextView.getText().toString());
						// mClickListener is set in onAttach, which runs before any view exists.
						mClickListener.onStatusClicked(statusId);
					}
				});
            	
            	View content = statusItem.findViewById(R.id.element_listitem_content);
            	View topMargin = statusItem.findViewById(R.id.element_listitem_topmargin);
            	View bottomMargin = statusItem.findViewById(R.id.element_listitem_bottommargin);
            	
            	// If the list is actually composed of just one status item
                if(statuses.size() == 1) {
                	
                	// Set up the background appropriately.
                	// Set the margins appropriately
                	content.setBackgroundResource(R.drawable.listitem_background_single);
                	topMargin.setVisibility(View.VISIBLE);
                	bottomMargin.setVisibility(View.VISIBLE);
                }
                // If it's the last element
                else if(position == statuses.size()-1){
                	
                	// Set up the background appropriately.
                	// Set the margins appropriately
                	content.setBackgroundResource(R.drawable.listitem_background_bottom);
                	topMargin.setVisibility(View.GONE);
                	bottomMargin.setVisibility(View.VISIBLE);
                }
                // If it's the first element
                else if(position == 0){
                	
                	// Set up the background appropriately.
                	// Set the margins appropriately
                	content.setBackgroundResource(R.drawable.listitem_background_top);
                	topMargin.setVisibility(View.VISIBLE);
                	bottomMargin.setVisibility(View.GONE);
                }
                // If it's neither first nor last
                else{

                	// Set up the background appropriately.
                	// Leave the margins invisible.
                	content.setBackgroundResource(R.drawable.listitem_background);
                	topMargin.setVisibility(View.GONE);
                	bottomMargin.setVisibility(View.GONE);
                }
                
            	TextView tv;
            	
                // Header
                tv = (TextView) statusItem.findViewById(R.id.element_listitem_title);
                tv.setText(status.getTitle());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            	            	
                tv = (TextView) statusItem.findViewById(R.id.element_listitem_code);
                tv.setTypeface(segment7);
                tv.setText(status.getCode());
                
                tv = (TextView) statusItem.findViewById(R.id.element_listitem_id);
                tv.setText(status.getId()+"");
                
            	mainLayout.addView(statusItem);
            	
            	// If there are more elements coming, add a divider
            	if(position < statuses.size()-1){
            	
            		// Raw divider (without top and bottom paddings)
					View divider = inflater.inflate(R.layout.divider, null);
					mainLayout.addView(divider);
            	}
            	
                position++;
            }
        }
		
        return mScrollView;
	} 
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);

		try {
			// A host without OnStatusClickedListener fails at attach instead of on the first
			// click.
			mClickListener = (OnStatusClickedListener) activity;
			
		} catch (ClassCastException e) {
			
			throw new ClassCastException(activity.toString()+ " must implement OnStatusClickedListener");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		// Workaround for Android bug 19917
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onResume(){
		
		super.onResume();
		
		// Posted so scrolling happens after layout; a scroll offset of 0 needs no restore.
		if(mScrollView != null && mScrollY > 0){
					
			mScrollView.post(new Runnable() {
				
				public void run() {
					
					mScrollView.scrollTo(0, mScrollY);					
				}
			});
		}
	}
	
	@Override
	public void onPause(){
		
		super.onPause();
				
		// Held only in the field, so the scroll offset is lost if the fragment is recreated.
		if(mScrollView != null)
			mScrollY = mScrollView.getScrollY();
	}
}
