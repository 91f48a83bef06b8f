/*
 * Start screen that offers scanning, browsing and search for controllers. On a first launch,
 * unless the SkipSplash extra is set, a splash layout is shown while StartupTask opens the
 * database in the background, and then the main layout replaces it. Each layout is chosen by
 * orientation. A scan result is parsed for a type and a code, the type is looked up, and
 * ControllerMainActivity is started with the controller found. A failed scan queues an error
 * dialog that onResume shows.
 */
package com.obronex.koolcode;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obronex.koolcode.lib.Controller;
import com.obronex.koolcode.sql.Database;
import com.obronex.koolcode.util.Helpers;
import com.jwetherell.quick_response_code.CaptureActivity;

public class MainActivity extends FragmentActivity {
    private Controller mController = null;
    private Database mDatabase = null;
    /**
     * Decides whether setLayoutResource picks the splash layout or the main layout; StartupTask
     * clears it when it finishes.
     */
    private boolean mShowSplash = false;
    private AlertDialog mCurrentAlertDialog = null;
    /**
     * The error dialog is held until onResume, because onActivityResult runs before the activity
     * is resumed.
     */
    private AlertDialogFragment alert;

    @Override
    public void onCreate(Bundle saved_instance_state) {
        super.onCreate(saved_instance_state);
        boolean skipSplash = getIntent().getBooleanExtra("com.obronex.koolcode.SkipSplash", false);

        // A saved state means the activity was re-created, for example after rotation, so the
        // splash screen and startup task run only on a first launch.
        if( saved_instance_state == null && !skipSplash) {
            mShowSplash = true;
            setLayoutResource();
            new StartupTask().execute();
        } else {
            mShowSplash = false;
            setLayoutResource();
        }
    }

    private void setLayoutResource() {
        if( mShowSplash ) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.splash_land);
            } else {
                setContentView(R.layout.splash);
            }
        } else {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.main_land);
            } else {
                setContentView(R.layout.main);
            }
        }
        // When the current layout has no such view, the font step is skipped.
        TextView koolcode = (TextView)findViewById(R.id.koolcodetext);
        if(koolcode != null) {
            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/myriadpro.otf");
            koolcode.setTypeface(typeFace);
        }
    }
    
    public void scanDevice( View view ) {
        // On the emulator, skip scanning and open a fixed controller
        if( ("sdk".equals( Build.PRODUCT )) ||
            ("google_sdk".equals( Build.PRODUCT )) ||
            ("google.sdk".equals( Build.PRODUCT ))) {
            // The database is opened here if StartupTask has not delivered it yet.
            if( mDatabase == null )
                mDatabase = new Database(this);
            mController = mDatabase.getControllerByType("AK-CC 550");
            if( mController != null ) {
                showControllerMain("084B7105");
            }
        } else {
            // Request code 1 is not checked in onActivityResult, which handles any result that
            // carries an intent.
            Intent intent = new Intent( this, CaptureActivity.class );
            startActivityForResult(intent, 1);
        }
    }

    public void searchDevice( View view ) {
        Intent intent = new Intent( this , SearchMainActivity.class);
        startActivity(intent);
    }
    
    public void translateDevice( View view ) {
        onSearchRequested();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-inflating the layout for the new orientation also replaces content set by
        // onActivityResult, such as the loading view.
        setLayoutResource();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int request_code, int result_code, Intent intent ) {
        if (intent != null) {
            // The scanner text is expected as key=value parts separated by semicolons, and the
            // keys match case-insensitively.
            String scanned_result = intent.getStringExtra("RESULT");

            if( mDatabase == null )
                mDatabase = new Database(this);

            if(scanned_result != null && scanned_result.toLowerCase().contains("type=")) {
                String type = null;
                String code = null;
                // For example, "TYPE=X;code=42" splits into "TYPE=X" and "code=42", so type
                // becomes "X" and code becomes "42". A later part with the same key overwrites the
                // earlier value.
                String[] elements = scanned_result.split(";");
                for(String elm : elements) {
                    if(elm.toLowerCase().contains("type=")) {
                        type = elm.replaceAll("(?i)type=", "").replace(";", "");
                    }
                    if(elm.toLowerCase().contains("code=")) {
                        code = elm.replaceAll("(?i)code=", "").replace(";", "");
                    }
                }

                // Check to see if controller type exists in database
                mController = mDatabase.getControllerByType(type);

                // A type that is found swaps in the loading layout before ControllerMainActivity
                // starts. A type that is not found queues the error dialog.
                if( mController != null ) {
                    setContentView(R.layout.loading);
                    showControllerMain(code);
                } else {
                    alert = createScanErrorDialog();
                }
            } else {
                alert = createScanErrorDialog();
            }
        }
    }

    private AlertDialogFragment createScanErrorDialog() {
        return  AlertDialogFragment.newInstance(
                getString(R.string.scan_error_alert_title),
                getString(R.string.scan_error_alert_message),
                getString(android.R.string.ok)
        );
    }

    public void showControllerMain(String scannedCode ) {
        if( mController != null ) {
            Intent intent = new Intent(this, ControllerMainActivity.class);
            intent.putExtra("com.obronex.koolcode.Controller", mController );
            intent.putExtra("com.obronex.koolcode.ControllerCode", scannedCode );
            intent.putExtra("com.obronex.koolcode.IsScanned", true );
            startActivity(intent);
        }
    }

    public AlertDialog getCurrentAlertDialog() {
        return mCurrentAlertDialog;
    }

    private class StartupTask extends AsyncTask<Void, Void, Database> {

        @Override
        protected Database doInBackground(Void... args) {
            Database database = new Database(MainActivity.this, true);
            // keep the splash screen visible for a moment
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return database;
        }

        @Override
        protected void onPostExecute(Database result) {
            // This runs on the main thread, so it can switch to the main layout. mDatabase is set
            // only at this point, which is why other handlers may open their own database.
            mShowSplash = false;
            setLayoutResource();
            mDatabase = result;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCurrentAlertDialog != null) {
            mCurrentAlertDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pending dialog is shown once and then cleared, so a later resume does not show it
        // again.
        if( alert != null ) {
            alert.show( getSupportFragmentManager(), "dialog" );
            alert = null;
        }
    }

    @Override
    public boolean onSearchRequested() {
        if(mDatabase == null)
            mDatabase = new Database(this);
        // Points the suggestion provider at the controller of type "generic" before the search UI
        // opens; ElementSearchProvider reads this id on each query.
        int id = mDatabase.getControllerByType("generic").getId();
        Helpers.setSuggestionControllerId(id);
        return super.onSearchRequested();
    }
}
