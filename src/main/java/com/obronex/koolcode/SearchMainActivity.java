/*
 * Lets the user browse controllers by family or by search query, then opens the chosen one in
 * ControllerMainActivity. mControllerFamily and mQuery hold the navigation state: handleIntent
 * redraws the screen from them and the intent action, and handleBackAndUp clears them one at a
 * time before finishing. A search intent lists the matches for its query, a pick intent opens a
 * controller named in its data path, and any other intent shows either the family list or the
 * controllers of the chosen family.
 */
package com.obronex.koolcode;

import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obronex.koolcode.lib.Controller;
import com.obronex.koolcode.sql.Database;
import com.obronex.koolcode.util.Helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class SearchMainActivity extends SherlockActivity {

	/**
	 * Null whenever search results are not being shown; getTitleString and handleBackAndUp branch
	 * on it.
	 */
	private String mQuery;
	/**
	 * The language at creation, compared in onConfigurationChanged.
	 */
	private String mCurrentLocale;
	private String mControllerFamily = null;
	private ArrayList<Controller> mControllers;
	private Database mDatabase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentLocale = Locale.getDefault().getLanguage();
		mDatabase = new Database(this);

		handleIntent(getIntent());
	}

	private void handleIntent(Intent intent) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Set from the state before the branch; the search branch sets it again once mQuery has
		// changed.
		actionBar.setTitle(getTitleString());

		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			setContentView(R.layout.search_result);
			mQuery = intent.getStringExtra(SearchManager.QUERY);
			actionBar.setTitle(getTitleString());
			String subtitle = getString(R.string.results_for) + ": " + mQuery;
			actionBar.setSubtitle(subtitle);
			setControllers();
		} else if (Intent.ACTION_PICK.equals(intent.getAction())) {
			// The first path segment is taken as the controller type.
			String type = intent.getData().getPathSegments().get(0);
			openController(type);
		} else {
			// mControllerFamily is set only by a click in the family list.
			if (mControllerFamily != null) {
				setContentView(R.layout.controller_elements);
				setControllers();
			} else {
				setContentView(R.layout.search_main);
				setControllerFamilies();
			}
			actionBar.setSubtitle(null);
		}
	}

	/**
	 * Sorts the families and adds one row per family, choosing its background by position. With
	 * three families, row 0 gets the top style, row 1 the middle style and row 2 the bottom style;
	 * a single family matches the first branch and gets the single style.
	 */
	private void setControllerFamilies() {
		ViewGroup container = (ViewGroup) findViewById(R.id.search_main);
		ArrayList<String> families = mDatabase.getControllerFamilies();
		Collections.sort(families, new ComparatorControllerFamily());
		LayoutInflater inflater = getLayoutInflater();
		int position = 0;

		for (final String family : families) {
			LinearLayout item = (LinearLayout) inflater.inflate(R.layout.search_main_item, null);
			View content = item.findViewById(R.id.search_main_item_content);
			content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the family and redraws from the activity's intent, which normally
					// lands in the family's controller list.
					mControllerFamily = family;
					handleIntent(getIntent());
				}
			});
			View topMargin = item.findViewById(R.id.search_main_item_topmargin);
			View bottomMargin = item.findViewById(R.id.search_main_item_bottommargin);

			if (families.size() == 1) {
				content.setBackgroundResource(R.drawable.listitem_background_single);
				topMargin.setVisibility(View.VISIBLE);
				bottomMargin.setVisibility(View.VISIBLE);
			} else if (position == families.size() - 1) {
				content.setBackgroundResource(R.drawable.listitem_background_bottom);
				topMargin.setVisibility(View.GONE);
				bottomMargin.setVisibility(View.VISIBLE);
			} else if (position == 0) {
				content.setBackgroundResource(R.drawable.listitem_background_top);
				topMargin.setVisibility(View.VISIBLE);
				bottomMargin.setVisibility(View.GONE);
			} else {
				content.setBackgroundResource(R.drawable.listitem_background);
				topMargin.setVisibility(View.GONE);
				bottomMargin.setVisibility(View.GONE);
			}

			TextView tv = (TextView) item.findViewById(R.id.search_main_item_family);
			// A family named "Foo-Bar" looks up the string "foo_bar_family"; when getIdentifier
			// returns 0, the raw family name is shown instead.
			String s = family.trim().toLowerCase(Locale.ENGLISH).replace("-", "_") + "_family";
			int resIdFamily = getResources().getIdentifier(s, "string", "com.obronex.koolcode");
			tv.setText(resIdFamily != 0 ? getString(resIdFamily) : family);

			TextView tv1 = (TextView) item.findViewById(R.id.search_main_item_type);
			tv1.setText(Controller.getControllerTypeForFamily(this, family));

			// The image uses the same base name without the suffix; getIdentifier returns 0 when
			// no such drawable exists.
			int resId = getResources().getIdentifier(
					family.trim().toLowerCase(Locale.ENGLISH).replace("-", "_"), "drawable", "com.obronex.koolcode");
			ImageView img = (ImageView) item.findViewById(R.id.search_main_item_image);
			img.setImageResource(resId);

			container.addView(item);
			// Dividers go only between rows, never after the last one.
			if (position < families.size() - 1) {
				View divider = inflater.inflate(R.layout.divider, null);
				container.addView(divider);
			}
			position++;
		}
	}

	private void setControllers() {
		// Filters by query and family; either may be null, depending on how this screen was
		// reached.
		mControllers = mDatabase.getControllers(mQuery, mControllerFamily);

		View emptyView = findViewById(android.R.id.empty);
		ListView lv = (ListView) findViewById(android.R.id.list);

		if (mControllers.size() > 0) {
			emptyView.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					if (v != null) {
						TextView tv = (TextView) v.findViewById(R.id.element_listitem_title);
						// The controller type is read back from the clicked row's title text.
						String type = tv.getText().toString();
						openController(type);
					}
				}
			});
			lv.setAdapter(new ListElementAdapter(this, mControllers));
		} else {
			emptyView.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the loading layout while the controller is looked up, then hands it to
	 * showProductMain, which starts nothing if the lookup found no controller.
	 */
	private void openController(String type) {
		setContentView(R.layout.loading);

		TextView koolcodeLogo = (TextView) findViewById(R.id.koolcodetext);
		if (koolcodeLogo != null) {
			Typeface myriad = Typeface.createFromAsset(getAssets(), "fonts/myriadpro.otf");
			koolcodeLogo.setTypeface(myriad);
		}

		getSupportActionBar().setTitle(type);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		View searchItem = findViewById(R.id.search_main_menu_search);
		if (searchItem != null)
			searchItem.setVisibility(View.GONE);

		Controller controller = mDatabase.getControllerByType(type);
		showProductMain(controller);
	}

	private String getTitleString() {
		String title;
		if (mControllerFamily == null && mQuery == null)
			title = getString(R.string.select_type);
		else
			title = getString(R.string.select_controller);

		return title;
	}

	public void showProductMain(Controller product) {
		if (product != null) {
			Intent intent = new Intent(this, ControllerMainActivity.class);
			// Passes the controller with IsScanned false, marking it as chosen from the list.
			intent.putExtra("com.obronex.koolcode.Controller", product);
			intent.putExtra("com.obronex.koolcode.IsScanned", false);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		}
	}

	/**
	 * setIntent is not called, so getIntent elsewhere still returns the launch intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	public boolean onSearchRequested() {
		// Reopens search prefilled with the current query.
		startSearch(mQuery, false, null, false);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.search_main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			handleBackAndUp();
			result = true;
			break;
		case R.id.search_main_menu_search:
			onSearchRequested();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int key_code, KeyEvent event) {
		boolean result;
		switch (key_code) {
		case KeyEvent.KEYCODE_BACK:
			handleBackAndUp();
			result = true;
			break;
		default:
			result = super.onKeyDown(key_code, event);
		}

		return result;
	}

	/**
	 * Unwinds one level per press: query first, then family, then finish. After choosing a family
	 * and then searching, the first press returns to that family's controllers, the second to the
	 * family list, and the third closes the activity.
	 */
	private void handleBackAndUp() {
		if (mControllerFamily == null && mQuery == null)
			finish();
		else if (mQuery != null) {
			mQuery = null;
			handleIntent(getIntent());
		} else if (mControllerFamily != null) {
			mControllerFamily = null;
			handleIntent(getIntent());
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// A language change restarts the app so the UI is rebuilt with the new strings.
		if (!newConfig.locale.getLanguage().equals(mCurrentLocale))
			Helpers.RestartApp(this);
		super.onConfigurationChanged(newConfig);
	}

}
