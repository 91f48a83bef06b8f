/*
 * Shows a list of the statuses and functions of the host activity's controller whose code or
 * content contains the activity's search query, ignoring case. The host activity must implement
 * IControllerActivity, which supplies the query and controller, and OnSearchResultClickedListener,
 * which receives clicks. doPopulate runs when the view is created and again on each resume, so the
 * list follows the latest query. The empty-list text reports a missing query, no matches or a
 * dismissed search bar. A click is resolved from the hidden id and type text views that
 * ListElementAdapter fills in each row.
 */
package com.obronex.koolcode;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.obronex.koolcode.lib.Application;
import com.obronex.koolcode.lib.Controller;
import com.obronex.koolcode.lib.Function;
import com.obronex.koolcode.lib.ListElement;
import com.obronex.koolcode.lib.ListElementType;
import com.obronex.koolcode.lib.Status;
import com.obronex.koolcode.lib.StatusCategory;
import com.obronex.koolcode.sql.Database;

import java.util.ArrayList;

public class ControllerTranslateFragment extends SherlockListFragment {
    private View           mRootView;
    private Database       mDatabase;
    private Controller     mController;
    /**
     * Set to true once onCreateView has run and never set back to false in this class.
     */
    private boolean        mIsCreated = false;
    private OnSearchResultClickedListener mClickListener;

    public boolean getIsCreated() {
        return mIsCreated;
    }

    public static ControllerTranslateFragment newInstance() {
        return new ControllerTranslateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.controller_elements, container, false);
        mIsCreated = true;
        mDatabase = new Database(getActivity());
        // This cast throws ClassCastException if the activity does not implement
        // IControllerActivity; onAttach checks only the listener interface.
        mController = ((IControllerActivity)getActivity()).getController();
        doPopulate();

        SearchManager sManager = (SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The listener is registered on the system SearchManager, so the description text changes
        // when the search UI is dismissed.
        sManager.setOnDismissListener(new SearchManager.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDescText(R.string.search_bar_dismissed);
            }
        });
        return mRootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The text is reset before doPopulate runs, which replaces it with nothing_found only when
        // a non-empty query gives zero hits.
        setDescText(R.string.no_search_string);
        doPopulate();
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing at attach time lets onListItemClick call mClickListener without a null check.
        try {
            mClickListener = (OnSearchResultClickedListener)activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSearchResultClickedListener");
        }
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Id and type are read back from the row's hidden text views. parseInt and valueOf throw
        // if those views hold text that ListElementAdapter did not write there.
        TextView tv = (TextView) v.findViewById(R.id.element_listitem_id);
        int elmId = Integer.parseInt(tv.getText().toString());
        TextView tv2 = (TextView) v.findViewById(R.id.element_listitem_type);
        ListElementType type = ListElementType.valueOf(tv2.getText().toString());
        mClickListener.onSearchResultClicked(type, elmId);
    }

    public void doPopulate() {
        String query = getQuery();

        // A null or empty query sets no adapter at all, so the previous list stays as it was and
        // only the description text changes.
        if(query != null && !query.equals("")) {
            // The query is upper-cased once here and isResult upper-cases each candidate. For
            // example, query "fan" becomes "FAN" and matches content "Fan delay", which becomes
            // "FAN DELAY".
            query = query.toUpperCase();
            ArrayList<ListElement> results = new ArrayList<ListElement>();
            // Statuses are added before functions, in database order per category and per
            // application, and that is the order the list shows.
            ArrayList<StatusCategory> statusCats = mDatabase.getStatusCategories(mController.getId());
            for(StatusCategory cat : statusCats) {
                for(Status status : mDatabase.getStatuses(cat.getId())) {
                    if( isResult(status, query )) {
                        results.add(status);
                    }
                }
            }

            ArrayList<Application> apps = mDatabase.getApplications(mController.getId());
            for(Application app : apps) {
                for(Function func : mDatabase.getFunctions(app.getId())) {
                    if( isResult(func, query )) {
                        results.add(func);
                    }
                }
            }

            ListElementAdapter<ListElement> adapt = new ListElementAdapter<ListElement>(getActivity(), results );
            setListAdapter(adapt);
            
            if(results.size() <= 0)
                setDescText(R.string.nothing_found);
        } else {
            setDescText(R.string.no_search_string);
        }
    }

    private boolean isResult(ListElement candidate, String query) {
        // A match in either the code or the content is enough to include the element.
        return candidate.getCode().toUpperCase().contains(query) || candidate.getContent().toUpperCase().contains(query);
    }

    private String getQuery() {
        return ((IControllerActivity)getActivity()).getQuery();
    }

    public void setDescText(int string_id) {
        // mRootView is null until onCreateView runs, so earlier calls do nothing instead of
        // failing.
        if( mRootView != null) {
            TextView empty = (TextView)mRootView.findViewById(android.R.id.empty);
            empty.setText(string_id);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
}
