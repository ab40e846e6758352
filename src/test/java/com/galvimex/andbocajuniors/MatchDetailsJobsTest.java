package com.galvimex.andbocajuniors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.galvimex.andbocajuniors.adapters.TwitterRecyclerAdapter;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.dialog.AlertsDialogFragment;
import com.galvimex.andbocajuniors.fragments.twitter.TwitterRecyclerFragment;
import com.galvimex.andbocajuniors.phone.HomeActivity;
import com.galvimex.andbocajuniors.phone.MatchDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MatchDetailsJobsTest {

    @Test
    public void headerRefreshesUpGoesBackAndAlertsAreSaved() {
        AppHost.feeds();
        Application app = RuntimeEnvironment.getApplication();
        // The cup's quarter-final, still to play, opened from the home pager.
        MatchDetailsActivity details = open(3021, false);
        assertEquals("PUE", text(details, R.id.abbrev_team_1));
        assertEquals("RIB", text(details, R.id.abbrev_team_2));
        assertEquals("-", text(details, R.id.score_1));
        assertEquals("Copa Nacional", text(details, R.id.stadium));
        // The events tab counts down to the kick-off, 16 days away less the seconds gone by.
        View events = page(details, 1).getView();
        assertEquals("15", ((TextView) events.findViewById(R.id.day)).getText().toString());
        assertEquals("días", ((TextView) events.findViewById(R.id.title_days)).getText().toString());

        // A minute later the header is asked for again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        boolean refreshed = false;
        for (Intent request : shadowOf(app).getAllStartedServices()) {
            refreshed |= request.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == DataService.WORKER_TYPE.GET_MATCH.ordinal();
        }
        assertTrue(refreshed);
        AppHost.settle();

        // Alerts for goals, saved with the stand-in: the match opened again shows them.
        Switch goals = alertSwitch(details, R.id.goals);
        assertFalse(goals.isChecked());
        goals.setChecked(true);
        ((DialogFragment) details.getSupportFragmentManager().findFragmentByTag(AlertsDialogFragment.TAG))
                .getDialog().findViewById(R.id.save).performClick();
        AppHost.settle();
        assertTrue(alertSwitch(open(3021, true), R.id.goals).isChecked());

        // Up goes to the home screen, the parent, from the pager (the host does not carry out
        // navigateUpTo), and back to the list from a match row.
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertEquals(HomeActivity.class.getName(), NavUtils.getParentActivityIntent(details).getComponent().getClassName());
        assertFalse(details.isFinishing());
        MatchDetailsActivity fromRow = open(3021, true);
        shadowOf(fromRow).clickMenuItem(android.R.id.home);
        assertTrue(fromRow.isFinishing());
        assertNull(shadowOf(fromRow).getNextStartedActivity());
    }

    @Test
    public void countdownStopsWhenTheMatchScreenCloses() {
        AppHost.feeds();
        ActivityController<MatchDetailsActivity> screen = Robolectric.buildActivity(MatchDetailsActivity.class,
                MatchDetailsActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 3021, false)).setup();
        AppHost.settle();
        // The events tab's countdown ticks each second (message 1123) until the kick-off, 16 days away.
        Handler ticks = ReflectionHelpers.getField(page(screen.get(), 1), "mHandler");
        assertTrue(ticks.hasMessages(1123));
        screen.pause().stop().destroy();
        assertFalse(ticks.hasMessages(1123));
    }

    @Test
    public void tabsShowTheMatchFromTheStandIn() throws InterruptedException {
        AppHost.feeds();
        // The club at home against Racing del Norte, being played (minute 52, 2-1).
        MatchDetailsActivity details = open(1061, false);
        assertEquals("52'", text(details, R.id.competition_time));

        // Twitter: the club's timeline from the Twitter stand-in.
        RecyclerView tweets = (RecyclerView) page(details, 0).getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < 1000 && tweets.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("ExampleClubAccount", ((TwitterRecyclerAdapter) tweets.getAdapter()).getTweets().get(0).user.screenName);
        // The page is the screen's only Twitter fragment, with no hidden copy to load the timeline
        // again and take the results meant for the page.
        int twitterFragments = 0;
        for (Fragment fragment : details.getSupportFragmentManager().getFragments()) {
            twitterFragments += fragment instanceof TwitterRecyclerFragment ? 1 : 0;
        }
        assertEquals(1, twitterFragments);

        // Events: the timeline, latest first, down to the kick-off marker.
        ListView timeline = (ListView) page(details, 1).getView().findViewById(R.id.list);
        View start = timeline.getAdapter().getView(timeline.getCount() - 1, null, timeline);
        assertEquals("inicio del partido", ((TextView) start.findViewById(R.id.text)).getText().toString());
        assertTrue(timeline.getCount() > 2);

        // Lineups: eleven pins a side, the goalkeeper behind the forwards.
        ViewGroup pitch = (ViewGroup) page(details, 2).getView().findViewById(R.id.home);
        assertEquals(11, pitch.getChildCount());
        assertEquals("Martín Ocampo", ((TextView) pitch.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertTrue(pitch.getChildAt(0).getTop() < pitch.getChildAt(10).getTop());

        // Players: grouped by position, the goalkeepers first.
        ExpandableListView players = (ExpandableListView) page(details, 3).getView().findViewById(R.id.list);
        assertEquals(4, players.getExpandableListAdapter().getGroupCount());
        View keepers = players.getExpandableListAdapter().getChildView(0, 0, true, null, players);
        assertEquals("Martín Ocampo", ((TextView) keepers.findViewById(R.id.home_player)).getText().toString());

        // Stats: paired values, possession adding up to 100.
        ListView stats = (ListView) page(details, 4).getView().findViewById(R.id.list);
        boolean possession = false;
        for (int i = 0; i < stats.getCount(); i++) {
            View row = stats.getAdapter().getView(i, null, stats);
            if ("Posesión".equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
                possession = Integer.parseInt(((TextView) row.findViewById(R.id.home_stat)).getText().toString())
                        + Integer.parseInt(((TextView) row.findViewById(R.id.away_stat)).getText().toString()) == 100;
            }
        }
        assertTrue(possession);

        // Last clashes: the past meetings, then the summary counting them.
        ExpandableListView clashes = (ExpandableListView) page(details, 5).getView().findViewById(R.id.list);
        int groups = clashes.getExpandableListAdapter().getGroupCount();
        assertTrue(groups > 1);
        View summary = clashes.getExpandableListAdapter().getGroupView(groups - 1, false, null, clashes);
        View played = summary.findViewById(R.id.matches);
        assertEquals("Partidos jugados", ((TextView) played.findViewById(R.id.title)).getText().toString());
        assertEquals(String.valueOf(groups - 1), ((TextView) played.findViewById(R.id.team1_value)).getText().toString());
    }

    private static MatchDetailsActivity open(long id, boolean fromList) {
        MatchDetailsActivity activity = Robolectric.buildActivity(MatchDetailsActivity.class,
                MatchDetailsActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), id, fromList)).setup().get();
        AppHost.settle();
        return activity;
    }

    /** The tab at a position, once the user has swiped to it. */
    private static Fragment page(MatchDetailsActivity activity, int position) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(position, false);
        AppHost.settle();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private static String text(MatchDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the alerts dialog from the menu and gives the switch of one row. */
    private static Switch alertSwitch(MatchDetailsActivity activity, int row) {
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.alerts_menu).isVisible());
        shadowOf(activity).clickMenuItem(R.id.alerts_menu);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(AlertsDialogFragment.TAG);
        return (Switch) dialog.getDialog().findViewById(row).findViewById(R.id.switch_button);
    }
}
