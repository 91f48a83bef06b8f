/*
 * Robolectric tests of how the app keeps its local database copy. The copy is kept while the
 * stored db_version preference matches and remade when it changes. The default locale picks a
 * language-specific copy, with English when no asset exists for the language. A language change on
 * any screen restarts at MainActivity, while a country-only change does not. mLocale saves the JVM
 * default locale so the @After method can restore it for later tests.
 */
package com.obronex.koolcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.obronex.koolcode.sql.Database;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpkeepTest {
    private final Locale mLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    private static String controllerType(String type) {
        // Each lookup builds a new Database, and the tests rely on that construction seeing the
        // current version preference and default locale.
        return new Database(RuntimeEnvironment.getApplication(), true).getControllerByType(type).getControllerType();
    }

    @Test
    public void copyIsKeptWhileTheVersionMatchesAndMadeAgainWhenItChanges() throws Exception {
        Context ctx = StartTest.start().get();
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(ctx.getDatabasePath(Database.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Editing the copy on disk marks it, so the test can tell whether the same file is still
        // in use.
        copy.execSQL("UPDATE controllers SET controller_type = 'edited'");
        copy.close();
        assertEquals("edited", controllerType("AK-CC 550"));

        // A stored version of "0" no longer matches, so the next lookup recopies and the edit is
        // gone.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("db_version", "0").commit();
        assertEquals("Case controller", controllerType("AK-CC 550"));
    }

    @Test
    public void languageWithItsOwnAssetGetsItsJoinedCopyOtherwiseEnglish() throws Exception {
        StartTest.start();
        // German has its own asset and gives the German controller type; French has none and falls
        // back to English.
        Locale.setDefault(Locale.GERMAN);
        assertEquals("Kühlstellenregler", controllerType("AK-CC 550"));
        Locale.setDefault(Locale.FRENCH);
        assertEquals("Case controller", controllerType("AK-CC 550"));
    }

    @Test
    public void languageChangeOnTheAppsScreensRestartsTheAppCountryChangeDoesNot() throws Exception {
        List<ActivityController<? extends Activity>> screens = Arrays.asList(
                ControllerTabsTest.browse("AK-CC 550"),
                Robolectric.buildActivity(SearchMainActivity.class).setup(),
                Robolectric.buildActivity(TranslateActivity.class).setup());
        for (ActivityController<? extends Activity> screen : screens) {
            Configuration config = new Configuration(screen.get().getResources().getConfiguration());
            // Same language with country "XX": only the country differs, so no activity is
            // started.
            config.setLocale(new Locale(Locale.getDefault().getLanguage(), "XX"));
            screen.configurationChange(config);
            assertNull(shadowOf(screen.get()).getNextStartedActivity());

            // The same config is reused, so this change switches the language to German and must
            // start MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
            config.setLocale(new Locale("de"));
            screen.configurationChange(config);
            Intent restart = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }
}
