/*
 * Drives the calendar screens end to end under Robolectric with native graphics. Each test opens
 * Home, taps a drawer entry, builds whichever activity the tap recorded and calls AppHost.settle
 * so the feed requests finish before any assertion. The helpers reach views through fragments and
 * adapters, render month cells into bitmaps to count pixels of an exact color, and press menus,
 * dialogs and row controls. Every opener reads shadowOf(...).getNextStartedActivity, so the click
 * that starts a screen must come first. Saved alerts are checked by building the month screen
 * again and reading its switches or row boxes. UpShadow makes Up start the parent and finish the
 * current screen.
 */
package com.galvimex.andbocajuniors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Checkable;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andbocajuniors.bo.Competition;
import com.galvimex.andbocajuniors.menu.item.BaseDrawerMenuItem;
import com.galvimex.andbocajuniors.phone.CalendarActivity;
import com.galvimex.andbocajuniors.phone.CalendarMatchesActivity;
import com.galvimex.andbocajuniors.phone.HomeActivity;
import com.galvimex.andbocajuniors.phone.MatchDetailsActivity;
import com.galvimex.andbocajuniors.utils.DateUtils;
import com.galvimex.gsm.bo.Match;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The calendar, a month's matches, team alerts and a match's alerts, reached from the drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CalendarJobsTest.UpShadow.class)
public class CalendarJobsTest {

    /**
     * Exact ARGB values that pixels() compares against. Filtering is checked by one count falling
     * to 0 while the other stays positive.
     */
    private static final int LEAGUE = 0xFF1E88E5, CUP = 0xFF43A047;

    @Test
    public void calendarDrawsMatchDaysAndRemembersTheChosenCompetition() throws Exception {
        final AppCompatActivity calendar = openCalendar();
        final ExpandableListView years = years(calendar);
        assertTrue(years.getExpandableListAdapter().getGroupCount() > 0);
        assertTrue(pixels(months(years), LEAGUE) > 0);
        assertTrue(pixels(months(years), CUP) > 0);

        // Kept by reference: the pull must install a new adapter object, whatever the new data
        // holds.
        final ExpandableListAdapter shown = years.getExpandableListAdapter();
        pull(calendar.getSupportFragmentManager().findFragmentById(R.id.calendar).getView().findViewById(R.id.refresh_layout));
        assertNotSame(shown, years.getExpandableListAdapter());

        // Opens the competitions dialog; choose() idles the looper before reading it, so the
        // dialog fragment is attached by then.
        shadowOf(calendar).clickMenuItem(R.id.competitionButtun);
        final FragmentManager dialogs = calendar.getSupportFragmentManager().findFragmentById(R.id.calendar).getChildFragmentManager();
        final List<String> names = choose(dialogs, "Copa Nacional");
        // The all-competitions entry must come last in the dialog's list.
        assertEquals(calendar.getString(R.string.calendar_all_competitions), names.get(names.size() - 1));
        assertEquals(0, pixels(months(years), LEAGUE));
        assertTrue(pixels(months(years), CUP) > 0);

        // A second CalendarActivity built from the same intent must still show only the chosen
        // competition, so the choice outlives the first activity.
        final ActivityController<CalendarActivity> turned = Robolectric.buildActivity(CalendarActivity.class, calendar.getIntent()).setup();
        final AppCompatActivity again = turned.get();
        AppHost.settle();
        assertEquals(0, pixels(months(years(again)), LEAGUE));
        assertTrue(pixels(months(years(again)), CUP) > 0);

        // Turned with the competitions dialog open, the screen lists the all-competitions entry once.
        shadowOf(again).clickMenuItem(R.id.competitionButtun);
        // Runs the pending transaction that shows the dialog, so it is part of the state that
        // recreate() saves and restores.
        shadowOf(Looper.getMainLooper()).idle();
        turned.recreate();
        AppHost.settle();
        final List<String> listed = choose(turned.get().getSupportFragmentManager().findFragmentById(R.id.calendar).getChildFragmentManager(), "Copa Nacional");
        // A count of exactly 1 means the restored dialog does not add the all-competitions entry a
        // second time.
        assertEquals(1, Collections.frequency(listed, again.getString(R.string.calendar_all_competitions)));
    }

