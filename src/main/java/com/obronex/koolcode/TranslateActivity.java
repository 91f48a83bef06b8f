/*
 * Hosts translate search for the generic controller in one fragment container, swapping between
 * the results fragment and function or status detail fragments. A detail opened from the results
 * sets mBackShouldGoToResults, so back or up returns to mTranslateFragment; otherwise back
 * finishes the activity. The back target, query and list scroll are saved and restored across
 * recreation, and getController and getQuery expose the generic controller and current query to
 * the hosted fragments.
 */
package com.obronex.koolcode;

import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obronex.koolcode.lib.Controller;
import com.obronex.koolcode.lib.ListElementType;
import com.obronex.koolcode.sql.Database;
import com.obronex.koolcode.util.Helpers;

import java.util.Locale;

public class TranslateActivity extends SherlockFragmentActivity implements
		IControllerActivity, OnSearchResultClickedListener {
	private String mQuery;
	/**
	 * True only while a detail opened from the results is shown.
	 */
	private boolean mBackShouldGoToResults = false;
	private ControllerTranslateFragment mTranslateFragment;
	private Controller mGenericController;
	private String mCurrentLocale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mCurrentLocale = Locale.getDefault().getLanguage();

		Database database = new Database(this);
		// The controller of type "generic" backs both getController and the search suggestions.
		mGenericController = database.getControllerByType("generic");

		mTranslateFragment = ControllerTranslateFragment.newInstance();

		setContentView(R.layout.generic_translate);
		if (savedInstanceState != null) {
			mBackShouldGoToResults = savedInstanceState.getBoolean("returnBool", false);
			mQuery = savedInstanceState.getString("query");
			ListView lv = (ListView)findViewById(android.R.id.list);
			if (lv != null)
				lv.scrollTo(0, savedInstanceState.getInt("scrollState"));
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.fragment_content);

		// The fragment is added only when the container is empty, so a recreated activity keeps
		// the fragment the manager restored.
		if (fragment == null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.fragment_content, mTranslateFragment);
			ft.commit();
		}

		// A recreated activity keeps the fragment the manager restored; only its subtitle is set
		// again.
		if (savedInstanceState == null)
			handleIntent(getIntent());
		else if (mQuery != null)
			setSubtitleResultFor();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Keeps getIntent in step with the latest search or pick.
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			mQuery = intent.getStringExtra(SearchManager.QUERY);
			setSubtitleResultFor();

			mTranslateFragment = ControllerTranslateFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_content, mTranslateFragment)
					.commit();

			// commit is scheduled rather than run at once, so this branch populates only if
			// getIsCreated already reports true.
			if (mTranslateFragment.getIsCreated()) {
				mTranslateFragment.setDescText(R.string.no_search_string);
				mTranslateFragment.doPopulate();
			}
		} else if (Intent.ACTION_PICK.equals(intent.getAction())) {
			// The first path segment must name a ListElementType and the last must parse as an
			// int; otherwise valueOf or parseInt throws. Neither pick branch sets
			// mBackShouldGoToResults, so back then finishes the activity.
			ListElementType type = ListElementType.valueOf(intent.getData().getPathSegments().get(0));
			int id = Integer.parseInt(intent.getData().getLastPathSegment());
			if (type == ListElementType.Function)
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content,
								FunctionDetailFragment.newInstance(id, true)).commit();
			else if (type == ListElementType.Status)
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content, StatusDetailFragment.newInstance(id))
						.commit();
		} else {
			// Any other action drops the previous query.
			mQuery = null;
		}
	}

	public boolean onSearchRequested() {
		// Points suggestions at the generic controller before opening search with no initial text.
		Helpers.setSuggestionControllerId(mGenericController.getId());
		startSearch(null, false, null, false);
		return true;
	}

	private void setSubtitleResultFor() {
		String subtitle = getString(R.string.results_for) + ": " + mQuery;
		getSupportActionBar().setSubtitle(subtitle);
	}

	@Override
	public Controller getController() {
		return mGenericController;
	}

	@Override
	public void onSearchResultClicked(ListElementType type, int id) {
		// Set before the swap so the next back returns to the results.
		mBackShouldGoToResults = true;
		if (type == ListElementType.Function)
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_content,
							FunctionDetailFragment.newInstance(id, true)).commit();
		else if (type == ListElementType.Status) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_content,
							StatusDetailFragment.newInstance(id)).commit();
		}
	}

	@Override
	public String getQuery() {
		return mQuery;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.translate_generic_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			performBack();
			result = true;
			break;
		case R.id.translate_generic_menu_search:
			onSearchRequested();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	private void performBack() {
		// Reattaches the results fragment held in mTranslateFragment and clears the flag, so a
		// second back finishes.
		if (mBackShouldGoToResults) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_content, mTranslateFragment)
					.commit();
			mBackShouldGoToResults = false;
		} else
			finish();
	}

	/**
	 * The hardware back key follows the same path as the up button.
	 */
	public void onBackPressed() {
		performBack();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the back target, query and list scroll so they survive recreation.
		outState.putBoolean("returnBool", mBackShouldGoToResults);
		outState.putString("query", mQuery);
		// The scroll is saved only when a list is present; onCreate reads it back with a default
		// of 0.
		ListView lv = (ListView)findViewById(android.R.id.list);
		if (lv != null)
		outState.putInt("scrollState", lv.getScrollY());
		super.onSaveInstanceState(outState);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// A language change restarts the app so the UI is rebuilt with the new strings.
		if (!newConfig.locale.getLanguage().equals(mCurrentLocale))
			Helpers.RestartApp(this);
		super.onConfigurationChanged(newConfig);
	}
}
