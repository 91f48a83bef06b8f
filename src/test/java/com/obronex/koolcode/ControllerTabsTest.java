/*
 * Robolectric tests of ControllerMainActivity's five tabs. They cover tab and pager sync, the info
 * and how-to pages, alarm and parameter drill-down, Up and back handling, the subtitle, and a
 * separate back stack per tab. Pages are looked up by FragmentPagerAdapter.makeFragmentName with
 * the pager id. Tab roots use item ids 0 to 4, and the pushed pages the tests expect sit at 102,
 * 103 and 203: the tab index plus 100 per level down.
 */
package com.obronex.koolcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ControllerTabsTest {

    /** Opens a controller the way the family list does: a tapped row of the controllers' list. */
    static ActivityController<ControllerMainActivity> browse(String type) throws Exception {
        // A controller is reached by searching its type and tapping row 0. It is then reopened
        // through ScanAndLeaveTest.open, so the Controller extra goes through a real parcel round
        // trip.
        ActivityController<SearchMainActivity> s = BrowseAndSearchTest.openSearchMain();
        BrowseAndSearchTest.deliver(s, BrowseAndSearchTest.search(type, SearchMainActivity.class));
        BrowseAndSearchTest.clickRow((android.widget.ListView) s.get().findViewById(android.R.id.list), 0);
        return ScanAndLeaveTest.open(shadowOf(s.get()).getNextStartedActivity());
    }

    static Fragment page(ControllerMainActivity a, long itemId) {
        // Idle first so a page pushed by the last click is in the manager. The method returns null
        // when no fragment has that tag, which the tests use to check that a page was popped.
        ShadowLooper.idleMainLooper();
        return a.getSupportFragmentManager().findFragmentByTag(FragmentPagerAdapter.makeFragmentName(R.id.controller_tab_pager, itemId));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void clickRow(Fragment list, int position) {
        // Only list pages can be passed here; the cast fails for detail pages.
        BrowseAndSearchTest.clickRow(((ListFragment) list).getListView(), position);
        ShadowLooper.idleMainLooper();
    }

    private static boolean upShown(ControllerMainActivity a) {
        // Up counts as shown only when the DISPLAY_HOME_AS_UP bit is set in the action bar's
        // display options.
        return (a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void fiveTabsInOrderKeptInStepWithThePager() throws Exception {
        ControllerMainActivity a = browse("AK-CC 550").get();
        ActionBar bar = a.getSupportActionBar();
        int[] titles = { R.string.tab_title_info, R.string.tab_title_howto, R.string.tab_title_alarms,
                R.string.tab_title_parameters, R.string.tab_title_translate };
        assertEquals(5, bar.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(a.getString(titles[i]), bar.getTabAt(i).getText());
            assertNotNull(bar.getTabAt(i).getIcon());
        }
        ViewPager pager = (ViewPager) a.findViewById(R.id.controller_tab_pager);
        // Browsing opens on tab 3. Selecting a tab moves the pager at once, but a page change
        // selects its tab only after the looper is idled.
        assertEquals(3, pager.getCurrentItem());
        bar.selectTab(bar.getTabAt(1));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, bar.getSelectedNavigationIndex());
    }

    @Test
    public void infoShowsTheControllerAndHidesWhatIsEmpty() throws Exception {
        View info = page(browse("AK-CC 550").get(), 0).getView();
        assertEquals(R.drawable.ak_cc, shadowOf(((ImageView) info.findViewById(R.id.controller_info_image)).getDrawable()).getCreatedFromResId());
        assertEquals("KoolCode", text(info, R.id.controller_info_trademark));
        assertEquals("AK-CC 550", text(info, R.id.controller_info_type));
        assertEquals("Case controller", text(info, R.id.controller_info_controller_type));
        assertEquals("Mounting", text(info, R.id.controller_info_info_title));
        // A controller opened by browsing has no scanned code, so the code row and its divider are
        // GONE.
        assertEquals(View.GONE, info.findViewById(R.id.controller_info_code).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.controller_info_code_divider).getVisibility());

        // AK-CC 210 has no info text, so both the info title and the info text are hidden.
        info = page(browse("AK-CC 210").get(), 0).getView();
        assertEquals(View.GONE, info.findViewById(R.id.controller_info_info_title).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.controller_info_info_text).getVisibility());
    }

    @Test
    public void howToListsEntriesInDisplayOrderWithDividersBetween() throws Exception {
        ViewGroup howto = (ViewGroup) page(browse("AK-CC 550").get(), 1).getView().findViewById(R.id.controller_howto_container);
        // 5 children are title, text, divider, title, text: children 0 and 3 are titles in display
        // order, titles are bold, and child 2 is the divider, not a TextView.
        assertEquals(5, howto.getChildCount());
        TextView firstTitle = (TextView) howto.getChildAt(0);
        assertEquals("Start a defrost", firstTitle.getText().toString());
        assertEquals(Typeface.BOLD, firstTitle.getTypeface().getStyle());
        assertEquals("Change a setting", ((TextView) howto.getChildAt(3)).getText().toString());
        assertFalse(howto.getChildAt(2) instanceof TextView);
    }

    @Test
    public void alarmsOpenAStatusInTheAlarmsTabAndBackReturns() throws Exception {
        ControllerMainActivity a = browse("AK-CC 550").get();
        a.getSupportActionBar().selectTab(a.getSupportActionBar().getTabAt(2));
        ViewGroup statuses = (ViewGroup) page(a, 2).getView().findViewById(R.id.controller_status_container);
        // Row 0 shows code A1. Clicking child 2 (the second row after its separator) pushes the
        // status details as page 102 and shows Up. Up pops the page and hides the Up arrow again.
        assertEquals("A1", text(statuses.getChildAt(0), R.id.element_listitem_code));
        statuses.getChildAt(2).performClick();
        View detail = page(a, 102).getView();
        assertEquals("Door alarm", text(detail, R.id.status_details_desc_title));
        assertTrue(upShown(a));
        shadowOf(a).clickMenuItem(android.R.id.home);
        ShadowLooper.idleMainLooper();
        assertNull(page(a, 102));
        assertFalse(upShown(a));
    }

    @Test
    public void parametersDrillFromApplicationsToAFunctionAndBackClearsTheSubtitle() throws Exception {
        ActivityController<ControllerMainActivity> c = browse("AK-CC 550");
        ControllerMainActivity a = c.get();
        assertFalse(upShown(a));
        // Row 0 of the parameters root pushes page 103 with subtitle "Thermostat". Its row 0
        // pushes function page 203, whose extra unit block is visible for this function.
        clickRow(page(a, 3), 0);
        assertEquals("Thermostat", a.getSupportActionBar().getSubtitle());
        assertTrue(upShown(a));
        clickRow(page(a, 103), 0);
        View detail = page(a, 203).getView();
        assertEquals("Differential", text(detail, R.id.function_details_title));
        assertEquals("r01", text(detail, R.id.function_details_code));
        assertEquals("0.1", text(detail, R.id.function_details_min));
        assertEquals("20", text(detail, R.id.function_details_max));
        assertEquals("2", text(detail, R.id.function_details_factory));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.function_details_extra_container).getVisibility());
        assertEquals("1 K = 1.8 °F", text(detail, R.id.function_details_unitconv));
        assertEquals("K", text(detail, R.id.function_details_unit));
        assertEquals("0.1", text(detail, R.id.function_details_scale));

        // Back pops only one level and keeps the subtitle. Up from 103 returns to the root and
        // clears it. No leave dialog appears, because each step had something to pop.
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNotNull(page(a, 103));
        assertEquals("Thermostat", a.getSupportActionBar().getSubtitle());
        shadowOf(a).clickMenuItem(android.R.id.home);
        ShadowLooper.idleMainLooper();
        assertNull(a.getSupportActionBar().getSubtitle());
        assertFalse(upShown(a));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void parametersSubtitleSurvivesRecreation() throws Exception {
        ActivityController<ControllerMainActivity> c = browse("AK-CC 550");
        // Row 1 sets subtitle "Defrost", and that subtitle must come back after the activity is
        // recreated.
        clickRow(page(c.get(), 3), 1);
        c.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals("Defrost", c.get().getSupportActionBar().getSubtitle());
    }

    @Test
    public void eachTabKeepsItsOwnBackStack() throws Exception {
        ControllerMainActivity a = browse("AK-CC 550").get();
        clickRow(page(a, 3), 0);
        // Tab 2 has nothing pushed, so Up is hidden there and back asks to leave. Tab 3 keeps its
        // page 103, so Up shows again when tab 3 is selected.
        a.getSupportActionBar().selectTab(a.getSupportActionBar().getTabAt(2));
        assertFalse(upShown(a));
        a.onBackPressed();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(page(a, 103));
        a.getSupportActionBar().selectTab(a.getSupportActionBar().getTabAt(3));
        assertTrue(upShown(a));
    }
}
