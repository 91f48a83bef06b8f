/*
 * Robolectric tests of the scan path. The main screen's scan button starts CaptureActivity; typed
 * text is submitted as a scan result; the result goes back to MainActivity, which then opens
 * ControllerMainActivity on its info tab with the code. The tests also cover the error dialog, a
 * cancelled scan, the emulator shortcut, and the leave confirmation shown by back or Up. The open
 * helper is shared with the other test classes.
 */
package com.obronex.koolcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jwetherell.quick_response_code.CaptureActivity;
import com.obronex.koolcode.util.Helpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScanAndLeaveTest {

    /**
     * Opens ControllerMainActivity with the intent the app started, parcelled as the system passes it
     * (so its Controller arrives unparcelled), and lets its pages build.
     */
    static ActivityController<ControllerMainActivity> open(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // The parcel must be rewound to 0 after writing; otherwise createFromParcel would start
        // reading at the end.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ActivityController<ControllerMainActivity> c = Robolectric.buildActivity(ControllerMainActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** Scans text through the scanner as a person would and hands its result back to MainActivity. */
    private static ActivityController<MainActivity> scan(String text) throws Exception {
        ActivityController<MainActivity> main = StartTest.start();
        main.get().findViewById(R.id.main_scan).performClick();
        Intent toScanner = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), toScanner.getComponent().getClassName());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, toScanner).setup().get();
        // The scanner's focused field takes typed text. IME_ACTION_DONE submits it as if a code
        // had been read, and the scanner must then report RESULT_OK.
        EditText field = (EditText) scanner.findViewById(android.R.id.content).getRootView().findFocus();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The scanner's result intent is handed to MainActivity, then MainActivity is paused and
        // resumed. The tests expect the effect, a started activity or an error dialog, after the
        // resume.
        shadowOf(main.get()).receiveResult(toScanner, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        main.pause().resume();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void scanOpensTheControllerOnItsInfoTabWithTheCode() throws Exception {
        // Scan text has the form "type=<type>;code=<code>". The controller opens on tab 0 and
        // shows the code in the info page.
        ActivityController<MainActivity> main = scan("type=AK-CC 550;code=084B7105");
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ControllerMainActivity.class.getName(), started.getComponent().getClassName());
        ControllerMainActivity controller = open(started).get();
        assertEquals("AK-CC 550", controller.getController().getType());
        assertEquals(0, controller.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals("084B7105", ((TextView) controller.findViewById(R.id.controller_info_code)).getText().toString());
    }

    @Test
    public void unknownTypeAndTextWithoutTypeShowTheScanErrorOnResume() throws Exception {
        // An unknown type and text without a type both start nothing and show an
        // AlertDialogFragment tagged "dialog". The scan text is used as the assertion message, so
        // a failure names the input.
        for (String text : new String[] { "type=XYZ 1;code=1", "code=084B7105" }) {
            ActivityController<MainActivity> main = scan(text);
            assertNull(shadowOf(main.get()).getNextStartedActivity());
            AlertDialogFragment alert = (AlertDialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("dialog");
            assertNotNull(text, alert);
            assertTrue(alert.getDialog().isShowing());
        }
    }

    @Test
    public void cancelledScanChangesNothing() throws Exception {
        ActivityController<MainActivity> main = StartTest.start();
        main.get().findViewById(R.id.main_scan).performClick();
        Intent toScanner = shadowOf(main.get()).getNextStartedActivity();
        // A cancelled scan with null data must start nothing and show no dialog.
        shadowOf(main.get()).receiveResult(toScanner, Activity.RESULT_CANCELED, null);
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void emulatorOpensAkCc550DirectlyAlsoAfterLeavingAController() throws Exception {
        // With build product "sdk", the scan button skips the scanner and opens AK-CC 550 with
        // code 084B7105 in the ControllerCode extra. MainActivity is built with SKIP_SPLASH, as it
        // is after leaving a controller.
        ShadowBuild.setProduct("sdk");
        StartTest.start();
        Intent skip = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(Helpers.SKIP_SPLASH, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, skip).setup().get();
        main.findViewById(R.id.main_scan).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("AK-CC 550", open(started).get().getController().getType());
        assertEquals("084B7105", started.getStringExtra("com.obronex.koolcode.ControllerCode"));
    }

    @Test
    public void backOrUpWithNothingToPopAsksToLeaveYesReturnsWithoutSplashNoStays() throws Exception {
        ControllerMainActivity controller = open(shadowOf(scan("type=AK-CC 550;code=1").get()).getNextStartedActivity()).get();
        // Up with nothing to pop shows the confirm_leave dialog. "No" keeps the activity open, and
        // "Yes" starts MainActivity without the splash, so its scan button is visible at once.
        shadowOf(controller).clickMenuItem(android.R.id.home);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(controller.getString(R.string.confirm_leave_title), shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(controller).getNextStartedActivity());
        assertFalse(controller.isFinishing());

        controller.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent back = shadowOf(controller).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_scan).getVisibility());
    }
}
