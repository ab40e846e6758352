/*
 * Shows a competition's knockout phase as a list of round headers and match rows, with alert
 * toggles for each match. onViewCreated builds the adapter and asks for the knockout data, and
 * onStart asks for the saved match alerts. A successful knockout result is flattened into headers
 * and matches, the ids of unplayed matches are recorded, and team alerts are then requested. Match
 * alerts and per-row saves both update the fragment's mAlerts map, which is then copied into the
 * adapter. A team alert change registers the team and then applies the same flags to every
 * recorded unplayed match.
 */
package com.galvimex.andbocajuniors.fragments.standings;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataFragment;
import com.galvimex.andbocajuniors.adapters.ArrayListAdapter;
import com.galvimex.andbocajuniors.bo.AlertMatch;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.dialog.AlertsDialogFragment;
import com.galvimex.andbocajuniors.helpers.AppHelper;
import com.galvimex.andbocajuniors.phone.MatchDetailsActivity;
import com.galvimex.andbocajuniors.utils.DateUtils;
import com.galvimex.andpush.data.AlertHelper;
import com.galvimex.andpush.data.RequestManagerHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.gsm.bo.Match;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class KnockOutPage extends NetcoDataFragment implements AlertsDialogFragment.OnTeamAlertsChangedListener {

    /**
     * Argument key for the competition id; newInstance writes it and loadData reads it back.
     */
    private static final String EXTRA_COMPETITION_ID = "extra_cmp_id";
    /**
     * Payload key of a flat match list; when it is absent, the rows are built from the per-round
     * keys listed under "Indexes".
     */
    private static final String INDEX_ALL = "all";
    private ListView mList;
    private KnockOutAdapter mAdapter;
    private ViewSwitcher mSwitcher;

    /**
     * Fragment-side alert state keyed by match id. It is rebuilt from each match-alerts result,
     * edited by single-match saves and replaced by team changes, and every change is pushed to the
     * adapter through setAlerts.
     */
    private Map<Long, AlertMatch> mAlerts = new HashMap<Long, AlertMatch>();
    /**
     * Last team alert flags from onTeamAlertsChange; updateMatchAlerts reads them for the batch
     * request.
     */
    private boolean mTeamLineups;
    private boolean mTeamEvents;
    private boolean mTeamGoals;
    /**
     * Ids of matches that are neither finished nor live in the latest knockout load; these are the
     * targets of the batch registration.
     */
    private Set<Long> mMatchIds = new HashSet<Long>();

    /**
     * Keeps the competition id in the fragment arguments rather than a field, so it is still there
     * when the platform recreates the fragment.
     */
    public static KnockOutPage newInstance(long competitionId) {
        final Bundle args = new Bundle();
        args.putLong(EXTRA_COMPETITION_ID, competitionId);
        final KnockOutPage pg = new KnockOutPage();
        pg.setArguments(args);
        return pg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.knock_out_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwitcher = (ViewSwitcher) view.findViewById(R.id.loader_switcher);
        final TextView emptyView = (TextView) view.findViewById(R.id.empty);
        // The adapter reports per-match saves through mOnAlertsChangedListener, which writes to
        // this fragment's mAlerts and sends the register or unregister request.
        mAdapter = new KnockOutAdapter(getActivity(), mOnAlertsChangedListener);
        mList = (ListView) view.findViewById(R.id.list);
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mList.setAdapter(mAdapter);
        // The empty view appears whenever the adapter has no rows, including after a failed load.
        mList.setEmptyView(emptyView);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are plain strings, so only Match rows open the details screen.
                final Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof Match) {
                    Match match = (Match) obj;
                    MatchDetailsActivity.launch(getActivity(), match.id, true);
                }
            }
        });
        // Knockout data is requested once per view creation, while match alerts are requested in
        // onStart and so are fetched again each time the fragment starts.
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        loadRequest(DataService.WORKER_TYPE.GET_MATCHES_ALERTS, new Bundle());
    }

    private void loadData() {
        final Bundle args = getArguments();
        final long cmpId = args.getLong(EXTRA_COMPETITION_ID);
        // Builds the knockout request for this competition with a fixed language code argument.
        loadRequest(DataService.WORKER_TYPE.GET_KNOCKOUTS, com.galvimex.gsm.RequestManagerHelper.getRankingKnockoutPhaseBundle(cmpId, "es"));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        // A null payload is ignored for every worker type, so the loader stays on screen in that
        // case.
        if (payload != null) {
            switch (workerType) {
                case GET_KNOCKOUTS:
                    final ArrayList<String> indexes = payload.getStringArrayList("Indexes");
                    final List<Match> data = payload.getParcelableArrayList(INDEX_ALL);

                    if (indexes != null) {
                        // Reverses the round order from the payload; for example, ["A","B","C"] is
                        // listed as C, B, A.
                        Collections.reverse(indexes);
                    }

                    final List<Object> listResult = new ArrayList<Object>();
                    // Without the flat list, each round adds its name as a header row followed by
                    // its matches; reversed indexes ["Final","Semis"] give "Final", its matches,
                    // "Semis", its matches.
                    if (data == null) {
                        if (indexes != null && indexes.size() >= 1) {
                            for (String index : indexes) {
                                final List<Match> listMatches = payload.getParcelableArrayList(index);
                                listResult.add(index);
                                listResult.addAll(listMatches);
                            }
                        }
                    } else if (!data.isEmpty()) {
                        listResult.addAll(data);
                    }
                    // Matches still to play are the ones a team alert change applies to.
                    mMatchIds.clear();
                    for (Object item : listResult) {
                        if (item instanceof Match && !((Match) item).isFinished() && !((Match) item).isLive()) {
                            mMatchIds.add(((Match) item).id);
                        }
                    }
                    mAdapter.setData(listResult);
                    // Child 1 of the switcher is the list side; child 0 is the loader.
                    mSwitcher.setDisplayedChild(1);
                    // Team alerts are requested only after a knockout load succeeds.
                    loadRequest(DataService.WORKER_TYPE.GET_TEAM_ALERTS, com.galvimex.gsm.RequestManagerHelper.getTeamAlertsBundle(AlertHelper.getUUID(getActivity())));
                    break;
                case GET_MATCHES_ALERTS:
                    List<AlertMatch> matches = payload.getParcelableArrayList("result");
                    // A missing result is treated as no alerts, so the clear below still wipes any
                    // stale entries.
                    if (matches == null) {
                        matches = new ArrayList<AlertMatch>();
                    }
                    mAlerts.clear();
                    for (AlertMatch alert : matches) {
                        mAlerts.put(alert.id, alert);
                    }
                    // setAlerts also marks alerts as loaded, which is what enables the bells on
                    // unplayed rows.
                    mAdapter.setAlerts(mAlerts);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        // Any failed request swaps away from the loader so it does not spin forever; the list then
        // shows whatever rows it already has, or the empty view.
        mSwitcher.setDisplayedChild(1);
    }

    @Override
    public void onTeamAlertsChange(boolean lineups, boolean events, boolean goals) {
        mTeamLineups = lineups;
        mTeamEvents = events;
        mTeamGoals = goals;
        // The team id comes from a string resource; a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        final long id = Long.parseLong(getString(R.string.team_id));
        loadRequest(DataService.WORKER_TYPE.REGISTER_TEAM_ALERT, RequestManagerHelper.getRegisterTeamAlertBundle(id, 0L, goals, events, lineups, getString(R.string.gcm_sender_id)));
        updateMatchAlerts();
    }

    /**
     * Does nothing while mMatchIds is empty, for example before any knockout data has loaded.
     */
    private void updateMatchAlerts() {
        if (!mMatchIds.isEmpty()) {
            // The array follows HashSet iteration order, which is unspecified, so the ids are not
            // in list order.
            final long[] idsArray = new long[mMatchIds.size()];
            int index = 0;

            for (Long id : mMatchIds) {
                idsArray[index++] = id;
            }
            // This helper takes goals, events, lineups in that order, the reverse of the
            // AlertMatch constructor order.
            loadRequest(DataService.WORKER_TYPE.REGISTER_BATCH_MATCH_ALERT, RequestManagerHelper.getRegisterAllMatchBundle(idsArray, mTeamGoals, mTeamEvents, mTeamLineups, false));
            // Replaces every stored alert with the team flags. With ids {10, 11} and only goals
            // on, mAlerts holds two entries with just goals set, and any earlier per-match choices
            // are dropped.
            mAlerts.clear();
            for (Long idKey : mMatchIds) {
                mAlerts.put(idKey, new AlertMatch(idKey, mTeamLineups, mTeamEvents, mTeamGoals));
            }
            mAdapter.setAlerts(mAlerts);
        }
    }

    /**
     * Binds a mixed list of String headers and Match rows. It keeps its own copy of the alerts and
     * the id of the one match whose alert box is open.
     */
    private static class KnockOutAdapter extends ArrayListAdapter<Object> {
        /**
         * The ListView recycles each view type separately, so getItemViewType must return only 0
         * or 1, below this count.
         */
        private static final int TYPE_COUNT = 2;
        private static final int HEADER_GROUP = 0;
        private static final int ITEM_MATCH = 1;
        private Map<Long, AlertMatch> mAlerts = new HashMap<Long, AlertMatch>();
        private OnAlertsChangedListener mOnAlertsChangedListener;

        private Context context;
        /**
         * Stays false until the first setAlerts; until then the bell on every unplayed match is
         * disabled.
         */
        private boolean mIsAlertsSet;
        /**
         * -1 means no alert box is open. Because only one id is stored, at most one row shows its
         * box.
         */
        private long mSelectedMatchId = -1;
        private View.OnClickListener mOnBellClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bell and the save button carry the row's holder as their tag. alertsBox
                // carries the Match last bound to that row, so a recycled view still points at the
                // right match.
                final MatchViewHolder holder = (MatchViewHolder) v.getTag();
                // Shows this row's box at once. The rebind caused by notifyDataSetChanged then
                // hides the box on any other row, because mSelectedMatchId now points at this
                // match.
                holder.alertsBox.setVisibility(View.VISIBLE);
                final Match match = (Match) holder.alertsBox.getTag();
                mSelectedMatchId = match.id;
                Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.right_to_left_in);
                animation.setFillBefore(true);
                holder.alertsBox.startAnimation(animation);
                notifyDataSetChanged();
            }
        };
        private View.OnClickListener mOnSaveButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MatchViewHolder holder = (MatchViewHolder) v.getTag();
                final Match match = (Match) holder.alertsBox.getTag();
                // The listener updates the fragment's map and calls setAlerts, which resets
                // mSelectedMatchId to -1 and rebinds the rows.
                mOnAlertsChangedListener.onChange(match.id, holder.lineups.isChecked(), holder.events.isChecked(), holder.goals.isChecked());
                // setAlerts cleared the selection; the box stays selected until the slide-out ends.
                mSelectedMatchId = match.id;
                Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.left_to_right_out);
                // The end listener clears the selection only after the slide-out, so the box stays
                // visible while it animates.
                animation.setAnimationListener(mListener);
                holder.alertsBox.startAnimation(animation);
            }
        };
        private Animation.AnimationListener mListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the selection and rebinding makes every alert box GONE.
                mSelectedMatchId = -1;
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        public KnockOutAdapter(Context context, OnAlertsChangedListener listener) {
            mOnAlertsChangedListener = listener;
            this.context = context;
        }

        /**
         * Copies the entries into the adapter's own map, so later edits to the caller's map are
         * not shown until the next call.
         */
        public void setAlerts(Map<Long, AlertMatch> alerts) {
            mAlerts.clear();
            mIsAlertsSet = true;
            // Any open alert box is closed on every refresh.
            mSelectedMatchId = -1;
            if (alerts != null) {
                mAlerts.putAll(alerts);
            }

            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New views are built only when none is recycled. Listeners and holder tags are set
            // once here, and the bell and save button reach the row through their tag.
            if (convertView == null) {
                if (getItemViewType(position) == ITEM_MATCH) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_list_item_match, parent, false);
                    MatchViewHolder holder = new MatchViewHolder(convertView);
                    // The color bar is never shown in this list.
                    holder.colorBar.setVisibility(View.INVISIBLE);
                    holder.alerts.setTag(holder);
                    holder.save.setTag(holder);
                    holder.alerts.setOnClickListener(mOnBellClickListener);
                    holder.save.setOnClickListener(mOnSaveButtonClickListener);
                    convertView.setTag(holder);
                } else if (getItemViewType(position) == HEADER_GROUP) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header, parent, false);
                    TitleViewHolder holder = new TitleViewHolder(convertView);
                    convertView.setTag(holder);
                }
            }

            if (getItemViewType(position) == ITEM_MATCH) {
                final MatchViewHolder holder = (MatchViewHolder) convertView.getTag();
                final Match match = (Match) getItem(position);

                long time;
                // A positive datetime_utc is formatted with the default-locale helper; otherwise
                // eventday is formatted in UTC. For example, datetime_utc 0 falls back to
                // eventday.
                if (match.datetime_utc > 0) {
                    time = match.datetime_utc;
                    holder.day.setText(DateUtils.formatDateWithDefaultLocale("dd", time));
                    holder.dayOfWeek.setText(DateUtils.formatDateWithDefaultLocale("EEE", time));
                } else {
                    time = match.eventday;

                    final SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
                    // UTC keeps the shown day from shifting with the device time zone.
                    sdfDay.setTimeZone(TimeZone.getTimeZone("UTC"));
                    holder.day.setText(sdfDay.format(new Date(time)));

                    final SimpleDateFormat sdfDOW = new SimpleDateFormat("EEE");
                    sdfDOW.setTimeZone(TimeZone.getTimeZone("UTC"));
                    holder.dayOfWeek.setText(sdfDOW.format(new Date(time)));
                }

                holder.team1Name.setText(match.part_a1_abbrev_name);
                holder.team2Name.setText(match.part_b1_abbrev_name);

                if (match.place_name != null && !match.place_name.isEmpty()) {
                    holder.stadiumName.setVisibility(View.VISIBLE);
                    holder.stadiumName.setText(match.place_name);
                } else {
                    holder.stadiumName.setVisibility(View.GONE);
                }

                // The tag is refreshed on every bind so the click handlers read the match now
                // shown in this recycled view.
                holder.alertsBox.setTag(match);
                holder.alertsBox.setVisibility(mSelectedMatchId == match.id ? View.VISIBLE : View.GONE);
                if (mSelectedMatchId != match.id) {
                    // Clearing the animation keeps a recycled view from replaying another row's
                    // slide animation.
                    holder.alertsBox.setAnimation(null);
                }
                // Cancel-type statuses show the status text instead of a clock time, plus the
                // score only when both scores are non-negative.
                if (AppHelper.isMatchCancel((int) match.fk_status_id)) {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.startTime.setVisibility(View.GONE);

                    if (match.full_score_a >= 0 && match.full_score_b >= 0) {
                        holder.scoreContainer.setVisibility(View.VISIBLE);
                        holder.team1Score.setText(String.valueOf(match.full_score_a));
                        holder.team2Score.setText(String.valueOf(match.full_score_b));
                    } else {
                        holder.scoreContainer.setVisibility(View.INVISIBLE);

                        holder.startTime.setVisibility(View.VISIBLE);
                        holder.startTime.setText(R.string.match_time_unknown);
                    }

                    holder.time.setText(AppHelper.getMatchStatusString(context, (int) match.fk_status_id).toUpperCase());

                    holder.competition.setText(match.comp_name);
                    // The bell is disabled for every cancelled-type status except postponed.
                    if (match.fk_status_id != Match.STATUS_POSTPONED) {
                        holder.alerts.setEnabled(false);
                    }
                } else {
                    // Rows that are finished, live or have both scores set show the score and the
                    // time, and their bell is disabled; a not-started match with scores -1/-1
                    // falls through to the upcoming branch.
                    if (match.isFinished() || match.isLive() || hasScored(match)) {
                        holder.time.setVisibility(View.VISIBLE);
                        holder.startTime.setVisibility(View.GONE);

                        holder.scoreContainer.setVisibility(View.VISIBLE);

                        holder.team1Score.setText(String.valueOf(match.full_score_a));
                        holder.team2Score.setText(String.valueOf(match.full_score_b));
                        holder.time.setText(DateFormat.getTimeFormat(convertView.getContext()).format(time));
                        holder.alerts.setEnabled(false);
                    } else {
                        holder.scoreContainer.setVisibility(View.INVISIBLE);
                        holder.time.setVisibility(View.INVISIBLE);
                        holder.startTime.setVisibility(View.VISIBLE);

                        // The eventday fallback has no usable kickoff time, so "time unknown" is
                        // shown.
                        if (match.datetime_utc > 0) {
                            String format = DateFormat.getTimeFormat(convertView.getContext()).format(time);
                            holder.startTime.setText(format);
                        } else {
                            holder.startTime.setText(R.string.match_time_unknown);
                        }

                        // The checkboxes mirror the stored alert, or are all cleared when there is
                        // none. The bell is activated when at least one flag is on.
                        if (mIsAlertsSet) {
                            holder.alerts.setEnabled(true);
                            if (mAlerts.containsKey(match.id)) {
                                AlertMatch alert = mAlerts.get(match.id);
                                holder.lineups.setChecked(alert.lineups);
                                holder.events.setChecked(alert.events);
                                holder.goals.setChecked(alert.goals);
                                // The non-short-circuit | on booleans gives the same result as ||
                                // here.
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
                    }

                    if (match.isLive()) {
                        // Live rows replace the competition name with the live label and the
                        // current minutes.
                        holder.competition.setText(convertView.getContext().getString(R.string.matches_live) + " - " + match.getMinutesTime());
                    } else {
                        holder.competition.setText(match.comp_name);
                    }
                }

                holder.team1Logo.setUrl(AppHelper.getTeamLogoUrl(match.part_a1_id, match.a1_has_pic));
                holder.team2Logo.setUrl(AppHelper.getTeamLogoUrl(match.part_b1_id, match.b1_has_pic));
            } else if (getItemViewType(position) == HEADER_GROUP) {
                final TitleViewHolder holder = (TitleViewHolder) convertView.getTag();

                final String group = (String) getItem(position);
                holder.title.setText(group);
            }

            return convertView;
        }

        /**
         * Both scores must be non-negative; a negative score means there is none yet, while 0-0
         * counts as scored.
         */
        private boolean hasScored(final Match match) {
            return match != null && match.full_score_a >= 0 && match.full_score_b >= 0;
        }

        @Override
        public int getItemViewType(int position) {
            Object item = getData().get(position);

            // Any item that is not a Match is bound as a header.
            return item instanceof Match ? ITEM_MATCH : HEADER_GROUP;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        /**
         * Caches the header's text view so rebinding skips findViewById.
         */
        public static class TitleViewHolder {
            final TextView title;

            TitleViewHolder(View view) {
                title = (TextView) view.findViewById(R.id.text);
            }
        }

        /**
         * Caches the match row's views. Its instance is the tag of the row, the bell and the save
         * button.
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
            /**
             * Its tag holds the Match last bound to the row.
             */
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

    /**
     * Turns a per-row save into fragment state and a server request, then refreshes the adapter.
     * When all three flags are off the alert is removed and unregistered; otherwise it is stored
     * and registered.
     */
    private OnAlertsChangedListener mOnAlertsChangedListener = new OnAlertsChangedListener() {

        @Override
        public void onChange(long id, boolean lineups, boolean events, boolean goals) {
            if (!lineups && !events && !goals) {
                // For example, saving with every box unchecked drops the alert entirely rather
                // than storing an all-false entry.
                mAlerts.remove(id);
                loadRequest(DataService.WORKER_TYPE.UNREGISTER_MATCH_ALERT, RequestManagerHelper.getUnregisterMatchAlertBundle(id));
            } else {
                AlertMatch alert = new AlertMatch(id, lineups, events, goals);
                mAlerts.put(id, alert);
                // For example, only goals checked registers the match with goals true and the
                // other two flags false.
                loadRequest(DataService.WORKER_TYPE.REGISTER_MATCH_ALERT, RequestManagerHelper.getRegisterMatchAlertBundle(id, goals, events, lineups));
            }
            // Pushes the updated map to the adapter, which also closes any open alert box.
            mAdapter.setAlerts(mAlerts);
        }
    };

    /**
     * Callback from the adapter's save button, giving the match id and the three checkbox states.
     */
    public interface OnAlertsChangedListener {
        public void onChange(long id, boolean lineups, boolean events, boolean goals);
    }
}
