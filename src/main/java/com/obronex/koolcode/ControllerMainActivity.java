package com.obronex.koolcode;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.obronex.koolcode.lib.Controller;
import com.obronex.koolcode.lib.ListElementType;
import com.obronex.koolcode.util.Helpers;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Hosts five tabs in fixed order: info 0, howto 1, alarms 2, parameters 3, translate 4. The page
 * constants of PagerAdapter follow this order, so reordering or adding tabs means updating them.
 */
public class ControllerMainActivity extends SherlockFragmentActivity implements ActionBar.TabListener, OnApplicationClickedListener, OnFunctionClickedListener, 
		OnSearchResultClickedListener, OnStatusClickedListener, IControllerActivity {
	
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	private Controller mController = null;
	private CharSequence mSubtitleForParameters = null;
	private FunctionDetailFragment mTranslateFunctionDetail = null;
	private StatusDetailFragment mTranslateStatusDetail = null;
	private ActionBar.Tab mTabTranslate;
	private ActionBar.Tab mTabInfo;
	private ActionBar.Tab mTabHowTo;
	private ActionBar.Tab mTabAlarms;
	private ActionBar.Tab mTabParameters;
	private String mScannedCode = null;
	private String mQuery;
	private String mCurrentLocale;
	
	private final static String SUBTITLE = "com.obronex.koolcode.SUBTITLE";
	private final static String QUERY = "com.obronex.koolcode.QUERY";
	
	@Override
	public void onCreate(Bundle saved_instance_state) {
		
		super.onCreate(saved_instance_state);
        
        setContentView(R.layout.controller_main);
        
        mCurrentLocale = Locale.getDefault().getLanguage();
        
        Intent intent = getIntent();
        
        // Get the actual controller object according to the scanned code
        mController = intent.getParcelableExtra("com.obronex.koolcode.Controller");
        
        mScannedCode= intent.getStringExtra("com.obronex.koolcode.ControllerCode");
                
        // Create the detail of the function to show in the translate tab 
        //(we will need it later when starting search)
        mTranslateFunctionDetail = FunctionDetailFragment.newInstance(-1, false);
        
        //Create the status detail to show in the translate tab
        //(we will need it later when starting search)
        mTranslateStatusDetail = StatusDetailFragment.newInstance(-1);
        
        boolean isScanned = intent.getBooleanExtra("com.obronex.koolcode.IsScanned", false);
        
        // Set up the ActionBar for tab navigation
        ActionBar actionBar = getSupportActionBar();
        // The intent must carry the Controller extra; without it this line throws.
        actionBar.setTitle(mController.getType());
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
        // The pager adapter will be used to select the proper fragment to be displayed
        mViewPager = (ViewPager) findViewById(R.id.controller_tab_pager);
        
        // A limit of the page count keeps every page alive while swiping, so fragments pushed
        // inside a tab are not rebuilt.
        mViewPager.setOffscreenPageLimit(PagerAdapter.PAGE_COUNT);
        
        mPagerAdapter = new PagerAdapter(this, mViewPager);
        
        mTabInfo = actionBar.newTab().setText(R.string.tab_title_info).setTag("info").setTabListener(this);
        actionBar.addTab(mTabInfo);
        mTabInfo.setIcon(R.drawable.info);
        
        mTabHowTo = actionBar.newTab().setText(R.string.tab_title_howto).setTag("howto").setTabListener(this);
        actionBar.addTab(mTabHowTo);
        mTabHowTo.setIcon(R.drawable.how_to);
        
        mTabAlarms = actionBar.newTab().setText(R.string.tab_title_alarms).setTag("alarms").setTabListener(this);
        actionBar.addTab(mTabAlarms);
        mTabAlarms.setIcon(R.drawable.alarms);
        
        mTabParameters = actionBar.newTab().setText(R.string.tab_title_parameters).setTag("parameters").setTabListener(this);
        actionBar.addTab(mTabParameters);
        mTabParameters.setIcon(R.drawable.parameters);
        
        mTabTranslate = actionBar.newTab().setText(R.string.tab_title_translate).setTag("translate").setTabListener(this);
        actionBar.addTab(mTabTranslate);
        mTabTranslate.setIcon(R.drawable.translate);
        
        // Runs after the tabs are added because the pick branch reads mTabTranslate's position. A
        // recreated activity gets its tabs back from the fragment manager and only its query here.
        if(saved_instance_state == null)
        	handleIntent(getIntent());
        else
        	mQuery = saved_instance_state.getString(QUERY);
        
        // When swiping between different pages, select the corresponding tab
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				
				// Selecting the tab calls onTabSelected, which moves the pager to the position it
				// already shows.
				ControllerMainActivity.this.getSupportActionBar().setSelectedNavigationItem(position);	
				ControllerMainActivity.this.selectInSpinnerIfPresent(position, true);
			}        	
        });
        
        mViewPager.setAdapter(mPagerAdapter);
                
        // A fresh, non-scanned start opens the parameters tab, or the translate tab when a search
        // or pick started it; a scanned start stays on the info tab.
        if(saved_instance_state == null && !isScanned)
        	mViewPager.setCurrentItem(mQuery == null ? PagerAdapter.PARAMETERS_PAGE : mTabTranslate.getPosition());
                
        // Only the parameters subtitle survives recreation; the search subtitle is rebuilt when a
        // tab is selected.
        if(saved_instance_state != null){
        	
        	mSubtitleForParameters= saved_instance_state.getString(SUBTITLE);	
        	setSubtitleForParameters();
        }
    }
    
    // When the tabs are collapsed into a spinner, select the item there as well (via reflection)
    private void selectInSpinnerIfPresent(int position, boolean animate){
    	
    	try{
    		// Tries the ActionBarSherlock view first, then falls back to the platform action bar
    		// id when the native bar is in use.
    		View actionBarCompatInstance = findViewById(R.id.abs__action_bar);
    		
    		if(actionBarCompatInstance == null){
    			
    			int actionBarId = getResources().getIdentifier("action_bar", "id", "android");
    			actionBarCompatInstance = findViewById(actionBarId);    			 
    		}
    				
			Field fTabScrollView = actionBarCompatInstance.getClass().getDeclaredField("mTabScrollView");
			fTabScrollView.setAccessible(true);
			Object tabScrollView = fTabScrollView.get(actionBarCompatInstance);
			
			// Null when the tab strip has not been built.
			if(tabScrollView != null){
				
				Field fSpinner = tabScrollView.getClass().getDeclaredField("mTabSpinner");
				fSpinner.setAccessible(true);
				Object tabSpinner  = fSpinner.get(tabScrollView);
				
				// No spinner means the tabs are shown as a strip, so there is nothing to sync.
				if(tabSpinner != null){
					
					// getDeclaredMethod does not search parent classes, so the lookup goes one
					// level up, where setSelection(int, boolean) is declared.
					Method selectTabMethod = tabSpinner.getClass().getSuperclass().getDeclaredMethod("setSelection", int.class, boolean.class);
					selectTabMethod.invoke(tabSpinner, position, animate);		
					
					// Forces the spinner to redraw with the new selection.
					Method makeSureLayout = tabSpinner.getClass().getSuperclass().getDeclaredMethod("requestLayout");
					makeSureLayout.invoke(tabSpinner);					
				}
			}
    	}
    	catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.controller_menu, menu);
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
    	boolean retVal = true;
    	
		switch(item.getItemId()){
		
			case android.R.id.home:
				
				// Up first pops the current tab's fragment stack; only with nothing left to pop
				// does it ask to leave.
				if(!mPagerAdapter.back()){
				
					confirmLeaving();
				}
				
				break;
			
			case R.id.controller_menu_search:
				
				onSearchRequested(); 
				
				break;
	    
			default:
				
				retVal = super.onOptionsItemSelected(item);
			
		}
    	
    	return retVal;
    }
    
    private void confirmLeaving(){
    	
    	final Context context = this;
    	
    	new AlertDialog.Builder(this)
            .setTitle(R.string.confirm_leave_title)
            .setMessage(R.string.confirm_leave_message)
            .setCancelable(false)
            .setPositiveButton(R.string.confirm_leave_posetive, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	
                	Intent intent = new Intent(context, MainActivity.class);
                	// CLEAR_TOP returns to the existing MainActivity and closes the activities
                	// above it, this one included.
                	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	intent.putExtra("com.obronex.koolcode.SkipSplash", true);
                	startActivity(intent);
                }
            })
            .setNegativeButton(R.string.confirm_leave_negative, null)
            .show();    		
    }
    
    @Override
	protected void onNewIntent(Intent intent) {

    	// Keeps getIntent returning the newest intent.
    	setIntent(intent);
		handleIntent(intent);
    }
    
    /**
     * mQuery has three states: null means no search yet (the translate tab opens search), "" means
     * a result was picked, and any other value is a query shown as "Results for".
     */
    private void handleIntent(Intent intent) {
		      
    	if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			
    		mQuery = intent.getStringExtra(SearchManager.QUERY);
    		
    		//You must go to ControllerTranslateFragment
    		mPagerAdapter.restoreTranslateTab();
			  
    		mViewPager.setCurrentItem(PagerAdapter.TRANSLATE_PAGE, true);			
    		
    		//Adjust the subtitle to read "Results for..."
			setSubtitleResultFor();
	      
    	} else if (Intent.ACTION_PICK.equals(intent.getAction())){
    		
    		// Reset the query because we are actually not doing a search
			mQuery = "";
			
			// Get the function or status ID returned by the search results
			ListElementType type = ListElementType.valueOf(intent.getData().getPathSegments().get(0));
			// The data path is type name then id, e.g. ".../Function/42" gives Function and 42. An
			// unknown type name or a non-numeric id throws here.
			int id = Integer.parseInt(intent.getData().getLastPathSegment());

			// Depending on whether the result is a function or a status, set the right
			// id in the corresponding fragment.
			if(type == ListElementType.Function){
				
				// Replace the current fragment shown in the translate tab with a 
				// function detail (fragment) if it's actually not one 
				if(!(mPagerAdapter.getItem(PagerAdapter.TRANSLATE_PAGE) instanceof FunctionDetailFragment))
					mPagerAdapter.replace(PagerAdapter.TRANSLATE_PAGE, mTranslateFunctionDetail, true);
				
				// Set the id in the function detail the tab now shows
				((FunctionDetailFragment) mPagerAdapter.getItem(PagerAdapter.TRANSLATE_PAGE)).setFunctionId(id);
				
			} else if(type == ListElementType.Status) {
				
				// Replace the current fragment shown in the translate tab with a 
				// status detail (fragment) if it's actually not one
				if(!(mPagerAdapter.getItem(PagerAdapter.TRANSLATE_PAGE) instanceof StatusDetailFragment))
					mPagerAdapter.replace(PagerAdapter.TRANSLATE_PAGE, mTranslateStatusDetail, true);
				
				// Set the id in the status detail the tab now shows
				((StatusDetailFragment) mPagerAdapter.getItem(PagerAdapter.TRANSLATE_PAGE)).setStatusId(id);
			}

			mViewPager.setCurrentItem(mTabTranslate.getPosition());
		}
		else mQuery = null;
	}
    
    @Override
	public boolean onSearchRequested() {
		
		Fragment frag = mPagerAdapter.getItem(PagerAdapter.TRANSLATE_PAGE);
		
		// When called from outside search routine
		if(frag instanceof ControllerTranslateFragment)
			((ControllerTranslateFragment) frag).setDescText(R.string.no_search_string);
		
		// Stores the controller id so suggestions can be limited to it.
		Helpers.setSuggestionControllerId(this.mController.getId());
		
		Bundle appData = new Bundle();
		
		appData.putParcelable("com.obronex.koolcode.Controller", mController);
		// Passes no initial query and stays local rather than global; appData carries the
		// controller to the search activity.
		startSearch(null, false, appData, false);
		return true;
	}

	@Override
	public Controller getController() {
		
		return mController;
	}
	
	@Override
	public String getQuery() {
		
		// Return the current search query
		return mQuery;
	}
	
    // Set the subtitle of the action bar
    public void setSubtitle(String subtitle){
    	
    	getSupportActionBar().setSubtitle(subtitle);
    }

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
		// Reselecting translate before any search reopens the search box.
		if(tab.getTag().equals("translate") && mQuery == null)
			onSearchRequested();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
	
		// Every time a tab gets selected the subtitle must be emptied
		cleanSubtitle();
		
		mViewPager.setCurrentItem(tab.getPosition());
		// Each tab keeps its own back state, which is reapplied when the tab is shown.
		mPagerAdapter.applyBackState(tab.getPosition());
		
		if(tab.getTag().equals("translate")){
			
			if(mQuery == null){
	            
	            onSearchRequested();
	            
	            // Reset to a textual description
	            ControllerTranslateFragment f = (ControllerTranslateFragment) 
						mPagerAdapter.getItem(tab.getPosition());
				
				if(f != null){
					
					f.setDescText(R.string.no_search_string);
					f.doPopulate();			
				}
				
	        } 
	        else if(!mQuery.equals("")) setSubtitleResultFor();
			
		} else if(tab.getTag().equals("parameters")){
			
			// In the parameters tab we may need to set te subtitle
			// (when you choose an application)
			setSubtitleForParameters();
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
		// Nothing to be done here 
	}
	
	// Callback for when an application is clicked
	@Override
	public void onApplicationClicked(int applicationId, CharSequence applicationName) {
		
		// Show the fragment with the list of functions in the parameters tab
		ControllerFunctionsFragment frag = ControllerFunctionsFragment.newInstance(applicationId);
		// Pushes onto the parameters tab's stack; the application name stays as the subtitle until
		// cleared.
		mPagerAdapter.start(PagerAdapter.PARAMETERS_PAGE, frag);
		mSubtitleForParameters = applicationName;
		setSubtitleForParameters();
	}
	
	@Override
	public void onBackPressed() {
		
		if(!mPagerAdapter.back()){
		
			confirmLeaving();
		}		
	}

	@Override
	public void onFunctionClicked(int functionId) {
		
		FunctionDetailFragment frag = FunctionDetailFragment.newInstance(functionId, false);
		mPagerAdapter.start(PagerAdapter.PARAMETERS_PAGE, frag);
	}
	
	private void cleanSubtitle(){
		
		getSupportActionBar().setSubtitle(null);
	}
	
	private void setSubtitleResultFor(){
		
		// Shows the results_for string, then ": " and the query.
		getSupportActionBar().setSubtitle(this.getString(R.string.results_for)+": "+mQuery);		
	}

	@Override
	public void onSearchResultClicked(ListElementType type, int id) {

		// After the user picks an element from the search results list
		// Set the fragment (functions or function detail) in the translate tab
		if(type == ListElementType.Function){
			
			// Replace the current fragment shown in the translate tab with a 
			// function detail (fragment)
			FunctionDetailFragment frag = FunctionDetailFragment.newInstance(id, false);
			// Search results open inside the translate tab.
			mPagerAdapter.start(PagerAdapter.TRANSLATE_PAGE, frag);
			
		} else if(type == ListElementType.Status){
			
			// Replace the current fragment shown in the translate tab with a 
			// status detail (fragment)
			StatusDetailFragment frag = StatusDetailFragment.newInstance(id);
			mPagerAdapter.start(PagerAdapter.TRANSLATE_PAGE, frag);
		}
	}
	
	public void cleanSubtitleForParameters(){
		
		mSubtitleForParameters = null;
		setSubtitleForParameters();
	}
	
	public void setSubtitleForParameters(){
		
		getSupportActionBar().setSubtitle(mSubtitleForParameters);
	}

	public String getScannedCode(){

		return mScannedCode;
	}
	
	@Override
	public void onStatusClicked(int statusId) {
		
		StatusDetailFragment frag = StatusDetailFragment.newInstance(statusId);
		// Status details open in the alarms tab.
		mPagerAdapter.start(PagerAdapter.ALARMS_PAGE, frag);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		
		String newLocaleName = newConfig.locale.getLanguage();
		
		// Only a language change restarts the app; a country change alone does not.
		if(!newLocaleName.equals(mCurrentLocale)){
			
			Helpers.RestartApp(this);
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		// Stored as plain String, so any text styling is lost; a null subtitle is not written and
		// restores as null.
		if(mSubtitleForParameters != null)
			outState.putString(SUBTITLE, mSubtitleForParameters.toString());
		outState.putString(QUERY, mQuery);
		
		super.onSaveInstanceState(outState);
	}
}
