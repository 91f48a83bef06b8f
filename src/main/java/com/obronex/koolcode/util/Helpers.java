/*
 * Holds the string keys used for intent extras, a helper that relaunches the app, and a
 * process-wide controller id for suggestions.
 */
package com.obronex.koolcode.util;

import android.app.Activity;
import android.content.Intent;

public class Helpers {
    public static final String FUNCTION_ID = "com.obronex.koolcode.FunctionId";
    public static final String CONTROLLER_CODE = "com.obronex.koolcode.ControllerCode";
    public static final String CONTROLLER = "com.obronex.koolcode.Controller";
    public static final String CONTROLLER_TYPE = "com.obronex.koolcode.ControllerType";
    public static final String CONTROLLER_IS_SCANNED = "com.obronex.koolcode.IsScanned";
    public static final String SEARCH_HIDE_ALARMS = "com.obronex.koolcode.SearchHideAlarms";
    public static final String SKIP_SPLASH = "com.obronex.koolcode.SkipSplash";
	/**
	 * Static, so it is shared by all callers, is 0 until set, and is reset when the process
	 * restarts.
	 */
	private static int mSuggestionControllerId;

	public static void RestartApp(Activity act) {
		Intent i = act.getBaseContext().getPackageManager().getLaunchIntentForPackage( act.getBaseContext().getPackageName() );
		// Uses the package's own launch intent; CLEAR_TOP removes activities above an existing
		// instance of the launch activity.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		act.startActivity(i);
    }

	public static int getSuggestionControllerId() {
		return mSuggestionControllerId;
	}

	public static void setSuggestionControllerId(int ctrlId) {
		Helpers.mSuggestionControllerId = ctrlId;
	}
	
}