    @Test
    public void aMonthOpensItsMatchesFiltersThemAndGoesBack() throws Exception {
        final AppCompatActivity calendar = openCalendar();
        final List<View> months = months(years(calendar));
        // The middle month is used. Its tag is an MM-yyyy string, which is parsed and formatted
        // again as LLLL yyyy to get the title the first row must show.
        final View month = months.get(months.size() / 2);
        final AppCompatActivity screen = open(calendar, month);
        final ListView list = (ListView) screen.findViewById(R.id.list);
        final String title = DateUtils.formatDate("LLLL yyyy", DateUtils.parseDate("MM-yyyy", (String) month.getTag()));
        assertEquals(title, text(list.getChildAt(0)));

        // The first finished match and the first one that is neither finished nor live; the month
        // must contain both for the lines below to work.
        final Match played = match(list, true), next = match(list, false);
        final View finished = row(list, played.id);
        assertEquals(played.part_b1_abbrev_name, ((TextView) finished.findViewById(R.id.team2_name)).getText().toString());
        assertEquals(String.valueOf(played.full_score_b), ((TextView) finished.findViewById(R.id.team2_score)).getText().toString());
        assertEquals(View.VISIBLE, finished.findViewById(R.id.score_container).getVisibility());
        assertEquals(View.VISIBLE, row(list, next.id).findViewById(R.id.start_time).getVisibility());
        // The match with id 1061 in the feed data must be labelled live at minute 52.
        assertEquals(screen.getString(R.string.matches_live) + " - 52'", ((TextView) row(list, 1061).findViewById(R.id.competition)).getText().toString());
        final ImageView logo = (ImageView) row(list, next.id).findViewById(R.id.team1_logo);
        // Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each time so the
        // logo loaded off the main thread can be posted to the view.
        for (int i = 0; i < 500 && logo.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(logo.getDrawable());

        // Passes the row and its adapter position. The started intent must name
        // MatchDetailsActivity and carry the match id as extra_match_id.
        list.performItemClick(row(list, next.id), position(list, next.id), 0);
        final Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(MatchDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(next.id, details.getLongExtra("extra_match_id", -1));

        shadowOf(screen).clickMenuItem(R.id.competitionButtun);
        choose(screen.getSupportFragmentManager(), "Copa Nacional");
        int cup = 0;
        // Only Match items are checked. Section rows are skipped, and every match left after
        // picking the cup competition must have fk_compc_id 30.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Match) {
                assertEquals(30, ((Match) list.getItemAtPosition(i)).fk_compc_id);
                cup++;
            }
        }
        assertTrue(cup > 0);

        // Refreshing must give the same row count, so a reload replaces the rows rather than
        // adding to them.
        final int rows = list.getCount();
        pull(screen.findViewById(R.id.refresh_layout));
        assertEquals(rows, list.getCount());

        final Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        // Child 0 of the toolbar is taken to be the Up button. With UpShadow, tapping it starts
        // CalendarActivity and finishes this screen.
        toolbar.getChildAt(0).performClick();
        assertEquals(CalendarActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void teamAlertsAreSavedForTheTeamAndEveryUpcomingMatch() throws Exception {
        final AppCompatActivity calendar = openCalendar();
        AppCompatActivity screen = open(calendar, months(years(calendar)).get(0));
        final MenuItem alerts = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.alerts_menu);
        assertTrue(alerts.isVisible());
        // All three team alerts start switched on.
        assertEquals("111", teamAlerts(screen));

        shadowOf(screen).clickMenuItem(R.id.alerts_menu);
        shadowOf(Looper.getMainLooper()).idle();
        final DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("AlertsDialogFragment");
        // Switches every team alert off in the dialog's order (lineups, events, goals), then saves
        // and settles so the save request has finished.
        for (int id : new int[]{R.id.lineups, R.id.events, R.id.goals}) {
            ((Checkable) dialog.getDialog().findViewById(id).findViewById(R.id.switch_button)).setChecked(false);
        }
        dialog.getDialog().findViewById(R.id.save).performClick();
        AppHost.settle();
        // The icon is identified by the resource it was created from, which the shadow records.
        assertEquals(R.drawable.ic_action_alerts_disabled, shadowOf(((Toolbar) screen.findViewById(R.id.toolbar))
                .getMenu().findItem(R.id.alerts_menu).getIcon()).getCreatedFromResId());

        // A new month screen reads the saved team alerts; its first upcoming match must also start
        // with all three boxes clear.
        screen = open(calendar, months(years(calendar)).get(0));
        assertEquals("000", teamAlerts(screen));
        final ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals("000", matchAlerts(list, match(list, false).id));
    }

    @Test
    public void aMatchsAlertsAreRegisteredAndUnregistered() throws Exception {
        final AppCompatActivity calendar = openCalendar();
        final View month = months(years(calendar)).get(0);
        ListView list = (ListView) open(calendar, month).findViewById(R.id.list);
        // The first upcoming match, whose row alerts start as all on.
        final long next = match(list, false).id;
        assertEquals("111", matchAlerts(list, next));
        // Saving goals only gives "001" and an activated bell; saving none gives "000" and a bell
        // that is not activated.
        saveMatchAlerts(list, next, false, false, true);
        list = (ListView) open(calendar, month).findViewById(R.id.list);
        assertEquals("001", matchAlerts(list, next));
        assertTrue(row(list, next).findViewById(R.id.alerts).isActivated());

        saveMatchAlerts(list, next, false, false, false);
        list = (ListView) open(calendar, month).findViewById(R.id.list);
        assertEquals("000", matchAlerts(list, next));
        assertFalse(row(list, next).findViewById(R.id.alerts).isActivated());

        // Put off, the match keeps a usable bell that shows its own alerts, also in a row recycled
        // from another match's.
        final int status = AppHost.feeds().setMatchStatus(next, 3);
        // The proxy port property is kept, then set to the feed server's port for the block below,
        // and put back in the finally clause.
        final String proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(AppHost.feeds().port()));
        try {
            list = (ListView) open(calendar, month).findViewById(R.id.list);
            final int at = position(list, next);
            // A null convertView builds a new row. It must show the postponed string in upper
            // case, and "10000" means an enabled bell that is not activated with every box clear.
            final View fresh = list.getAdapter().getView(at, null, list);
            assertEquals(list.getContext().getString(R.string.postponed).toUpperCase(), ((TextView) fresh.findViewById(R.id.competition_time)).getText().toString());
            assertEquals("10000", bell(fresh));
            for (int i = 0; i < list.getCount(); i++) {
                if (i != at && list.getItemAtPosition(i) instanceof Match) {
                    // Each other match's row is built and then rebound to the put-off match, so
                    // none of that match's bell or box state may carry over.
                    final View recycled = list.getAdapter().getView(i, null, list);
                    assertEquals("10000", bell(list.getAdapter().getView(at, recycled, list)));
                }
            }
        } finally {
            // setMatchStatus returned the earlier status, which is restored here so the other
            // tests see the feed as it was.
            AppHost.feeds().setMatchStatus(next, status);
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    /** Home, then the drawer's calendar entry. */
    private static AppCompatActivity openCalendar() {
        // Starts the feed server before Home makes its first request.
        AppHost.feeds();
        final AppCompatActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHost.settle();
        final ExpandableListView drawer = (ExpandableListView) home.getSupportFragmentManager()
                .findFragmentById(R.id.drawer_menu).getView();
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            // Clicks the group whose id is 20, turning its packed group position into the list's
            // flat position for performItemClick.
            if (((BaseDrawerMenuItem) drawer.getExpandableListAdapter().getGroup(i)).id == 20) {
                drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), 0);
            }
        }
        // The drawer click is only recorded, so the calendar is built from that intent and settled
        // until its data has loaded.
        final Intent intent = shadowOf(home).getNextStartedActivity();
        final AppCompatActivity calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        AppHost.settle();
        return calendar;
    }

    /**
     * The expandable list inside the fragment at R.id.calendar.
     */
    private static ExpandableListView years(AppCompatActivity calendar) {
        return (ExpandableListView) calendar.getSupportFragmentManager().findFragmentById(R.id.calendar).getView().findViewById(R.id.list);
    }

    /** The months that have matches, as the list draws them, oldest year last. */
    private static List<View> months(ExpandableListView years) {
        // Each child of a year is a pair of month views. Only views carrying a tag count as
        // months, and the tag is the MM-yyyy string that open() and the title check rely on.
        final ExpandableListAdapter adapter = years.getExpandableListAdapter();
        final List<View> months = new ArrayList<>();
        for (int year = 0; year < adapter.getGroupCount(); year++) {
            for (int row = 0; row < adapter.getChildrenCount(year); row++) {
                final View pair = adapter.getChildView(year, row, false, null, years);
                // Builds each pair without a convertView and lays it out 480 px wide, so the month
                // views have a size before pixels() draws them.
                pair.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
                pair.layout(0, 0, 480, pair.getMeasuredHeight());
                for (int id : new int[]{R.id.month_view1, R.id.month_view2}) {
                    if (pair.findViewById(id).getTag() != null) {
                        months.add(pair.findViewById(id));
                    }
                }
            }
        }
        return months;
    }

    private static int pixels(List<View> views, int color) {
        int count = 0;
        for (View view : views) {
            // Draws each view into an ARGB_8888 bitmap of its laid-out size. Only pixels exactly
            // equal to the color are counted, so blended edge pixels add nothing.
            final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            for (int x = 0; x < bitmap.getWidth(); x++) {
                for (int y = 0; y < bitmap.getHeight(); y++) {
                    count += bitmap.getPixel(x, y) == color ? 1 : 0;
                }
            }
        }
        return count;
    }

    /** Picks the named competition in the open competition dialog; returns every name it lists. */
    private static List<String> choose(FragmentManager fragments, String name) {
        // The menu click only schedules the dialog, so the looper is idled before the fragment
        // tagged CalendarFragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) ((DialogFragment) fragments.findFragmentByTag("CalendarFragment")).getDialog().findViewById(R.id.list);
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((Competition) list.getItemAtPosition(i)).comp_name);
        }
        // Clicks the list position of the first item with that name; the second idle lets the
        // screen apply the choice before the caller checks it.
        list.performItemClick(null, names.indexOf(name), 0);
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    /** Pulls the list down as far as the refresh starts, then waits for the reload. */
    private static void pull(View refreshLayout) throws Exception {
        // The refresh listener is reached through the layout's private mListener field by
        // reflection.
        final Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout) refreshLayout).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
        AppHost.settle();
        assertFalse(((SwipeRefreshLayout) refreshLayout).isRefreshing());
    }

    /** Taps a month of the calendar and returns the month's matches as they load. */
    private static AppCompatActivity open(Activity calendar, View month) {
        // Clicking the month records the intent; the matches screen is built from it and settled
        // until its matches have loaded.
        month.performClick();
        final Intent intent = shadowOf(calendar).getNextStartedActivity();
        final AppCompatActivity screen = Robolectric.buildActivity(CalendarMatchesActivity.class, intent).setup().get();
        AppHost.settle();
        return screen;
    }

    /** The list's first finished, or first upcoming, match. */
    private static Match match(ListView list, boolean finished) {
        for (int i = 0; i < list.getCount(); i++) {
            final Object item = list.getItemAtPosition(i);
            // A finished match for true; for false, the first that is neither finished nor live.
            // Gives null when the list has none.
            if (item instanceof Match && (finished ? ((Match) item).isFinished() : !((Match) item).isFinished() && !((Match) item).isLive())) {
                return (Match) item;
            }
        }
        return null;
    }

    private static int position(ListView list, long matchId) {
        // The adapter position of the match with that id, or -1.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Match && ((Match) list.getItemAtPosition(i)).id == matchId) {
                return i;
            }
        }
        return -1;
    }

    /** Scrolls to the match's row and returns it. */
    private static View row(ListView list, long matchId) {
        // setSelection scrolls to the row, and the idle lays it out. The child index is the
        // adapter position minus the first visible position, because the list only holds views for
        // visible rows.
        list.setSelection(position(list, matchId));
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position(list, matchId) - list.getFirstVisiblePosition());
    }

    private static String text(View view) {
        return ((TextView) view.findViewById(R.id.text)).getText().toString();
    }

    /** The team alert switches (lineups, events, goals) the alerts dialog opens with, as "101". */
    private static String teamAlerts(AppCompatActivity screen) {
        // Opens the alerts dialog, reads the three switches in order, then dismisses it and idles
        // so the dialog is gone before the next step.
        shadowOf(screen).clickMenuItem(R.id.alerts_menu);
        shadowOf(Looper.getMainLooper()).idle();
        final DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("AlertsDialogFragment");
        String flags = "";
        for (int id : new int[]{R.id.lineups, R.id.events, R.id.goals}) {
            flags += ((Checkable) dialog.getDialog().findViewById(id).findViewById(R.id.switch_button)).isChecked() ? "1" : "0";
        }
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return flags;
    }

    /** The alert box's boxes (lineups, events, goals) of the match's row, as "101". */
    private static String matchAlerts(ListView list, long matchId) {
        final View row = row(list, matchId);
        String flags = "";
        // Reads the three boxes of the row as it is currently bound, in lineups, events, goals
        // order.
        for (int id : new int[]{R.id.lineup_checkbox, R.id.events_checkbox, R.id.goals_checkbox}) {
            flags += ((Checkable) row.findViewById(id)).isChecked() ? "1" : "0";
        }
        return flags;
    }

    /** The bell of a match's row (enabled, activated) and its alert box's boxes, as "10101". */
    private static String bell(View row) {
        // The first two flags are the bell's enabled and activated states, followed by the three
        // boxes, so "10000" is an enabled, inactive bell with nothing checked.
        final View alerts = row.findViewById(R.id.alerts);
        String flags = (alerts.isEnabled() ? "1" : "0") + (alerts.isActivated() ? "1" : "0");
        for (int id : new int[]{R.id.lineup_checkbox, R.id.events_checkbox, R.id.goals_checkbox}) {
            flags += ((Checkable) row.findViewById(id)).isChecked() ? "1" : "0";
        }
        return flags;
    }

    private static void saveMatchAlerts(ListView list, long matchId, boolean lineups, boolean events, boolean goals) {
        // Tapping the bell opens the row's alert box. The row is looked up again after the tap, so
        // the checks and clicks below go to whichever view shows that match now.
        row(list, matchId).findViewById(R.id.alerts).performClick();
        final View row = row(list, matchId);
        assertEquals(View.VISIBLE, row.findViewById(R.id.alerts_box).getVisibility());
        ((Checkable) row.findViewById(R.id.lineup_checkbox)).setChecked(lineups);
        ((Checkable) row.findViewById(R.id.events_checkbox)).setChecked(events);
        ((Checkable) row.findViewById(R.id.goals_checkbox)).setChecked(goals);
        // Saves and settles until the save request has finished.
        row.findViewById(R.id.save).performClick();
        AppHost.settle();
    }

    /** Plays the system's part for Up, which Robolectric leaves undone: the parent comes back, this screen goes. */
    @Implements(Activity.class)
    public static class UpShadow extends ShadowActivity {
        /**
         * Robolectric injects the activity this shadow stands behind, so navigateUpTo can start
         * the parent and finish it.
         */
        @RealObject
        private Activity mActivity;

        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            mActivity.startActivity(upIntent);
            mActivity.finish();
            return true;
        }
    }
}
