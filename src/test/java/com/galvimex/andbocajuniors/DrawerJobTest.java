/*
 * Drives the home screen's navigation drawer under Robolectric. The toolbar's menu button opens
 * the drawer. Each listed entry is clicked, after its group row when the entry is not yet in the
 * list, and must close the drawer and start the expected screen. The helpers share the activity,
 * drawer and menu fields that the test assigns first, so none of them works before those are set.
 * Robolectric draws no frames, so every interaction is followed by frames(), which advances the
 * main looper and the drawer's scroller before anything is asserted. The test ends with an edge
 * swipe and two Back presses.
 */
package com.galvimex.andbocajuniors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvimex.andbocajuniors.helpers.IntentActionHelper;
import com.galvimex.andbocajuniors.menu.item.DrawerMenuItem;
import com.galvimex.andbocajuniors.phone.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerJobTest {

    /**
     * The test assigns these before any helper runs, and every helper reads them, so calling a
     * helper earlier would throw a NullPointerException.
     */
    private HomeActivity mHome;
    private DrawerLayout mDrawer;
    private ExpandableListView mMenu;

    @Test
    public void menuButtonAndSwipeOpenTheDrawerWhoseEntriesOpenTheirScreens() {
        AppHost.feeds();
        mHome = Robolectric.buildActivity(HomeActivity.class,
                IntentActionHelper.getHomeActionIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Reuses HomeJobsTest.settle, which runs AppHost.settle and then gives the main looper 100
        // ms, so the views below are laid out before they are looked up.
        HomeJobsTest.settle();
        mDrawer = (DrawerLayout) mHome.findViewById(R.id.drawer_layout);
        mMenu = (ExpandableListView) mHome.findViewById(R.id.drawer_menu);
        // Each row holds the entry's text resource, the text resource of the group it sits under
        // (null for top-level rows), and the expected short class name of the started activity,
        // written relative to the package with a leading dot.
        final Object[][] entries = {
                {R.string.menu_calendar, null, ".phone.CalendarActivity"},
                {R.string.menu_standings, null, ".phone.StandingsActivity"},
                {R.string.menu_share_facebook, R.string.menu_social, ".phone.FacebookWebActivity"},
                {R.string.menu_share_twitter, R.string.menu_social, ".phone.TwitterActivity"},
                {R.string.menu_share_instagram, R.string.menu_social, ".phone.InstagramActivity"},
                {R.string.menu_club_squad, R.string.menu_club, ".phone.club.squad.SquadActivity"},
                {R.string.menu_club_stadium, R.string.menu_club, ".phone.club.stadium.StadiumActivity"},
                {R.string.menu_club_trophies, R.string.menu_club, ".phone.club.titles.TitlesActivity"},
                {R.string.menu_club_history, R.string.menu_club, ".phone.club.history.HistoryActivity"},
                {R.string.menu_club_hymn, R.string.menu_club, ".phone.club.hymn.HymnActivity"},
                {R.string.menu_bocashop, R.string.menu_club, ".phone.club.BocaShopWebActivity"},
                {R.string.menu_photos, R.string.menu_media, ".phone.PhotosActivity"},
                {R.string.menu_videos, R.string.menu_media, ".phone.VideosActivity"},
                {R.string.menu_credits, null, ".phone.CreditsActivity"},
                {R.string.menu_share, null, ".phone.ShareActivity"}};
        // Each iteration reopens the drawer, because every entry click closes it.
        for (Object[] entry : entries) {
            openWithMenuButton();
            // A child of a collapsed group is not among the list's rows, so position returns -1
            // and the group row is clicked first to expand it. entry[1] is null for top-level
            // rows, and unboxing null for clickEntry would throw, so those rows must already be
            // present.
            if (position((Integer) entry[0]) < 0) {
                clickEntry((Integer) entry[1]);
            }
            clickEntry((Integer) entry[0]);
            // Lets the close slide run before the drawer state is read; getNextStartedActivity
            // takes one queued intent, so each iteration sees only the screen started by its own
            // click.
            frames();
            assertFalse(mDrawer.isDrawerOpen(GravityCompat.START));
            assertEquals(entry[2], shadowOf(mHome).getNextStartedActivity().getComponent().getShortClassName());
        }

        // Home's own entry only closes the drawer.
        openWithMenuButton();
        clickEntry(R.string.menu_home);
        frames();
        assertFalse(mDrawer.isDrawerOpen(GravityCompat.START));
        // Null means Home's row queued no intent at all.
        assertNull(shadowOf(mHome).getNextStartedActivity());

        // A swipe from the left edge opens it; Back closes it, and only the next Back leaves.
        final long t = SystemClock.uptimeMillis();
        // The touch starts 2 px from the left edge, where the drawer can be grabbed. It then moves
        // right in 20 px steps from 22 to 262 at the same height, with each event's time offset
        // equal to its x, so the drag reads as a steady slide.
        mDrawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 200, 0));
        for (int x = 22; x <= 262; x += 20) {
            mDrawer.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        // Released at x 262 after 280 ms, so after frames the drawer must rest open.
        mDrawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 280, MotionEvent.ACTION_UP, 262, 200, 0));
        frames();
        assertTrue(mDrawer.isDrawerOpen(GravityCompat.START));
        // The first Back is taken by the open drawer and only closes it, so the activity is not
        // finishing; the second Back reaches the activity and finishes it.
        mHome.onBackPressed();
        frames();
        assertFalse(mDrawer.isDrawerOpen(GravityCompat.START));
        assertFalse(mHome.isFinishing());
        mHome.onBackPressed();
        assertTrue(mHome.isFinishing());
    }

    /**
     * Clicks every ImageButton child of the toolbar instead of looking one up by id, then plays
     * frames so the slide completes before asserting the drawer is open.
     */
    private void openWithMenuButton() {
        final Toolbar toolbar = (Toolbar) mHome.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        frames();
        assertTrue(mDrawer.isDrawerOpen(GravityCompat.START));
    }

    /** Clicks the drawer row showing the text: a group expands, an entry calls the screen. */
    private void clickEntry(int textResId) {
        final int position = position(textResId);
        // setSelection scrolls the row into view so that it exists as a child. Children are
        // indexed from the first visible position, so row 17 with row 10 at the top is child 7.
        mMenu.setSelection(position);
        frames();
        final View row = mMenu.getChildAt(position - mMenu.getFirstVisiblePosition());
        // Comparing the row's text before clicking makes a wrong position fail here rather than as
        // a wrong screen later.
        assertEquals(mHome.getString(textResId), ((TextView) row.findViewById(R.id.text)).getText());
        // performItemClick goes through the ExpandableListView's own handling, which expands or
        // collapses a group row and passes a child row to the child click listener.
        mMenu.performItemClick(row, position, mMenu.getItemIdAtPosition(position));
        frames();
    }

    /** The row of the drawer showing the text, or -1 (in a closed group). */
    private int position(int textResId) {
        // Scans every flattened row, group headers and visible children alike. Only DrawerMenuItem
        // items with the same text resource match, and the first match wins.
        for (int position = 0; position < mMenu.getCount(); position++) {
            final Object item = mMenu.getItemAtPosition(position);
            if (item instanceof DrawerMenuItem && ((DrawerMenuItem) item).textResId == textResId) {
                return position;
            }
        }
        return -1;
    }

    /** Robolectric draws no frames: play those that slide the drawer and lay out the menu. */
    private void frames() {
        // Forty 16 ms steps advance about 640 ms. computeScroll after each step lets the drawer's
        // scroller move with the looper clock, which a real frame would otherwise trigger.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            mDrawer.computeScroll();
        }
    }
}
