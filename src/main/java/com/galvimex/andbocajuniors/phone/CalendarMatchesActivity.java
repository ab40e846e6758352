/*
 * Shows a team's match calendar grouped into month sections, with per-match and team-wide push
 * alert settings. onCreate and pull-to-refresh request the calendar and the competition list.
 * onStart restores the saved competition filter and requests the stored match alerts. Results
 * arrive in onRequestFinishedSuccess, which stores them in fields and calls updateUI; the calendar
 * result also triggers the team-alerts request that makes the alerts menu item visible. updateData
 * filters matches by competition and month into (title, matches) pairs for the private
 * CalendarAdapter, whose save button reports alert changes back through OnAlertsChangedListener,
 * which records them in mAlerts and sends a register or unregister request.
 */
package com.galvimex.andbocajuniors.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataActivityWithUp;
import com.galvimex.andbocajuniors.bo.AlertMatch;
import com.galvimex.andbocajuniors.bo.Competition;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.dialog.AlertsDialogFragment;
import com.galvimex.andbocajuniors.dialog.ChooseCompetitionDialog;
import com.galvimex.andbocajuniors.fragments.CalendarFragment;
import com.galvimex.andbocajuniors.helpers.AppHelper;
import com.galvimex.andbocajuniors.helpers.CompetitionPrefs;
import com.galvimex.andbocajuniors.helpers.Language;
import com.galvimex.andbocajuniors.utils.DateUtils;
import com.galvimex.andpush.data.AlertHelper;
import com.galvimex.andpush.data.RequestManagerHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.gsm.bo.Match;
import com.galvimex.gsm.bo.TeamAlert;
import com.galvimex.utils.HeaderSectionSimpleListView;
import com.galvimex.utils.adapter.FooterSectionListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Receives competition choices from ChooseCompetitionDialog and team alert choices from
 * AlertsDialogFragment through the two listener interfaces it implements; requests are sent with
 * loadRequest and answered through the onRequestFinished callbacks of the base class.
 */
