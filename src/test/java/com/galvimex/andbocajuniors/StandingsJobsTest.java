/*
 * Opens the standings screen over the feeds AppHost prepares and checks its pages. It then
 * switches competition through the menu dialog, saves a goals alert on a knock-out match, opens
 * that match and reopens the screen. The private helper open builds the activity from the
 * standings action intent and settles pending work. The helper list finds a page's ListView among
 * the child fragments of the standings fragment. The last checks depend on this order, since the
 * second screen must read back the choice and the alert saved from the first.
 */
package com.galvimex.andbocajuniors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andbocajuniors.bo.Competition;
import com.galvimex.andbocajuniors.fragments.standings.CardsPage;
import com.galvimex.andbocajuniors.fragments.standings.KnockOutPage;
import com.galvimex.andbocajuniors.fragments.standings.StandingsPage;
import com.galvimex.andbocajuniors.fragments.standings.TopScorersPage;
import com.galvimex.andbocajuniors.helpers.IntentActionHelper;
import com.galvimex.andbocajuniors.phone.MatchDetailsActivity;
import com.galvimex.andbocajuniors.phone.StandingsActivity;
import com.galvimex.gsm.bo.Match;
import com.galvimex.gsm.bo.Player;
import com.galvimex.gsm.bo.Ranking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StandingsJobsTest {

    @Test
    public void standingsShowTheChosenCompetitionAndKeepTheChoiceAndTheAlerts() {
        AppHost.feeds();
        StandingsActivity activity = open();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The league, first from the stand-in: a flat table with the club's row checked.
        assertEquals(3, pager.getAdapter().getCount());
        ListView table = list(activity, StandingsPage.class);
        assertEquals(6, table.getCount());
        assertEquals(1, ((Ranking) table.getItemAtPosition(table.getCheckedItemPosition())).tid);
        // Top scorers and cards: the club's players in orange, the others in white.
        for (ListView players : new ListView[]{list(activity, TopScorersPage.class), list(activity, CardsPage.class)}) {
            assertTrue(players.getCount() > 0);
            for (int i = 0; i < players.getCount(); i++) {
                // getView with a null convertView inflates every row, including rows off screen. A
                // tid of 1 must give 0xFFE65100 and any other tid 0xFFFFFFFF.
                TextView name = (TextView) players.getAdapter().getView(i, null, players).findViewById(R.id.label);
                boolean club = ((Player) players.getItemAtPosition(i)).tid == 1;
                assertEquals(club ? 0xFFE65100 : 0xFFFFFFFF, name.getCurrentTextColor());
            }
        }

        // The competition button lists the three competitions, no "all"; choose the Libertadores.
        shadowOf(activity).clickMenuItem(R.id.competitionButtun);
        AppHost.settle();
        // The dialog is registered in the standings fragment's child fragment manager under the
        // tag CalendarFragment, not in the activity's own manager.
        FragmentManager fm = activity.getSupportFragmentManager().findFragmentById(R.id.standings).getChildFragmentManager();
        ListView choices = (ListView) ((DialogFragment) fm.findFragmentByTag("CalendarFragment")).getDialog().findViewById(R.id.list);
        assertEquals(3, choices.getCount());
        assertEquals(54, ((Competition) choices.getItemAtPosition(1)).cid);
        // Position 1 holds the competition with cid 54, checked just above; choosing it reloads
        // every page.
        choices.performItemClick(null, 1, 1);
        AppHost.settle();

        // A fourth pager page appears at index 1, and the table list now begins with a group name
        // string before its Ranking rows.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("ELIMINATORIAS", pager.getAdapter().getPageTitle(1));
        table = list(activity, StandingsPage.class);
        assertEquals("Grupo A", table.getItemAtPosition(0));
        assertEquals(1, ((Ranking) table.getItemAtPosition(table.getCheckedItemPosition())).tid);
        // Knock-out rounds, last first: the final is still to play and gets an alert for goals.
        ListView rounds = list(activity, KnockOutPage.class);
        assertEquals("Final", rounds.getItemAtPosition(0));
        // Round headers and Match rows share one list, so the final's header sits at 0 and its
        // match 5481 at 1.
        assertEquals(5481, ((Match) rounds.getItemAtPosition(1)).id);
        View finalRow = rounds.getAdapter().getView(1, null, rounds);
        View bell = finalRow.findViewById(R.id.alerts);
        assertTrue(bell.isEnabled());
        assertFalse(bell.isActivated());
        // The bell opens the alert choices inside the row. Checking goals and pressing save sends
        // the alert, and settle waits for the answer.
        bell.performClick();
        ((Checkable) finalRow.findViewById(R.id.goals_checkbox)).setChecked(true);
        finalRow.findViewById(R.id.save).performClick();
        AppHost.settle();
        // A match row opens its details, which go back here on Up.
        rounds.performItemClick(null, 1, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(5481, details.getLongExtra("extra_match_id", 0));
        assertTrue(details.getBooleanExtra("from_launch", false));
        activity.finish();

        // Opened again: the Libertadores is remembered and the stand-in has the final's alert.
        activity = open();
        // The activity is a new instance, so four pages and the activated bell can only come from
        // state kept outside the first screen.
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        rounds = list(activity, KnockOutPage.class);
        assertTrue(rounds.getAdapter().getView(1, null, rounds).findViewById(R.id.alerts).isActivated());
    }

    private static StandingsActivity open() {
        // Built from the intent the app itself uses for standings. Settling lets the feed requests
        // answer before any check runs.
        StandingsActivity activity = Robolectric.buildActivity(StandingsActivity.class,
                IntentActionHelper.getStandingsActionIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppHost.settle();
        return activity;
    }

    private static ListView list(StandingsActivity activity, Class<? extends Fragment> page) {
        Fragment standings = activity.getSupportFragmentManager().findFragmentById(R.id.standings);
        for (Fragment f : standings.getChildFragmentManager().getFragments()) {
            // Only pages the pager has already created are found. A page not among them fails with
            // its simple class name.
            if (page.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }
}
