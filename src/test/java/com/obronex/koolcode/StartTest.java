/*
 * Robolectric tests of the app's entry point: MainActivity first shows a splash layout, and only
 * after main-looper work runs does the main menu replace it, with the database file in place.
 * start() builds the launcher intent, sets the activity up and pumps the main looper until the
 * scan button exists; TranslateTest reuses it as its starting point. The tests cover the
 * splash-to-main swap, the copied database contents, the skip-splash extra, the landscape layout
 * and recreation.
 */
package com.obronex.koolcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;


import com.obronex.koolcode.sql.Database;
import com.obronex.koolcode.util.Helpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Launches MainActivity as the launcher does and waits until StartupTask has swapped the splash out. */
    static ActivityController<MainActivity> start() throws InterruptedException {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Polls at most 500 times, 20 ms apart, so the wait is capped near 10 seconds. Idling the
        // main looper after each sleep lets work posted to the main thread run, and the loop stops
        // as soon as R.id.main_scan exists. If the cap is reached the controller is still
        // returned, and the caller's later asserts fail instead.
        for (int i = 0; i < 500 && controller.get().findViewById(R.id.main_scan) == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return controller;
    }

    @Test
    public void launcherShowsSplashThenMainWithTheCopiedDatabase() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Right after setup, before any looper idling, the splash text is present and the main
        // menu is not, so the swap is deferred.
        assertNotNull(splash.findViewById(R.id.koolcodetext));
        assertNull(splash.findViewById(R.id.main_scan));

        MainActivity main = start().get();
        for (int id : new int[] { R.id.main_scan, R.id.main_search, R.id.main_translate }) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertTrue(ctx.getDatabasePath(Database.DATABASE_NAME).exists());
        // Reading a known type back shows the database is usable: AK-CC 550 belongs to family
        // AK-CC.
        assertEquals("AK-CC", new Database(main).getControllerByType("AK-CC 550").getControllerFamily());
    }

    @Test
    public void skipSplashAndRecreationGoStraightToMainAndOrientationRechoosesTheLayout() throws Exception {
        Intent skip = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(Helpers.SKIP_SPLASH, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, skip).setup();
        // With SKIP_SPLASH set, setup alone already gives the main menu, with no looper pumping.
        assertNotNull(controller.get().findViewById(R.id.main_scan));

        Configuration land = new Configuration(controller.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        // The cast relies on the landscape layout placing main_scan directly inside a horizontal
        // LinearLayout.
        View row = (View) controller.get().findViewById(R.id.main_scan).getParent();
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) row).getOrientation());

        controller = start();
        // Recreating after a normal launch must keep the main menu rather than bring the splash
        // back.
        controller.recreate();
        assertNotNull(controller.get().findViewById(R.id.main_scan));
    }
}