public class CalendarMatchesActivity extends NetcoDataActivityWithUp
        implements ChooseCompetitionDialog.OnCompetitionSelectedListener,
        AlertsDialogFragment.OnTeamAlertsChangedListener {
    /**
     * Intent extra holding the optional "MM-yyyy" month key that the list scrolls to when the
     * calendar is first shown.
     */
    private static final String EXTRA_INDEX = "extra_index";
    private static final String LIVE_MATCH = "AO VIVO";
    private HeaderSectionSimpleListView mListView;
    private CalendarAdapter mAdapter;
    private Competition mSelectedCompetition;
    private List<Competition> mCompetitions;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Month keys in "MM-yyyy" form from the calendar result, one per candidate section, in the
     * order sections are built.
     */
    private List<String> mIndexes;
    /**
     * Calendar result bundle; its "calendar_matches" list holds the matches of every month, and
     * updateData splits them by month.
     */
    private Bundle mMatches;
    /**
     * Default section position from the result's "Index", used only while all competitions are
     * shown and no launch month matches.
     */
    private int mSectionNumber;
    /**
     * Competitions keyed by cid, rebuilt on each GET_COMPETITIONS result and handed to the adapter
     * for row colours when no single competition is selected.
     */
    private Map<Long, Competition> mCompetitionsMap = new HashMap<>();
    /**
     * Per-match alerts keyed by match id; the adapter holds its own copy, refreshed through
     * setAlerts after each change here.
     */
    private Map<Long, AlertMatch> mAlerts = new HashMap<>();
    /**
     * Ids of matches neither finished nor live, rebuilt from each calendar result;
     * updateMatchAlerts applies a team-wide alert change to exactly these matches.
     */
    private Set<Long> mMatchIds = new HashSet<>();
    /**
     * Team-wide alert flags for the app's team, filled from GET_TEAM_ALERTS and from the alerts
     * dialog; they seed the dialog and pick the menu icon.
     */
    private boolean mTeamLineups;
    private boolean mTeamEvents;
    private boolean mTeamGoals;
    /**
     * Stays false until the first team-alerts result arrives, and keeps the alerts menu item
     * hidden until then.
     */
    private boolean mIsAlertsLoaded;
    /**
     * Cleared on refresh and when a match is opened, so later rebuilds scroll to the result's
     * default section instead of the launch month.
     */
    private String mLaunchIndex;
    /**
     * Called by the adapter's save button. All three flags false means no alert at all, so the
     * match is removed and unregistered rather than registered with nothing checked; otherwise its
     * entry is replaced and registered. The register bundle takes goals, events and lineup, in the
     * reverse of this method's parameter order.
     */
    private OnAlertsChangedListener mOnAlertsChangedListener = new OnAlertsChangedListener() {
        @Override
        public void onChange(long id, boolean lineup, boolean events, boolean goals) {
            if (!lineup && !events && !goals) {
                mAlerts.remove(id);
                loadRequest(DataService.WORKER_TYPE.UNREGISTER_MATCH_ALERT, RequestManagerHelper.getUnregisterMatchAlertBundle(id));
            } else {
                AlertMatch alert = new AlertMatch(id, lineup, events, goals);
                mAlerts.put(id, alert);
                loadRequest(DataService.WORKER_TYPE.REGISTER_MATCH_ALERT, RequestManagerHelper.getRegisterMatchAlertBundle(id, goals, events, lineup));
            }
            // Sending the whole map makes every visible row rebind its bell and check boxes.
            mAdapter.setAlerts(mAlerts);
        }
    };

    /**
     * Opens the calendar with no launch month, so the list scrolls to the result's default
     * section.
     */
    public static void launch(Context context) {
        launch(context, null);
    }

    /**
     * index is an "MM-yyyy" month key or null; FLAG_ACTIVITY_NO_ANIMATION suppresses the window
     * transition.
     */
    public static void launch(Context context, String index) {
        Intent intent = new Intent(context, CalendarMatchesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(EXTRA_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any request is sent, so the first calendar result can already scroll to the
        // requested month.
        mLaunchIndex = getIntent().getStringExtra(EXTRA_INDEX);
        setContentView(R.layout.activity_calendar_matches);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back_white);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Clearing mLaunchIndex makes the refreshed list scroll to the result's default section.
        // Both the calendar and the competitions are requested again; the spinner stops in
        // updateUI or in onRequestFinishedError.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLaunchIndex = null;
                // Same request as in onCreate: the app id and team id come from string resources,
                // with Spanish language and descending order. Long.parseLong throws
                // NumberFormatException if either resource is not a number.
                final Bundle result = com.galvimex.gsm.RequestManagerHelper.getCalendarByMonthWorker(
                        Long.parseLong(getString(R.string.application_id)), Long.parseLong(getString(R.string.team_id)),
                        Language.ESPANIOL,
                        com.galvimex.gsm.RequestManagerHelper.ORDER.DESCENDING);
                loadRequest(DataService.WORKER_TYPE.GET_CALENDAR, result);
                loadRequest(DataService.WORKER_TYPE.GET_COMPETITIONS, new Bundle());
            }
        });
        // The listener lets the adapter's save button route alert changes back into this activity.
        mAdapter = new CalendarAdapter(this, mOnAlertsChangedListener);
        mListView = (HeaderSectionSimpleListView) findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        // Headers and the spacer return a String or null from getItem, so only Match rows open the
        // details screen. Clearing mLaunchIndex stops the list from jumping back to the launch
        // month when onStart rebuilds it on return.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof Match) {
                    Match match = (Match) obj;
                    MatchDetailsActivity.launch(CalendarMatchesActivity.this, match.id, true);
                    mLaunchIndex = null;
                }
            }
        });
        // Initial load; the progress view stays visible until the calendar result arrives.
        final Bundle result = com.galvimex.gsm.RequestManagerHelper.getCalendarByMonthWorker(
                Long.parseLong(getString(R.string.application_id)), Long.parseLong(getString(R.string.team_id)),
                Language.ESPANIOL,
                com.galvimex.gsm.RequestManagerHelper.ORDER.DESCENDING);
        loadRequest(DataService.WORKER_TYPE.GET_CALENDAR, result);
        loadRequest(DataService.WORKER_TYPE.GET_COMPETITIONS, new Bundle());
    }

    /**
     * The base class sees each item first; only items it does not handle reach the switch. Both
     * items return true, even when the competition list is null or empty and no dialog opens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = super.onOptionsItemSelected(item);
        if (!result) {
            switch (item.getItemId()) {
                case R.id.alerts_menu:
                    // The dialog is seeded with the current team flags and reports its result
                    // through onTeamAlertsChange.
                    AlertsDialogFragment.newInstance(mTeamLineups, mTeamEvents, mTeamGoals)
                            .show(getSupportFragmentManager(), AlertsDialogFragment.TAG);
                    result = true;
                    break;
                case R.id.competitionButtun:
                    if (mCompetitions != null && !mCompetitions.isEmpty()) {
                        // The dialog reports the choice through onCompetitionSelected.
                        ChooseCompetitionDialog
                                .newInstance(mCompetitions, true)
                                .show(getSupportFragmentManager(), CalendarFragment.class.getSimpleName());
                    }
                    result = true;
                    break;
            }
        }
        return result;
    }

    /**
     * Runs on every return to the screen, so the filter saved in CompetitionPrefs is reapplied.
     * With nothing saved, a placeholder with cid 0 stands for all competitions, which updateData
     * treats as no filter.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mSelectedCompetition = CompetitionPrefs.getSelectedCompetition(this);
        if (mSelectedCompetition == null) {
            mSelectedCompetition = new Competition(0, getString(R.string.calendar_all_competitions), 0, 0);
        }
        // Before the calendar arrives, updateData returns early because mIndexes and mMatches are
        // null, so this only stops the refresh spinner.
        updateUI();
        // Match alerts are requested on each start and replace mAlerts when they arrive.
        loadRequest(DataService.WORKER_TYPE.GET_MATCHES_ALERTS, new Bundle());
    }

    /**
     * Runs again after each invalidateOptionsMenu, so the icon and visibility follow the team
     * flags and mIsAlertsLoaded.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calendar_matches_menu, menu);
        // The enabled icon shows when any of the three team flags is set; | on booleans gives the
        // same value as || here.
        int alertsIcon = (mTeamGoals | mTeamEvents | mTeamLineups) ? R.drawable.ic_action_alerts_enabled : R.drawable.ic_action_alerts_disabled;
        menu.findItem(R.id.alerts_menu).setVisible(mIsAlertsLoaded);
        menu.findItem(R.id.alerts_menu).setIcon(alertsIcon);
        return true;
    }

    /**
     * Any failed request stops the refresh spinner; the progress view and the list keep their
     * visibility.
     */
    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle result) {
        super.onRequestFinishedError(type, result);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Each result type updates its own fields and then the views that depend on them. Types not
     * listed, including register and unregister results, are ignored.
     */
    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle result) {
        switch (type) {
            case GET_CALENDAR:
                findViewById(R.id.progress).setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // "Indexes" holds the month keys, "result" a nested bundle with the match list,
                // and "Index" the default section position.
                mIndexes = result.getStringArrayList("Indexes");
                mMatches = result.getBundle("result");
                mSectionNumber = result.getInt("Index");
                // Ids are collected before updateUI, so a later team-alert change covers the
                // matches of this calendar.
                collectMatchIds();
                updateUI();
                // Team alerts are requested only after the calendar arrives, keyed by the device
                // UUID from AlertHelper, so the alerts menu item never appears before the
                // calendar.
                loadRequest(DataService.WORKER_TYPE.GET_TEAM_ALERTS, com.galvimex.gsm.RequestManagerHelper.
                        getTeamAlertsBundle(AlertHelper.getUUID(this)));
                break;
            case GET_COMPETITIONS:
                // A null list leaves the map empty, and rows then get a transparent colour bar;
                // updateUI rebuilds the list so the colours apply.
                mCompetitions = result.getParcelableArrayList("result");
                mCompetitionsMap.clear();
                if (mCompetitions != null) {
                    for (Competition competition : mCompetitions) {
                        mCompetitionsMap.put(competition.cid, competition);
                    }
                }
                updateUI();
                break;
            case GET_MATCHES_ALERTS:
                // A null list is treated as empty, so mAlerts is cleared instead of keeping the
                // previous entries; a duplicate id keeps its last entry.
                List<AlertMatch> alerts = result.getParcelableArrayList("result");
                if (alerts == null) {
                    alerts = new ArrayList<>();
                }
                mAlerts.clear();
                for (AlertMatch alertMatch : alerts) {
                    mAlerts.put(alertMatch.id, alertMatch);
                }
                mAdapter.setAlerts(mAlerts);
                break;
            case GET_TEAM_ALERTS:
                // Set even when no entry matches the team; the flags then keep their previous
                // values, false on the first load. The first entry for the team wins, and each
                // nonzero field turns on a flag: t_comp for lineups, t_temp for events, t_but for
                // goals.
                mIsAlertsLoaded = true;
                long teamId = Long.parseLong(getString(R.string.team_id));
                List<TeamAlert> teamAlerts = result.getParcelableArrayList("result");
                if (teamAlerts == null) {
                    teamAlerts = new ArrayList<>();
                }
                for (TeamAlert teamAlert : teamAlerts) {
                    if (teamAlert.fk_team_id == teamId) {
                        mTeamLineups = teamAlert.t_comp != 0;
                        mTeamEvents = teamAlert.t_temp != 0;
                        mTeamGoals = teamAlert.t_but != 0;
                        break;
                    }
                }
                // Rebuilds the menu, so the alerts item appears with the icon for the new flags.
                invalidateOptionsMenu();
                break;
        }

    }

    /**
     * Cleared first so ids from an earlier calendar never remain; a missing bundle or list leaves
     * the set empty. A list with one finished, one live and two upcoming matches yields two ids.
     */
    private void collectMatchIds() {
        mMatchIds.clear();
        if (mMatches == null) {
            return;
        }
        List<Match> matches = mMatches.getParcelableArrayList("calendar_matches");
        if (matches == null) {
            return;
        }
        for (Match match : matches) {
            if (!match.isFinished() && !match.isLive()) {
                mMatchIds.add(match.id);
            }
        }
    }

    /**
     * Builds one section per month key that has at least one match passing the competition filter,
     * then scrolls to a section. Returns without touching the adapter while any input is null.
     * With a specific competition the default position becomes 0, though a matching launch month
     * still overrides it.
     */
    private void updateData(List<String> indexes, Bundle result, int index, Competition selectedCompetition) {
        if (indexes == null || result == null || selectedCompetition == null) {
            return;
        }
        if (selectedCompetition.cid != 0) {
            index = 0;
        }
        List<Pair<String, List<Match>>> data = new ArrayList<>();
        List<Match> matches = result.getParcelableArrayList("calendar_matches");
        // One UTC calendar is reused for both the section month and each match's month; every
        // month key scans the whole match list.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        for (int i = 0; i < indexes.size(); i++) {
            final String monthKey = indexes.get(i);
            // "LLLL" is the stand-alone full month name, so a key for March gives that month's
            // name followed by the year as the section title.
            final Date date = DateUtils.parseDate("MM-yyyy", monthKey);
            final String sectionTitle = DateUtils.formatDate("LLLL yyyy", date);
            calendar.setTime(date);
            // Calendar.MONTH is zero-based, so a key starting with "03" gives 2; match months are
            // read the same way, so the comparison holds.
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentYear = calendar.get(Calendar.YEAR);
            List<Match> sectionMatches = new ArrayList<>();
            for (Match match : matches) {
                // cid 0 is the all-competitions placeholder and lets every match through.
                if (selectedCompetition.cid == match.fk_compc_id || selectedCompetition.cid == 0) {
                    // The UTC time is shifted by the device offset and read in a UTC calendar,
                    // which yields the device-local month of kick-off. A match at 01:00 UTC on the
                    // first of a month, on a device three hours behind UTC, lands in the previous
                    // month's section. eventday is read as UTC without a shift, as bindMatchView
                    // prints it.
                    if (match.datetime_utc > 0) {
                        calendar.setTimeInMillis(match.datetime_utc + TimeZone.getDefault().getOffset(match.datetime_utc));
                    } else {
                        calendar.setTimeInMillis(match.eventday);
                    }
                    int matchMonth = calendar.get(Calendar.MONTH);
                    int matchYear = calendar.get(Calendar.YEAR);
                    if (currentMonth == matchMonth && matchYear == currentYear) {
                        sectionMatches.add(match);
                    }
                }
            }
            // Months with no matches get no header, so section positions count only non-empty
            // months.
            if (!sectionMatches.isEmpty()) {
                data.add(Pair.create(sectionTitle, sectionMatches));
            }
            // mLaunchIndex is the "MM-yyyy" key passed at launch, while the parameter index is a
            // section position; a matching key overrides the default. Empty months add no section,
            // so a matching month with no matches points at the section before it. When no section
            // came before it, the value is -1, and the loop below then leaves scrollPos at 0.
            if (TextUtils.equals(monthKey, mLaunchIndex)) {
                index = data.size() - 1;
            }
        }
        // Each earlier section takes its matches plus one header row. With index 2 and sections of
        // 3 and 5 matches, scrollPos is (3+1)+(5+1)=10, the third header's row. The i <
        // data.size() bound stops an index past the last section at the total row count.
        int scrollPos = 0;
        for (int i = 0; i < index && i < data.size(); i++) {
            scrollPos += data.get(i).second.size() + 1;
        }
        // With all competitions, every known competition colours rows; with one selected, only
        // that competition is passed, taken from the selected object itself.
        Map<Long, Competition> competitions = new HashMap<>();
        if (selectedCompetition.cid == 0) {
            competitions.putAll(mCompetitionsMap);
        } else {
            competitions.put(selectedCompetition.cid, selectedCompetition);
        }
        mAdapter.setCompetitions(competitions);
        mAdapter.setData(data);
        // Called after setData, so the position refers to the new rows.
        mListView.setSelection(scrollPos);
    }

    /**
     * Shared rebuild path for every data change; it also ends the swipe-refresh spinner.
     */
    private void updateUI() {
        updateData(mIndexes, mMatches, mSectionNumber, mSelectedCompetition);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Saved so onStart reapplies the choice later; the list is rebuilt at once. mLaunchIndex is
     * left as is, so a launch month still set keeps deciding the scroll position.
     */
    @Override
    public void onCompetitionSelected(Competition competition) {
        CompetitionPrefs.saveSelectedCompetition(this, competition);
        mSelectedCompetition = competition;
        updateUI();
    }

    /**
     * The flags and menu icon update before the server request is sent; the team alert is
     * registered with the GCM sender id, and updateMatchAlerts then applies the same choice to
     * every upcoming match.
     */
    @Override
    public void onTeamAlertsChange(boolean lineups, boolean events, boolean goals) {
        mTeamLineups = lineups;
        mTeamEvents = events;
        mTeamGoals = goals;
        invalidateOptionsMenu();
        long teamId = Long.parseLong(getString(R.string.team_id));
        loadRequest(DataService.WORKER_TYPE.REGISTER_TEAM_ALERT, RequestManagerHelper.getRegisterTeamAlertBundle(teamId, 0, goals, events, lineups, getString(R.string.gcm_sender_id)));
        updateMatchAlerts();
    }

    /**
     * Does nothing while no upcoming ids are known, for example before the calendar loads, and
     * mAlerts then keeps its entries. Otherwise one batch request covers every id, and mAlerts is
     * replaced so it holds only upcoming matches, each with the team flags, dropping entries for
     * finished or live matches.
     */
    private void updateMatchAlerts() {
        if (!mMatchIds.isEmpty()) {
            int index = 0;
            // HashSet iteration order is unspecified, so the order of ids in the array is
            // arbitrary; index fills positions 0 to size-1.
            long[] matchIds = new long[mMatchIds.size()];
            for (Long id : mMatchIds) {
                matchIds[index++] = id;
            }
            loadRequest(DataService.WORKER_TYPE.REGISTER_BATCH_MATCH_ALERT, RequestManagerHelper.getRegisterAllMatchBundle(matchIds, mTeamGoals, mTeamEvents, mTeamLineups, false));
            mAlerts.clear();
            for (Long id : mMatchIds) {
                mAlerts.put(id, new AlertMatch(id, mTeamLineups, mTeamEvents, mTeamGoals));
            }
            mAdapter.setAlerts(mAlerts);
        }
    }

    /**
     * Callback from the adapter's save button to the activity with a match id and its three chosen
     * flags.
     */
    public interface OnAlertsChangedListener {
        void onChange(long id, boolean lineup, boolean events, boolean goals);
    }

    /**
     * Flattens sections into one list: each section adds a String header followed by its Match
     * items, and getCount adds a spacer row after them. Row type derives from the item class and
     * from position parity. Keeps its own copies of alerts and competitions plus the id of the
     * match whose alert box is open.
     */
    private static class CalendarAdapter extends BaseAdapter implements FooterSectionListAdapter {
        private static final int TYPE_HEADER = 0;
        /**
         * Parity follows the absolute list position, headers included, not the index within a
         * section; both types inflate the same layout. Rows header, match, match are types header,
         * odd, even.
         */
        private static final int TYPE_MATCH_ODD = 1;
        private static final int TYPE_MATCH_EVEN = 2;
        private static final int TYPE_SPACE = 3;
        /**
         * Covers every value getItemViewType returns, 0 to 3, so recycled views are only reused
         * for rows of the same type.
         */
        private static final int TYPE_COUNT = 4;
        private List<Object> mData = new ArrayList<>();
        private Map<Long, AlertMatch> mAlerts = new HashMap<>();
        /**
         * At most one row shows its alert box at a time; -1 means none.
         */
        private long mSelectedMatchId = -1;
        /**
         * Bells of upcoming matches stay disabled until the first setAlerts call, from loaded
         * alerts or from an alert change.
         */
        private boolean mIsAlertsSet;
        private int mSectionCount;
        private Map<Long, Competition> mCompetitionMap = new HashMap<>();
        private OnAlertsChangedListener mOnAlertsChangedListener;
        /**
         * The bell's tag is the row holder, and the box's tag is the match bound to that row. The
         * box slides in, and the rebind from notifyDataSetChanged hides any other open box, since
         * bindMatchView shows only the selected id.
         */
        private View.OnClickListener mOnBellClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MatchViewHolder cell = (MatchViewHolder) view.getTag();
                cell.alertsBox.setVisibility(View.VISIBLE);
                Match match = (Match) cell.alertsBox.getTag();
                mSelectedMatchId = match.id;
                Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.right_to_left_in);
                animation.setFillBefore(true);
                cell.alertsBox.startAnimation(animation);
                notifyDataSetChanged();
            }
        };
        /**
         * Reads the three check boxes and reports them through the listener; the activity's
         * setAlerts call then rebinds every row. The box slides out, and mListener clears the
         * selection when the animation ends.
         */
        private View.OnClickListener mOnSaveButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchViewHolder holder = (MatchViewHolder) v.getTag();
                Match match = (Match) holder.alertsBox.getTag();
                mOnAlertsChangedListener.onChange(match.id, holder.lineups.isChecked(), holder.events.isChecked(), holder.goals.isChecked());
                // setAlerts cleared the selection; the box stays selected until the slide-out ends.
                mSelectedMatchId = match.id;
                Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.left_to_right_out);
                animation.setAnimationListener(mListener);
                holder.alertsBox.startAnimation(animation);
            }
        };
        /**
         * Clearing the selection when the slide-out ends and rebinding hides the box only after it
         * has left the screen.
         */
        private Animation.AnimationListener mListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSelectedMatchId = -1;
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        private Context mContext;

        /**
         * The context is kept for the status strings of cancelled-type matches.
         */
        private CalendarAdapter(Context context, OnAlertsChangedListener listener) {
            mOnAlertsChangedListener = listener;
            mContext = context;
        }

        /**
         * Entries are added to the existing map, none are removed; a null map is ignored, but rows
         * are still rebound.
         */
        public void setCompetitions(Map<Long, Competition> competitions) {
            if (competitions != null) {
                mCompetitionMap.putAll(competitions);
            }
            notifyDataSetChanged();
        }

        /**
         * Two pairs with 3 and 1 matches give mSectionCount 2 and 6 rows in mData; getCount then
         * returns 7 with the spacer.
         */
        public void setData(List<Pair<String, List<Match>>> data) {
            mSectionCount = data.size();
            mData.clear();
            for (Pair<String, List<Match>> item : data) {
                mData.add(item.first);
                for (Match match : item.second) {
                    mData.add(match);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Copies the entries into the adapter's own map, so later edits to the caller's map show
         * only after the next call; resetting the selection closes any open alert box.
         */
        public void setAlerts(Map<Long, AlertMatch> alerts) {
            mAlerts.clear();
            mIsAlertsSet = true;
            mSelectedMatchId = -1;
            if (alerts != null) {
                mAlerts.putAll(alerts);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // one extra row for the trailing spacer
            return mData.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The spacer position lies past mData and returns null; bindView does nothing for it.
            return position < mData.size() ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled convertView always has the same view type, because getItemViewType and
         * getViewTypeCount separate the layouts; bindView then rebinds it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = newView(position, parent);
            }
            bindView(convertView, position);
            return convertView;
        }

        /**
         * For match rows the holder is the tag of the row, the bell and the save button, so the
         * click listeners reach it from the clicked view. The spacer is an empty view whose
         * minimum height comes from a dimension resource.
         */
        private View newView(int position, ViewGroup parent) {
            View view;
            int type = getItemViewType(position);
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (type) {
                case TYPE_MATCH_ODD:
                case TYPE_MATCH_EVEN:
                    view = inflater.inflate(R.layout.calendar_list_item_match, parent, false);
                    MatchViewHolder holder = new MatchViewHolder(view);
                    view.setTag(holder);
                    holder.alerts.setTag(holder);
                    holder.save.setTag(holder);
                    holder.alerts.setOnClickListener(mOnBellClickListener);
                    holder.save.setOnClickListener(mOnSaveButtonClickListener);
                    break;
                case TYPE_HEADER:
                    view = inflater.inflate(R.layout.list_item_header, parent, false);
                    break;
                case TYPE_SPACE:
                default:
                    view = new View(parent.getContext());
                    view.setMinimumHeight(parent.getResources().getDimensionPixelOffset(R.dimen.m1));
                    break;
            }
            return view;
        }

        /**
         * The spacer gets no binding.
         */
        private void bindView(View convertView, int position) {
            int type = getItemViewType(position);
            Object item = getItem(position);
            switch (type) {
                case TYPE_HEADER:
                    bindHeaderView(convertView, (String) item);
                    break;
                case TYPE_MATCH_ODD:
                case TYPE_MATCH_EVEN:
                    bindMatchView(convertView, (Match) item, position);
                    break;
            }
        }

        private void bindHeaderView(View convertView, String item) {
            TextView tvTitle = (TextView) convertView.findViewById(R.id.text);
            tvTitle.setText(item);
        }

        /**
         * Sets every field on each bind, because rows are recycled and a field left unset would
         * keep the previous match's value. Three branches follow: statuses flagged by
         * isMatchCancel, upcoming matches, and finished or live ones.
         */
        private void bindMatchView(View convertView, Match item, int position) {
            MatchViewHolder holder = (MatchViewHolder) convertView.getTag();
            long time;
            // With datetime_utc, the day and weekday come from DateUtils in the default locale;
            // without it, eventday is formatted in UTC so the calendar date is not shifted by the
            // device offset.
            if (item.datetime_utc > 0) {
                time = item.datetime_utc;
                holder.day.setText(DateUtils.formatDateWithDefaultLocale("dd", time));
                holder.dayOfWeek.setText(DateUtils.formatDateWithDefaultLocale("EEE", time));
            } else {
                time = item.eventday;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                holder.day.setText(dateFormat.format(new Date(time)));
                dateFormat = new SimpleDateFormat("EEE");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                holder.dayOfWeek.setText(dateFormat.format(new Date(time)));
            }

            // Rows whose competition is not in the map get a transparent bar.
            if (mCompetitionMap.containsKey(item.fk_compc_id)) {
                holder.colorBar.setBackgroundColor(mCompetitionMap.get(item.fk_compc_id).color);
            } else {
                holder.colorBar.setBackgroundColor(Color.TRANSPARENT);
            }
            holder.team1Name.setText(item.part_a1_abbrev_name);
            holder.team2Name.setText(item.part_b1_abbrev_name);
            if (item.place_name != null && !item.place_name.isEmpty()) {
                holder.stadiumName.setVisibility(View.VISIBLE);
                holder.stadiumName.setText(item.place_name);
            } else {
                holder.stadiumName.setVisibility(View.GONE);
            }
            // The box's tag carries the match, so the bell and save listeners know which match the
            // row shows.
            holder.alertsBox.setTag(item);
            holder.alertsBox.setVisibility(mSelectedMatchId == item.id ? View.VISIBLE : View.GONE);
            // Drops any animation left on a recycled box that now belongs to another match.
            if (mSelectedMatchId != item.id) {
                holder.alertsBox.setAnimation(null);
            }
            if (AppHelper.isMatchCancel((int) item.fk_status_id)) {
                holder.time.setVisibility(View.VISIBLE);
                holder.startTime.setVisibility(View.GONE);
                // Negative scores mean no result: the score is hidden with INVISIBLE, which keeps
                // its space, and the unknown-time text shows instead.
                if (item.full_score_a >= 0 && item.full_score_b >= 0) {
                    holder.scoreContainer.setVisibility(View.VISIBLE);
                    holder.team1Score.setText(String.valueOf(item.full_score_a));
                    holder.team2Score.setText(String.valueOf(item.full_score_b));
                } else {
                    holder.scoreContainer.setVisibility(View.INVISIBLE);
                    holder.startTime.setVisibility(View.VISIBLE);
                    holder.startTime.setText(R.string.match_time_unknown);
                }
                // The status label is shown in upper case in place of a time.
                holder.time.setText(AppHelper.getMatchStatusString(mContext, (int) item.fk_status_id).toUpperCase());
                holder.competition.setText(item.comp_name);
                // Alerts are disabled for every status in this branch except 3, a postponed match,
                // whose bell is enabled as for an upcoming one. Bell and boxes show this match's
                // own alerts, not those a recycled row was last bound to.
                AlertMatch alert = mAlerts.get(item.id);
                holder.alerts.setEnabled(item.fk_status_id == Match.STATUS_POSTPONED && mIsAlertsSet);
                holder.alerts.setActivated(alert != null && (alert.lineups | alert.events | alert.goals));
                holder.lineups.setChecked(alert != null && alert.lineups);
                holder.events.setChecked(alert != null && alert.events);
                holder.goals.setChecked(alert != null && alert.goals);
            } else {
                // Upcoming match: score and status are hidden with INVISIBLE, and the kick-off
                // time uses the device's 12 or 24 hour format, or the unknown-time text without
                // datetime_utc.
                if (!item.isFinished() && !item.isLive()) {
                    holder.scoreContainer.setVisibility(View.INVISIBLE);
                    holder.time.setVisibility(View.INVISIBLE);
                    holder.startTime.setVisibility(View.VISIBLE);

                    if (item.datetime_utc > 0) {
                        holder.startTime.setText(DateFormat.getTimeFormat(convertView.getContext()).format(time));
                    } else {
                        holder.startTime.setText(R.string.match_time_unknown);
                    }
                    // Without an entry in mAlerts all three boxes are cleared and the bell is not
                    // activated.
                    if (mIsAlertsSet) {
                        holder.alerts.setEnabled(true);
                        if (mAlerts.containsKey(item.id)) {
                            AlertMatch alert = mAlerts.get(item.id);
                            holder.lineups.setChecked(alert.lineups);
                            holder.events.setChecked(alert.events);
                            holder.goals.setChecked(alert.goals);
                            holder.alerts.setActivated(alert.lineups | alert.events | alert.goals);
                        } else {
                            holder.lineups.setChecked(false);
                            holder.events.setChecked(false);
                            holder.goals.setChecked(false);
                            holder.alerts.setActivated(false);
                        }
                    } else {
                        holder.alerts.setEnabled(false);
                    }
                } else {
                    // Finished or live match: the score shows and the time column holds the
                    // kick-off time; alerts cannot be changed.
                    holder.time.setVisibility(View.VISIBLE);
                    holder.startTime.setVisibility(View.GONE);
                    holder.scoreContainer.setVisibility(View.VISIBLE);
                    holder.team1Score.setText(String.valueOf(item.full_score_a));
                    holder.team2Score.setText(String.valueOf(item.full_score_b));
                    holder.time.setText(DateFormat.getTimeFormat(convertView.getContext()).format(time));
                    holder.alerts.setEnabled(false);
                }
                // A live match shows the live label followed by getMinutesTime in place of the
                // competition name.
                if (item.isLive()) {
                    holder.competition.setText(convertView.getContext().getString(R.string.matches_live) + " - " + item.getMinutesTime());
                } else {
                    holder.competition.setText(item.comp_name);
                }
            }
            // Logos are set on every bind from team ids and their has-pic flags.
            holder.team1Logo.setUrl(AppHelper.getTeamLogoUrl(item.part_a1_id, item.a1_has_pic));
            holder.team2Logo.setUrl(AppHelper.getTeamLogoUrl(item.part_b1_id, item.b1_has_pic));
        }

        /**
         * The last position is checked first, because getItem returns null there; Strings are
         * headers and every other item is a match typed by parity.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == getCount() - 1) {
                return TYPE_SPACE;
            } else {
                Object item = getItem(position);
                if (item instanceof String) {
                    return TYPE_HEADER;
                } else {
                    return position % 2 == 0 ? TYPE_MATCH_EVEN : TYPE_MATCH_ODD;
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        /**
         * Headers and the spacer are not clickable, so onItemClick only receives match rows.
         */
        @Override
        public boolean isEnabled(int position) {
            int type = getItemViewType(position);
            return type != TYPE_HEADER && type != TYPE_SPACE;
        }

        /**
         * Section hooks of FooterSectionListAdapter: header positions and the section count taken
         * from setData.
         */
        @Override
        public boolean isSection(int position) {
            return getItemViewType(position) == TYPE_HEADER;
        }

        @Override
        public int getSectionsCount() {
            return mSectionCount;
        }

        /**
         * Looks each view up once at inflate time, so binds avoid findViewById; the three alert
         * options are read as Checkable.
         */
        private static class MatchViewHolder {
            final TextView team1Name;
            final TextView team2Name;
            final TextView team1Score;
            final TextView team2Score;
            final TextView stadiumName;
            final TextView day;
            final TextView dayOfWeek;
            final TextView time;
            final TextView competition;
            final TextView startTime;
            final View colorBar;
            final View container;
            final View scoreContainer;
            final AsyncImageView team1Logo;
            final AsyncImageView team2Logo;
            final ImageView alerts;
            final View alertsBox;
            final Checkable lineups;
            final Checkable events;
            final Checkable goals;
            final Button save;

            private MatchViewHolder(View view) {
                team1Name = (TextView) view.findViewById(R.id.team1_name);
                team2Name = (TextView) view.findViewById(R.id.team2_name);
                team1Score = (TextView) view.findViewById(R.id.team1_score);
                team2Score = (TextView) view.findViewById(R.id.team2_score);
                stadiumName = (TextView) view.findViewById(R.id.stadium_name);
                day = (TextView) view.findViewById(R.id.day);
                dayOfWeek = (TextView) view.findViewById(R.id.day_of_week);
                time = (TextView) view.findViewById(R.id.competition_time);
                competition = (TextView) view.findViewById(R.id.competition);
                startTime = (TextView) view.findViewById(R.id.start_time);
                colorBar = view.findViewById(R.id.color_bar);
                container = view.findViewById(R.id.competion_time_stadium);
                scoreContainer = view.findViewById(R.id.score_container);
                team1Logo = (AsyncImageView) view.findViewById(R.id.team1_logo);
                team2Logo = (AsyncImageView) view.findViewById(R.id.team2_logo);
                alerts = (ImageView) view.findViewById(R.id.alerts);
                alertsBox = view.findViewById(R.id.alerts_box);
                lineups = (Checkable) view.findViewById(R.id.lineup_checkbox);
                events = (Checkable) view.findViewById(R.id.events_checkbox);
                goals = (Checkable) view.findViewById(R.id.goals_checkbox);
                save = (Button) view.findViewById(R.id.save);
            }
        }
    }
}
