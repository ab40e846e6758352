/*
 * Shows one match, chosen by the id in the launch intent: a header with teams, logos, score and
 * time, and a six-page pager of match fragments. onCreate starts a GET_MATCH request that repeats
 * every 60 seconds and a one-off GET_MATCHES_ALERTS request. Both results arrive in
 * onRequestFinishedSuccess, which fills the header, hands the match to the pager, broadcasts it
 * locally and redraws the options menu. The alerts menu item appears only once alerts have loaded
 * and the match can still take alerts. Changes made in AlertsDialogFragment come back through
 * onTeamAlertsChange, which stores them and sends registration requests.
 */
package com.galvimex.andbocajuniors.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataActivityWithUp;
import com.galvimex.andbocajuniors.bo.AlertMatch;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.data.RequestManagerHelper;
import com.galvimex.andbocajuniors.dialog.AlertsDialogFragment;
import com.galvimex.andbocajuniors.fragments.match.MatchDetailsEventsFragment;
import com.galvimex.andbocajuniors.fragments.match.MatchDetailsLastClashesFragment;
import com.galvimex.andbocajuniors.fragments.match.MatchDetailsLineupsFragment;
import com.galvimex.andbocajuniors.fragments.match.MatchDetailsPlayersFragment;
import com.galvimex.andbocajuniors.fragments.match.MatchDetailsStatsFragment;
import com.galvimex.andbocajuniors.fragments.twitter.TwitterRecyclerFragment;
import com.galvimex.andbocajuniors.helpers.AppHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.gsm.bo.Match;
import com.viewpagerindicator.TitlePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class MatchDetailsActivity extends NetcoDataActivityWithUp implements AlertsDialogFragment.OnTeamAlertsChangedListener {

    private static final String EXTRA_MATCH_ID = "extra_match_id";
    private static final String EXTRA_FROM_LAUNCH = "from_launch";
    /**
     * 60 seconds between automatic reloads of the match.
     */
    private static final long REFRESH_PERIOD = 60 * DateUtils.SECOND_IN_MILLIS;

    /**
     * Child 0 shows until the first request finishes, whether it succeeds or fails; child 1 shows
     * after that.
     */
    private ViewSwitcher mSwitcher;
    /**
     * Child 0 shows the match data; child 1 shows when a GET_MATCH result holds no match.
     */
    private ViewSwitcher mDataSwitcher;
    private ViewPager mPager;
    private MatchDetailsPagerAdapter mAdapter;

    private AsyncImageView mTeam1Logo;
    private AsyncImageView mTeam2Logo;

    private TextView mTeam1Name;
    private TextView mTeam2Name;

    private TextView mScore1;
    private TextView mScore2;

    private TextView mCompetitionTime;
    private TextView mCompetition;

    /**
     * Falls back to 0 when the intent has no id extra.
     */
    private long mMatchId;

    /**
     * Alert settings keyed by match id, rebuilt from each GET_MATCHES_ALERTS result.
     */
    private Map<Long, AlertMatch> mAlerts = new HashMap<Long, AlertMatch>();

    /**
     * When true, the home button goes back instead of up, returning to the screen that launched
     * this one.
     */
    private boolean mIsLaunchFromCalendar;

    // Indicates whether this match is able to change alert settings.
    private boolean mIsFutureMatch;
    private boolean mIsAlertsLoaded;

    /**
     * Alert choices for this match; if any is true the menu shows the enabled icon, and all three
     * seed AlertsDialogFragment.
     */
    private boolean mTeamLineups;
    private boolean mTeamEvents;
    private boolean mTeamGoals;

    public static void launch(Context context, long id, boolean isLaunchFromCalendar) {
        context.startActivity(getLaunchIntent(context, id, isLaunchFromCalendar));
    }

    public static Intent getLaunchIntent(Context context, long id, boolean isLaunchFromCalendar) {
        Intent intent = new Intent(context, MatchDetailsActivity.class);
        intent.putExtra(EXTRA_MATCH_ID, id);
        intent.putExtra(EXTRA_FROM_LAUNCH, isLaunchFromCalendar);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_match_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back_white);

        mMatchId = getIntent().getLongExtra(EXTRA_MATCH_ID, 0);
        mIsLaunchFromCalendar = getIntent().getBooleanExtra(EXTRA_FROM_LAUNCH, false);

        mSwitcher = (ViewSwitcher) findViewById(R.id.content_switcher);
        mDataSwitcher = (ViewSwitcher) findViewById(R.id.switcher_data);

        // Created with no match, so getCount is 0 and no pages exist until the first GET_MATCH
        // result calls setMatch.
        mAdapter = new MatchDetailsPagerAdapter(getSupportFragmentManager(), null);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        final TitlePageIndicator titleStrip = (TitlePageIndicator) findViewById(R.id.pager_title_strip);
        titleStrip.setViewPager(mPager);

        mTeam1Logo = (AsyncImageView) findViewById(R.id.flag_team_1);
        mTeam2Logo = (AsyncImageView) findViewById(R.id.flag_team_2);
        mTeam1Name = (TextView) findViewById(R.id.abbrev_team_1);
        mTeam2Name = (TextView) findViewById(R.id.abbrev_team_2);
        mScore1 = (TextView) findViewById(R.id.score_1);
        mScore2 = (TextView) findViewById(R.id.score_2);

        mCompetitionTime = (TextView) findViewById(R.id.competition_time);
        mCompetition = (TextView) findViewById(R.id.stadium);

        // The first load and the auto-refresh use the same parameters built from mMatchId; the
        // alerts request takes an empty bundle.
        loadRequest(DataService.WORKER_TYPE.GET_MATCH, RequestManagerHelper.getMatchParams(mMatchId));
        addAutoRefresh(RequestManagerHelper.getMatchParams(mMatchId), REFRESH_PERIOD, DataService.WORKER_TYPE.GET_MATCH);
        loadRequest(DataService.WORKER_TYPE.GET_MATCHES_ALERTS, new Bundle());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.match_details, menu);
        // The non-short-circuit | and & give the same result on booleans as || and &&. The item
        // stays hidden until the alert list has loaded and the latest match says alerts can be
        // edited.
        final int iconMenu = mTeamEvents | mTeamGoals | mTeamLineups ? R.drawable.ic_action_alerts_enabled : R.drawable.ic_action_alerts_disabled;
        menu.findItem(R.id.alerts_menu).setVisible(mIsAlertsLoaded & mIsFutureMatch);
        menu.findItem(R.id.alerts_menu).setIcon(iconMenu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go only to the Twitter page, found under the tag the pager adapter gives it,
        // and only when a result intent is present.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + MatchDetailsPagerAdapter.PAGE_TWITTER);
        if (data != null && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {
        // The loading view is dismissed by every finished request, whichever type arrives first.
        mSwitcher.setDisplayedChild(1);
        if (data != null) {
            switch (type) {
                case GET_MATCH:
                    Match match = data.getParcelable("result");
                    if (match != null) {
                        // Alerts are editable only when the match is neither finished, live nor
                        // cancelled (but postponed, 3), as in the calendar; recomputed on refresh.
                        mIsFutureMatch = !(match.isFinished() || match.isLive()) && (!AppHelper.isMatchCancel((int) match.fk_status_id) || match.fk_status_id == Match.STATUS_POSTPONED);
                        fillHeader(match);
                        mAdapter.setMatch(match);
                        mDataSwitcher.setDisplayedChild(0);
                        // Sent after each successful load, including every 60-second refresh, so
                        // local receivers get the current match under "extra_match".
                        broadcastUpdate(match);
                    } else {
                        mDataSwitcher.setDisplayedChild(1);
                    }
                    // Rebuilds the menu so the alerts item follows the new mIsFutureMatch.
                    invalidateOptionsMenu();
                    break;

                case GET_MATCHES_ALERTS:
                    mIsAlertsLoaded = true;
                    List<AlertMatch> matches = data.getParcelableArrayList("result");
                    // A null list counts as empty: the map is cleared and the three flags keep
                    // their previous values.
                    if (matches == null) {
                        matches = new ArrayList<AlertMatch>();
                    }
                    mAlerts.clear();
                    // The scan stops at this match's entry and copies its three flags; if no entry
                    // matches, the flags stay as they were.
                    for (AlertMatch alert : matches) {
                        mAlerts.put(alert.id, alert);
                        if (alert.id == mMatchId) {
                            mTeamLineups = alert.lineups;
                            mTeamEvents = alert.events;
                            mTeamGoals = alert.goals;
                            break;
                        }
                    }

                    invalidateOptionsMenu();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onTeamAlertsChange(final boolean lineups, final boolean events, final boolean goals) {
        mTeamLineups = lineups;
        mTeamEvents = events;
        mTeamGoals = goals;

        invalidateOptionsMenu();

        long teamId = Long.parseLong(getString(R.string.team_id));
        loadRequest(DataService.WORKER_TYPE.REGISTER_TEAM_ALERT, com.galvimex.andpush.data.RequestManagerHelper.getRegisterTeamAlertBundle(teamId, 0L, goals, events, lineups, getString(R.string.gcm_sender_id)));
        loadRequest(DataService.WORKER_TYPE.REGISTER_MATCH_ALERT, com.galvimex.andpush.data.RequestManagerHelper.getRegisterMatchAlertBundle(mMatchId, goals, events, lineups));
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app's process see
     * it.
     */
    private void broadcastUpdate(Match match) {
        Intent intent = new Intent("com.orange.andstarafrica.DATA_UPDATED");
        intent.putExtra("extra_match", match);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void fillHeader(Match match) {
        mCompetition.setText(match.comp_name);
        mTeam1Logo.setUrl(AppHelper.getTeamLogoUrl(match.part_a1_id, match.a1_has_pic));
        mTeam2Logo.setUrl(AppHelper.getTeamLogoUrl(match.part_b1_id, match.b1_has_pic));
        mTeam1Name.setText(match.part_a1_abbrev_name);
        mTeam2Name.setText(match.part_b1_abbrev_name);
        // Finished, live and cancelled matches show the full score only when both values are
        // non-negative; otherwise the score views keep their earlier text. Any other status shows
        // "-" for both teams.
        if (match.isFinished() || match.isLive() || AppHelper.isMatchCancel((int) match.fk_status_id)) {
            if (match.full_score_a >= 0 && match.full_score_b >= 0) {
                mScore1.setText(String.valueOf(match.full_score_a));
                mScore2.setText(String.valueOf(match.full_score_b));
            }
        } else {
            mScore1.setText("-");
            mScore2.setText("-");
        }

        // The pattern follows the device clock setting, e.g. "05/03 - 21:30" in 24-hour mode and
        // "05/03 - 09:30 PM" otherwise.
        final boolean is24HourMode = DateFormat.is24HourFormat(getApplicationContext());
        SimpleDateFormat dateFormat;

        if (is24HourMode) {
            dateFormat = new SimpleDateFormat("dd/MM '-' HH:mm");
        } else {
            dateFormat = new SimpleDateFormat("dd/MM '-' hh:mm a");
        }

        long millis;
        // Without a positive UTC time only the day is known, so eventday is formatted as "dd/MM"
        // in UTC and the date does not shift with the device time zone.
        if (match.datetime_utc > 0) {
            millis = match.datetime_utc;
        } else {
            dateFormat = new SimpleDateFormat("dd/MM");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            millis = match.eventday;
        }

        // Live matches show the current minute instead of the date.
        if (match.isLive()) {
            mCompetitionTime.setText(match.getMinutesTime());
        } else {
            mCompetitionTime.setText(dateFormat.format(new Date(millis)));
        }

        // Checked last, so a cancellation-type status replaces any time or date text with its
        // status name in capitals.
        if (AppHelper.isMatchCancel((int) match.fk_status_id)) {
            mCompetitionTime.setText(AppHelper.getMatchStatusString(this, (int) match.fk_status_id).toUpperCase());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When opened from the calendar, back returns there; otherwise up navigation is
                // used.
                if (mIsLaunchFromCalendar) onBackPressed();
                else onUpPressed();
                break;
            // The dialog starts from the current flags and reports changes back through
            // onTeamAlertsChange.
            case R.id.alerts_menu:
                final AlertsDialogFragment fragment = AlertsDialogFragment.newInstance(mTeamLineups, mTeamEvents, mTeamGoals);
                fragment.show(getSupportFragmentManager(), AlertsDialogFragment.TAG);
                break;
        }

        // Returns true for every item, including ones not handled above.
        return true;
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle data) {
        // Errors only dismiss the loading view; the data switcher keeps its current child.
        mSwitcher.setDisplayedChild(1);
    }

    /**
     * Page fragments are made on demand by getItem; every page but Twitter gets the current match
     * as its "extra_match" argument.
     */
    private class MatchDetailsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Page positions in display order; COUNT is 6, one for each position from 0 to 5.
         */
        private static final int PAGE_TWITTER = 0;
        private static final int PAGE_EVENTS = 1;
        private static final int PAGE_LINEUPS = 2;
        private static final int PAGE_PLAYERS = 3;
        private static final int PAGE_STATS = 4;
        private static final int PAGE_LAST_CLASHES = 5;
        private FragmentManager fragmentManager;

        private static final int COUNT = 6;

        private Match mMatch;

        public MatchDetailsPagerAdapter(FragmentManager fragmentManager, Match match) {
            super(fragmentManager);
            mMatch = match;
            this.fragmentManager = fragmentManager;
        }

        /**
         * notifyDataSetChanged makes the pager read getCount again, so the first call makes the
         * six pages appear.
         */
        public void setMatch(Match match) {
            mMatch = match;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f;
            switch (position) {
                // Position 0 (PAGE_TWITTER) and any position without its own case land here and
                // return at once, so this page gets no match argument.
                default:
                    // This page itself receives forwarded activity results.
                    f = TwitterRecyclerFragment.newInstance(AppHelper.TWITTER_TIMELINE);
                    return  f;
                case PAGE_EVENTS:
                    f = new MatchDetailsEventsFragment();
                    break;
                case PAGE_LINEUPS:
                    f = new MatchDetailsLineupsFragment();
                    break;
                case PAGE_PLAYERS:
                    f = new MatchDetailsPlayersFragment();
                    break;
                case PAGE_STATS:
                    f = new MatchDetailsStatsFragment();
                    break;
                case PAGE_LAST_CLASHES:
                    f = new MatchDetailsLastClashesFragment();
                    break;
            }

            Bundle matchBundle = new Bundle();
            matchBundle.putParcelable("extra_match", mMatch);
            f.setArguments(matchBundle);
            return f;
        }

        @Override
        public int getCount() {
            // No pages until a match is set, e.g. while the first GET_MATCH request is still
            // running.
            return mMatch == null ? 0 : COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case PAGE_EVENTS:
                    title = getString(R.string.match_details_page_title_events);
                    break;

                case PAGE_LINEUPS:
                    title = getString(R.string.match_details_page_title_lineups);
                    break;

                case PAGE_PLAYERS:
                    title = getString(R.string.match_details_page_title_players);
                    break;

                case PAGE_STATS:
                    title = getString(R.string.match_details_page_title_stats);
                    break;

                case PAGE_LAST_CLASHES:
                    title = getString(R.string.match_details_page_title_last_clashes);
                    break;

                default:
                    // Used for position 0, the Twitter page, whose title is shown in capitals.
                    title = getString(R.string.menu_share_twitter).toUpperCase();
                    break;
            }
            return title;
        }
    }
}
