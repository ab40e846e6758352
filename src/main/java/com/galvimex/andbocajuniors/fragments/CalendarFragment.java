/*
 * Loads a team's match calendar and its competition list, then shows them as year groups of small
 * month grids where match days are colored by competition. The initial view setup and each
 * swipe-to-refresh send a GET_CALENDAR and a GET_COMPETITIONS request, and
 * onRequestFinishedSuccess stores each result in fields. updateUI then builds a map of allowed
 * competitions from the selected competition, which is read from shared preferences in onStart and
 * again on each change. updateData turns the stored data into a year-to-month-to-MonthColors map
 * for a new CalendarAdapter. Each year shows six rows of two MonthViews, and tapping a month that
 * has matches opens CalendarMatchesActivity with that month's index string.
 */
package com.galvimex.andbocajuniors.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataFragment;
import com.galvimex.andbocajuniors.bo.Competition;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.dialog.ChooseCompetitionDialog;
import com.galvimex.andbocajuniors.helpers.CompetitionPrefs;
import com.galvimex.andbocajuniors.phone.CalendarMatchesActivity;
import com.galvimex.andbocajuniors.utils.DateUtils;
import com.galvimex.andbocajuniors.views.calendar.MonthView;
import com.galvimex.gsm.RequestManagerHelper;
import com.galvimex.gsm.bo.Match;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class CalendarFragment extends NetcoDataFragment {

    private ViewSwitcher mSwitcher;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ExpandableListView mList;
    private Competition mSelectedCompetition;
    private List<Competition> mCompetitions;
    /**
     * Keyed by competition cid and rebuilt from scratch on each GET_COMPETITIONS result; this is
     * the filter used when all competitions are selected.
     */
    private Map<Long, Competition> mCompetitionsMap = new HashMap<>();
    /**
     * Month keys in "MM-yyyy" form from the calendar result, one per month to build.
     */
    private List<String> mIndexes;
    /**
     * Calendar result bundle whose "calendar_matches" entry holds the match list.
     */
    private Bundle mBundleMatches;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the competition button does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.calendar_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = super.onOptionsItemSelected(item);

        if (!result) {
            switch (item.getItemId()) {
                case R.id.competitionButtun:
                    // The chooser opens only once competitions have loaded and at least one
                    // exists; otherwise the tap does nothing.
                    if (mCompetitions != null && !mCompetitions.isEmpty()) {
                        ChooseCompetitionDialog.newInstance(mCompetitions, true)
                                .show(getChildFragmentManager(), CalendarFragment.class.getSimpleName());
                    }
                    break;
            }
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.calendar_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        mSwitcher = (ViewSwitcher) view.findViewById(R.id.loader_switcher);
        mList = (ExpandableListView) view.findViewById(R.id.list);
        mList.setEmptyView(findViewById(R.id.empty));

        // Returning true consumes the header click, so year groups cannot be collapsed and stay as
        // expanded by updateData.
        mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both requests are sent again so that match data and competition colors refresh
                // together; updateUI stops the spinner when a result arrives.
                final Bundle request = RequestManagerHelper.getCalendarByMonthWorker(Long.parseLong(getString(R.string.application_id)),
                        Long.parseLong(getString(R.string.team_id)),
                        "es",
                        RequestManagerHelper.ORDER.ASCENDING);
                loadRequest(DataService.WORKER_TYPE.GET_CALENDAR, request);
                loadRequest(DataService.WORKER_TYPE.GET_COMPETITIONS, new Bundle());
            }
        });

        final Bundle request = RequestManagerHelper.getCalendarByMonthWorker(Long.parseLong(getString(R.string.application_id)),
                Long.parseLong(getString(R.string.team_id)),
                "es",
                RequestManagerHelper.ORDER.ASCENDING);
        // Initial load; the results arrive asynchronously in onRequestFinishedSuccess or
        // onRequestFinishedError.
        loadRequest(DataService.WORKER_TYPE.GET_CALENDAR, request);
        loadRequest(DataService.WORKER_TYPE.GET_COMPETITIONS, new Bundle());
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle result) {
        if (result != null) {

            switch (workerType) {

                case GET_COMPETITIONS: {
                    mCompetitions = result.getParcelableArrayList("result");
                    // Clearing first drops competitions that are no longer returned; if two
                    // entries share a cid, the later one wins.
                    mCompetitionsMap.clear();
                    if (mCompetitions != null) {
                        for (Competition competition : mCompetitions) {
                            mCompetitionsMap.put(competition.cid, competition);
                        }
                        updateUI();
                    }
                }
                break;

                case GET_CALENDAR: {
                    // Switches to the content child once calendar data arrives; the error handler
                    // does the same so the view is not left stuck.
                    mSwitcher.setDisplayedChild(1);

                    mIndexes = result.getStringArrayList("Indexes");
                    mBundleMatches = result.getBundle("result");
                    updateUI();
                }
                break;

            }
        }
    }

    /**
     * Kept in a field because SharedPreferences does not hold listeners strongly, so an inline
     * listener could be collected and stop firing. Only a change to COMPETITION_ID triggers a
     * reload and redraw.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, String key) {
            if (TextUtils.equals(key, CompetitionPrefs.COMPETITION_ID)) {
                mSelectedCompetition = CompetitionPrefs.getSelectedCompetition(getActivity());
                updateUI();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        defaultSharedPreferences.registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);
        // Read again on each start so that a choice made while the fragment was stopped is picked
        // up. The cid 0 fallback below stands for all competitions.
        mSelectedCompetition = CompetitionPrefs.getSelectedCompetition(getActivity());
        if (mSelectedCompetition == null) {
            mSelectedCompetition = new Competition(0L, getString(R.string.calendar_all_competitions), 0, 0L);
        }
        updateUI();
    }

    /**
     * Reads mSelectedCompetition.cid, so it relies on onStart having set the selection. Before any
     * data has arrived, updateData draws nothing and only the refresh indicator is reset.
     */
    private void updateUI() {
        if (mSelectedCompetition.cid == 0) {
            updateData(mIndexes, mBundleMatches, mCompetitionsMap);
        } else {
            // A single-entry map limits coloring to the chosen competition, using the color held
            // by the selected competition object.
            final Map<Long, Competition> map = new HashMap<Long, Competition>();
            map.put(mSelectedCompetition.cid, mSelectedCompetition);
            updateData(mIndexes, mBundleMatches, map);
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        defaultSharedPreferences.unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
    }

    /**
     * Nothing is rebuilt until both the month indexes and the match bundle are present. The
     * calendar parameter serves both index parsing and match times.
     */
    private void updateData(List<String> indexes, Bundle result, Map<Long, Competition> competitionsMap) {
        if (indexes != null && result != null) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Reverse ordering puts the newest year first in the list.
            final Map<Integer, Map<Integer, MonthColors>> data = new TreeMap<>(Collections.<Integer>reverseOrder());

            final List<Match> matchList = result.getParcelableArrayList("calendar_matches");
            if (indexes != null) {
                for (String index : indexes) {
                    final Date date = DateUtils.parseDate("MM-yyyy", index);

                    calendar.setTimeInMillis(date.getTime());
                    int year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, so a March index gives 2, which is the same
                    // position the adapter uses in bindMonthView.
                    int month = calendar.get(Calendar.MONTH);

                    final MonthColors monthColors = new MonthColors(index);
                    for (Match match : matchList) {
                        if (match.datetime_utc > 0) {
                            // The default zone offset is added to the UTC instant, and the result
                            // is read through the UTC calendar, so the fields show local
                            // wall-clock time. For example, 01:00 UTC on 1 April with an offset of
                            // -3h reads as 22:00 on 31 March and counts for March. When
                            // datetime_utc is not positive, eventday is used unshifted.
                            calendar.setTimeInMillis(match.datetime_utc + TimeZone.getDefault().getOffset(match.datetime_utc));
                        } else {
                            calendar.setTimeInMillis(match.eventday);
                        }

                        // Every match is checked against each month index, so the work is months
                        // times matches. Matches whose competition is not in the filter map are
                        // skipped.
                        if (calendar.get(Calendar.MONTH) == month &&
                                calendar.get(Calendar.YEAR) == year &&
                                competitionsMap.containsKey(match.fk_compc_id)) {

                            int day = calendar.get(Calendar.DAY_OF_MONTH);
                            // Only one color is kept per day, so when two matches fall on the same
                            // day the later one in the list decides the color.
                            monthColors.addMatch(day, competitionsMap.get(match.fk_compc_id).color);
                        }
                    }

                    // The year entry is created even if none of its months qualify, so a year can
                    // appear with all twelve months blank.
                    Map<Integer, MonthColors> monthMap;
                    if (data.containsKey(year)) {
                        monthMap = data.get(year);
                    } else {
                        monthMap = new HashMap<>();
                        data.put(year, monthMap);
                    }
                    // Months without colored days are left out, so the adapter draws them plain
                    // and leaves them unclickable.
                    if (!monthColors.getColors().isEmpty()) {
                        monthMap.put(month, monthColors);
                    }
                }
            }

            // A new adapter is built on each update, and every group is expanded below because
            // headers cannot be toggled.
            final CalendarAdapter adapter = new CalendarAdapter();
            adapter.setData(data);
            mList.setAdapter(adapter);

            for (int i = 0; i < adapter.getGroupCount(); i++) {
                mList.expandGroup(i);
            }
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle result) {
        // The last shown data is kept on failure; only the loader is hidden and the spinner
        // stopped.
        mSwitcher.setDisplayedChild(1);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Holds one month's day-to-color map, sorted by day, together with the month index string that
     * is later passed on when the month is tapped.
     */
    private static final class MonthColors {
        private final String mIndex;
        private final Map<Integer, Integer> mColors;

        public MonthColors(String index) {
            mIndex = index;
            mColors = new TreeMap<>();
        }

        public void addMatch(int day, int color) {
            mColors.put(day, color);
        }

        public Map<Integer, Integer> getColors() {
            return mColors;
        }

        public String getIndex() {
            return mIndex;
        }
    }

    /**
     * Groups are years in descending order, and each group has six rows showing two consecutive
     * zero-based months.
     */
    private static class CalendarAdapter extends BaseExpandableListAdapter {

        private Map<Integer, Map<Integer, MonthColors>> mData;

        {
            // The same reverse ordering as in updateData, so copied entries keep newest-first
            // order whatever map type is passed in.
            mData = new TreeMap<Integer, Map<Integer, MonthColors>>(Collections.<Integer>reverseOrder());
        }

        private View.OnClickListener mMonthClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the month index set by bindMonthView; it is null for months without
                // matches, so tapping those months does nothing.
                final String tag = (String) v.getTag();

                if (tag != null) {
                    CalendarMatchesActivity.launch(v.getContext(), tag);
                }
            }
        };

        public void setData(Map<Integer, Map<Integer, MonthColors>> data) {
            // Entries are copied into this adapter's own sorted map; a null argument leaves the
            // adapter empty.
            mData.clear();
            if (data != null) {
                mData.putAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return mData.size();
        }

        // Twelve months per year, shown as six rows of two months
        @Override
        public int getChildrenCount(int groupPosition) {
            return 6;
        }

        @Override
        public Integer getGroup(int groupPosition) {
            // Rebuilds the key list on each call, so position 0 is the newest year.
            final List<Integer> result = new ArrayList<Integer>(mData.keySet());
            return result.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Rows carry no data objects; getChildView reads everything from the year's entry in
            // mData instead.
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_header, viewGroup, false);
            }

            TextView title = (TextView) view.findViewById(R.id.text);
            title.setText(String.valueOf(getGroup(groupPosition)));

            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            ChildViewHolder holder;
            // Click listeners are attached once, when a row is inflated; recycled rows keep them
            // and only their bindings change.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.calendar_child, viewGroup, false);
                holder = new ChildViewHolder(view);
                holder.month1.setOnClickListener(mMonthClickListener);
                holder.month2.setOnClickListener(mMonthClickListener);
                view.setTag(holder);
            } else {
                holder = (ChildViewHolder) view.getTag();
            }

            int year = getGroup(groupPosition);
            Map<Integer, MonthColors> monthData = mData.get(year);

            // Row n shows months 2n and 2n+1, so row 3 gives positions 6 and 7 (July and August),
            // and row 0 gives 0 and 1.
            int monthPos1 = 0;

            if (childPosition != 0) {
                monthPos1 = childPosition * 2;
            }

            bindMonthView(holder.month1, monthData, year, monthPos1);
            bindMonthView(holder.month2, monthData, year, monthPos1 + 1);

            return view;
        }

        private void bindMonthView(MonthView monthView, Map<Integer, MonthColors> data, int year, int pos) {
            // Recycled views can still hold another month's highlights, so these are cleared
            // before rebinding.
            monthView.clearHighlights();
            monthView.setMonth(year, pos);

            if (data.containsKey(pos)) {
                monthView.highlightDays(data.get(pos).getColors());
                monthView.setTag(data.get(pos).getIndex());
            } else {
                // Clearing the tag stops a recycled view from opening the month it showed before.
                monthView.setTag(null);
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; taps are handled by the listeners on the two MonthViews.
            return false;
        }

        private static class ChildViewHolder {

            public final MonthView month1;
            public final MonthView month2;

            public ChildViewHolder(View itemView) {
                month1 = (MonthView) itemView.findViewById(R.id.month_view1);
                month2 = (MonthView) itemView.findViewById(R.id.month_view2);
            }
        }
    }
}
