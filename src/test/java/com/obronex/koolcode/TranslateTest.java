/*
 * Robolectric tests of element translation: searching a controller's status and function codes,
 * listing the matches and opening one as a detail. Two entry points are covered, the tab at index
 * 4 of ControllerMainActivity reached through ControllerTabsTest.browse, and TranslateActivity
 * opened from the main menu's translate button. Queries arrive as ACTION_SEARCH intents or as
 * picked rows from ElementSearchProvider suggestions, both built and delivered with
 * BrowseAndSearchTest helpers. The tests also check that the controller id recorded in Helpers
 * steers which elements the suggestions return, and that lists and details survive recreation.
 */
package com.obronex.koolcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.obronex.koolcode.lib.ListElement;
import com.obronex.koolcode.util.Helpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    /**
     * Collects each row's code in adapter order so results compare as one list; a list fragment
     * with no adapter yet gives an empty list instead of failing. Every item must be a ListElement
     * or the cast throws.
     */
    static List<String> codes(Fragment list) {
        ListAdapter adapter = ((ListFragment) list).getListAdapter();
        List<String> codes = new ArrayList<String>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            codes.add(((ListElement) adapter.getItem(i)).getCode());
        }
        return codes;
    }

    /**
     * Reads the list's standard empty view, whose text tells whether no search has run yet or a
     * search found nothing.
     */
    static String emptyText(Fragment list) {
        return ((TextView) list.getView().findViewById(android.R.id.empty)).getText().toString();
    }

    private static ActivityController<ControllerMainActivity> openTranslateTab() throws Exception {
        ActivityController<ControllerMainActivity> c = ControllerTabsTest.browse("AK-CC 550");
        ActionBar bar = c.get().getSupportActionBar();
        // Idling after the tab switch lets its fragment attach before the caller reads it.
        bar.selectTab(bar.getTabAt(4));
        ShadowLooper.idleMainLooper();
        return c;
    }

    @Test
    public void controllerTranslateListsStatusesThenFunctionsAndOpensOne() throws Exception {
        ActivityController<ControllerMainActivity> c = openTranslateTab();
        ControllerMainActivity a = c.get();
        // Copied now with a search action for "De", and only used at the end to check that a fresh
        // launch with it opens straight into the translate tab with results.
        Intent searchStart = new Intent(a.getIntent()).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "De");
        // Browsing a controller records its id as the one suggestions are limited to.
        assertEquals(a.getController().getId(), Helpers.getSuggestionControllerId());
        // Before any query the empty view shows the no-search prompt, not the nothing-found text.
        assertEquals(a.getString(R.string.no_search_string), emptyText(ControllerTabsTest.page(a, 4)));

        BrowseAndSearchTest.deliver(c, BrowseAndSearchTest.search("De", ControllerMainActivity.class));
        ShadowLooper.idleMainLooper();
        // A delivered search keeps tab 4 selected and puts the query in the subtitle, e.g.
        // results_for followed by ": De".
        assertEquals(4, a.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals(a.getString(R.string.results_for) + ": De", a.getSupportActionBar().getSubtitle());
        Fragment results = ControllerTabsTest.page(a, 4);
        // The order is compared exactly, so any change in how results are sorted breaks this
        // assert.
        assertEquals(Arrays.asList("dEF", "d01", "d03"), codes(results));
        // Row index 1 is d01, whose detail title is "Defrost method".
        ControllerTabsTest.clickRow(results, 1);
        assertEquals("Defrost method", ControllerTabsTest.text(ControllerTabsTest.page(a, 204).getView(), R.id.function_details_title));
        c.recreate();
        a = c.get();
        // After recreation the same detail must be restored.
        assertEquals("Defrost method", ControllerTabsTest.text(ControllerTabsTest.page(a, 204).getView(), R.id.function_details_title));

        BrowseAndSearchTest.deliver(c, BrowseAndSearchTest.search("zzz", ControllerMainActivity.class));
        results = ControllerTabsTest.page(a, 4);
        // A query with no match leaves an empty list and switches the empty text to nothing_found.
        assertEquals(0, codes(results).size());
        assertEquals(a.getString(R.string.nothing_found), emptyText(results));

        // A new activity started from the saved search intent must land on tab 4 with the same
        // three results.
        a = ScanAndLeaveTest.open(searchStart).get();
        assertEquals(4, a.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals(Arrays.asList("dEF", "d01", "d03"), codes(ControllerTabsTest.page(a, 4)));
    }

    @Test
    public void pickedSuggestionShowsItsDetailInTheTranslateTabAlsoOverATappedResult() throws Exception {
        ActivityController<ControllerMainActivity> c = openTranslateTab();
        BrowseAndSearchTest.deliver(c, BrowseAndSearchTest.search("De", ControllerMainActivity.class));
        ControllerTabsTest.clickRow(ControllerTabsTest.page(c.get(), 4), 1);
        // Asks the provider for suggestions matching "d03" and moves to the first row so pick can
        // build an intent from it.
        Cursor s = BrowseAndSearchTest.suggest(ElementSearchProvider.AUTHORITY, "d03");
        s.moveToFirst();
        BrowseAndSearchTest.deliver(c, BrowseAndSearchTest.pick(s, ControllerMainActivity.class));
        // A picked suggestion replaces the detail opened by the tapped row and keeps tab 4
        // selected.
        assertEquals(4, c.get().getSupportActionBar().getSelectedNavigationIndex());
        View detail = ControllerTabsTest.page(c.get(), 204).getView();
        assertEquals("Defrost interval", ControllerTabsTest.text(detail, R.id.function_details_title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.function_details_extra_container).getVisibility());
        s = BrowseAndSearchTest.suggest(ElementSearchProvider.AUTHORITY, "d01");
        s.moveToFirst();
        BrowseAndSearchTest.deliver(c, BrowseAndSearchTest.pick(s, ControllerMainActivity.class));
        // detail is the View read before this second pick, so the test requires the detail view to
        // be updated in place: d01 hides the extra section that d03 showed.
        assertEquals(View.GONE, detail.findViewById(R.id.function_details_extra_container).getVisibility());
        c.recreate();
        // After recreation the last picked element, d01, is shown.
        assertEquals("Defrost method", ControllerTabsTest.text(ControllerTabsTest.page(c.get(), 204).getView(), R.id.function_details_title));
    }

    @Test
    public void genericTranslateListsResultsOpensADetailAndStepsBack() throws Exception {
        MainActivity main = StartTest.start().get();
        main.findViewById(R.id.main_translate).performClick();
        // The activity started by the click is not used; a TranslateActivity is built directly
        // with a search intent for "alarm".
        ActivityController<TranslateActivity> c = Robolectric.buildActivity(TranslateActivity.class,
                BrowseAndSearchTest.search("alarm", TranslateActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        TranslateActivity a = c.get();
        // The generic screen also records its controller as the one suggestions follow.
        assertEquals(a.getController().getId(), Helpers.getSuggestionControllerId());
        Fragment results = a.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertEquals(Arrays.asList("A1", "A2", "A03"), codes(results));

        // Tapping row 2, A03, replaces the list in the same fragment_content container with its
        // detail.
        ControllerTabsTest.clickRow(results, 2);
        View detail = a.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getView();
        assertEquals("A03", ControllerTabsTest.text(detail, R.id.function_details_code));
        // The hide-all section stays hidden in this generic detail.
        assertEquals(View.GONE, detail.findViewById(R.id.function_details_hide_all_container).getVisibility());
        c.recreate();
        ShadowLooper.idleMainLooper();
        a = c.get();
        detail = a.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getView();
        assertEquals("A03", ControllerTabsTest.text(detail, R.id.function_details_code));
        // The subtitle keeps the query across recreation.
        assertEquals(a.getString(R.string.results_for) + ": alarm", a.getSupportActionBar().getSubtitle());
        // Back pops the detail and shows the same three results again; home then finishes the
        // activity.
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("A1", "A2", "A03"), codes(a.getSupportFragmentManager().findFragmentById(R.id.fragment_content)));
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void genericPickedSuggestionOpensTheDetailDirectly() throws Exception {
        StartTest.start().get().findViewById(R.id.main_translate).performClick();
        Cursor s = BrowseAndSearchTest.suggest(ElementSearchProvider.AUTHORITY, "low");
        s.moveToFirst();
        TranslateActivity a = Robolectric.buildActivity(TranslateActivity.class,
                BrowseAndSearchTest.pick(s, TranslateActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        View detail = a.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getView();
        // Picking the "low" suggestion opens the status detail directly, with no result list
        // first.
        assertEquals("Low temperature alarm", ControllerTabsTest.text(detail, R.id.status_details_desc_title));
    }

    @Test
    public void elementSuggestionsFollowTheLastSetController() throws Exception {
        StartTest.start().get().findViewById(R.id.main_translate).performClick();
        Cursor s = BrowseAndSearchTest.suggest(ElementSearchProvider.AUTHORITY, "ALARM");
        // "ALARM" gives three suggestions; the first has A1 as its text and "Status" as its intent
        // data.
        assertEquals(3, s.getCount());
        s.moveToFirst();
        assertEquals("A1", s.getString(s.getColumnIndex(android.app.SearchManager.SUGGEST_COLUMN_TEXT_1)));
        assertEquals("Status", s.getString(s.getColumnIndex(android.app.SearchManager.SUGGEST_COLUMN_INTENT_DATA)));

        openTranslateTab();
        // Browsing AK-CC 550 makes it the last set controller, after which "door" gives one
        // suggestion.
        assertEquals(1, BrowseAndSearchTest.suggest(ElementSearchProvider.AUTHORITY, "door").getCount());
    }
}
