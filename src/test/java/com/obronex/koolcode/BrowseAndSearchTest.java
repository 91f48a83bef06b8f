/*
 * Robolectric tests of the search screen. They cover browsing controller families down to one
 * controller, search and suggestion-pick intents delivered to SearchMainActivity, the family sort
 * order, and the two suggestion providers. The static helpers build the intents the system search
 * box would send and push them through the activity lifecycle; ControllerTabsTest reuses
 * openSearchMain, deliver, search and clickRow. Each helper idles the main looper so that posted
 * list and fragment work has run before anything is asserted.
 */
package com.obronex.koolcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseAndSearchTest {

    /** Asks a suggestion provider as the search box does, with the query as selectionArgs[0]. */
    static Cursor suggest(String authority, String query) {
        Uri uri = Uri.parse("content://" + authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        return RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, " ?", new String[] { query }, null);
    }

    /** The intent the search box sends when a suggestion row is picked: its data, then "/" and its data id. */
    static Intent pick(Cursor c, Class<?> target) {
        // The data id goes through Uri.encode, so a type such as "AK-CC 550" becomes
        // "AK-CC%20550". Any slash inside the id is escaped too, so the id stays one path segment.
        String data = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)) + "/"
                + Uri.encode(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
        return new Intent(Intent.ACTION_PICK, Uri.parse(data)).setClass(RuntimeEnvironment.getApplication(), target);
    }

    static Intent search(String query, Class<?> target) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query).setClass(RuntimeEnvironment.getApplication(), target);
    }

    /** Delivers an intent to a singleTop activity as the system does: paused, onNewIntent, resumed. */
    static void deliver(ActivityController<?> c, Intent intent) {
        // Pausing before newIntent and resuming after mirrors how a running singleTop activity
        // receives a new intent; idling then runs whatever the activity posted.
        c.pause().newIntent(intent).resume();
        ShadowLooper.idleMainLooper();
    }

    static void clickRow(ListView list, int position) {
        // Idle first so the list has laid out its rows; getChildAt returns null for rows that are
        // not laid out. The position is also passed as the row id.
        ShadowLooper.idleMainLooper();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** Opens SearchMainActivity from the main screen's search button. */
    static ActivityController<SearchMainActivity> openSearchMain() throws Exception {
        // The search button's intent is captured and replayed into a fresh SearchMainActivity, so
        // it carries whatever extras MainActivity sets.
        MainActivity main = StartTest.start().get();
        main.findViewById(R.id.main_search).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        ActivityController<SearchMainActivity> c = Robolectric.buildActivity(SearchMainActivity.class, started).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    private static void back(SearchMainActivity a) {
        // Only ACTION_DOWN is sent, which is enough to trigger the activity's back handling in
        // these tests.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void browseFamiliesThenControllersThenOpenOneOnParameters() throws Exception {
        SearchMainActivity a = openSearchMain().get();
        assertEquals(a.getString(R.string.select_type), a.getSupportActionBar().getTitle());
        ViewGroup families = (ViewGroup) a.findViewById(R.id.search_main);
        List<String> names = new ArrayList<String>();
        List<Integer> backgrounds = new ArrayList<Integer>();
        // The loop steps by 2 because family rows alternate with separators: 7 children are 4 rows
        // and 3 separators.
        for (int i = 0; i < families.getChildCount(); i += 2) {
            View row = families.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.search_main_item_family)).getText().toString());
            backgrounds.add(shadowOf(row.findViewById(R.id.search_main_item_content).getBackground()).getCreatedFromResId());
        }
        assertEquals(Arrays.asList("EKC", "AK-CC", "AK-PC", "ERC"), names);
        assertEquals(7, families.getChildCount());
        // A separator must have real height, not merely exist.
        assertTrue(families.getChildAt(1).getHeight() > 0);
        // Backgrounds follow the row's place: top drawable for the first row, bottom for the last,
        // plain for the middle two.
        assertEquals(Arrays.asList(R.drawable.listitem_background_top, R.drawable.listitem_background,
                R.drawable.listitem_background, R.drawable.listitem_background_bottom), backgrounds);
        View akcc = families.getChildAt(2);
        assertEquals(a.getString(R.string.ak_cc_type), ((TextView) akcc.findViewById(R.id.search_main_item_type)).getText().toString());
        assertEquals(R.drawable.ak_cc, shadowOf(((ImageView) akcc.findViewById(R.id.search_main_item_image)).getDrawable()).getCreatedFromResId());

        akcc.findViewById(R.id.search_main_item_content).performClick();
        assertEquals(a.getString(R.string.select_controller), a.getSupportActionBar().getTitle());
        ListView list = (ListView) a.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 of the AK-CC list is AK-CC 550; a controller reached by browsing opens on tab 3
        // (parameters).
        clickRow(list, 1);
        Intent started = shadowOf(a).getNextStartedActivity();
        ControllerMainActivity controller = ScanAndLeaveTest.open(started).get();
        assertEquals("AK-CC 550", controller.getController().getType());
        assertEquals(3, controller.getSupportActionBar().getSelectedNavigationIndex());

        // A second search screen checks back navigation: open the first family, back returns to
        // the family list, and a second back finishes the activity.
        ActivityController<SearchMainActivity> c = openSearchMain();
        c.get().findViewById(R.id.search_main_item_content).performClick();
        back(c.get());
        assertTrue(c.get().findViewById(R.id.search_main) != null);
        back(c.get());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void searchListsMatchingControllersOrTheEmptyViewAndBackClearsIt() throws Exception {
        ActivityController<SearchMainActivity> c = openSearchMain();
        SearchMainActivity a = c.get();
        // The search menu item is clicked before the query arrives. "cc" matches two controllers
        // and sets the subtitle to the results_for string plus ": cc".
        shadowOf(a).clickMenuItem(R.id.search_main_menu_search);
        deliver(c, search("cc", SearchMainActivity.class));
        assertEquals(a.getString(R.string.select_controller), a.getSupportActionBar().getTitle());
        assertEquals(a.getString(R.string.results_for) + ": cc", a.getSupportActionBar().getSubtitle());
        assertEquals(2, ((ListView) a.findViewById(android.R.id.list)).getAdapter().getCount());

        // A query with no match shows the list's empty view. Back then clears the subtitle and
        // restores the family list.
        deliver(c, search("zzz", SearchMainActivity.class));
        assertEquals(View.VISIBLE, a.findViewById(android.R.id.empty).getVisibility());
        back(a);
        assertNull(a.getSupportActionBar().getSubtitle());
        assertTrue(a.findViewById(R.id.search_main) != null);
    }

    @Test
    public void pickedSuggestionOpensThatController() throws Exception {
        ActivityController<SearchMainActivity> c = openSearchMain();
        // Exactly one suggestion matches "550"; picking it delivers ACTION_PICK, which starts
        // ControllerMainActivity for that type.
        Cursor cursor = suggest(ControllerSearchProvider.AUTHORITY, "550");
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        deliver(c, pick(cursor, SearchMainActivity.class));
        Intent started = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("AK-CC 550", ScanAndLeaveTest.open(started).get().getController().getType());
    }

    @Test
    public void familyOrderPutsTheFourKnownFamiliesFirst() {
        // The four known families come first in fixed order (EKC, AK-CC, AK-PC, ERC), and an
        // unknown family such as "X" sorts after them.
        List<String> families = new ArrayList<String>(Arrays.asList("X", "ERC", "AK-PC", "EKC", "AK-CC"));
        Collections.sort(families, new ComparatorControllerFamily());
        assertEquals(Arrays.asList("EKC", "AK-CC", "AK-PC", "ERC", "X"), families);
    }

    @Test
    public void bothProvidersAnswerNoEmptyQueryAndRefuseWrites() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String authority : new String[] { ControllerSearchProvider.AUTHORITY, ElementSearchProvider.AUTHORITY }) {
            // Both providers return a null cursor for an empty query, and insert, update and
            // delete all throw UnsupportedOperationException.
            assertNull(suggest(authority, ""));
            final Uri uri = Uri.parse("content://" + authority);
            assertThrows(UnsupportedOperationException.class, () -> resolver.insert(uri, new ContentValues()));
            assertThrows(UnsupportedOperationException.class, () -> resolver.update(uri, new ContentValues(), null, null));
            assertThrows(UnsupportedOperationException.class, () -> resolver.delete(uri, null, null));
        }
    }
}
