/*
 * Shows the past meetings between the current match's two teams as an expandable list, followed by
 * a summary group of totals. On view creation the fragment builds an adapter from the two team ids
 * and starts a confrontations request. The success callback passes the result's event list and
 * tabulated rows to the adapter, which copies them and refreshes the list. Each event becomes a
 * group whose children are its goals, and when any rows exist one extra history group is appended
 * last. Both callbacks flip the switcher to its second child, so after an error the list stays
 * empty.
 */
package com.galvimex.andbocajuniors.fragments.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.helpers.AppHelper;
import com.galvimex.andbocajuniors.utils.DateUtils;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.gsm.RequestManagerHelper;
import com.galvimex.gsm.bo.ConfrontationEvent;
import com.galvimex.gsm.bo.ConfrontationTabRow;
import com.galvimex.gsm.bo.GameEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchDetailsLastClashesFragment extends MatchDetailsFragment {

    private LastClashesAdapter mAdapter;

    private ExpandableListView mList;

    private ViewSwitcher mSwitcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.match_details_last_clashes_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwitcher = (ViewSwitcher) view.findViewById(R.id.content_switcher);
        // The adapter keeps the two team ids so the history group can pick each team's logo flag
        // from whichever side that team played in a past event.
        mAdapter = new LastClashesAdapter(mMatch.part_a1_id, mMatch.part_b1_id);

        mList = (ExpandableListView) view.findViewById(R.id.list);
        // The empty view replaces the list whenever the adapter reports zero groups: before data
        // arrives, after an error, or when both result lists are empty.
        mList.setEmptyView(view.findViewById(R.id.empty));
        mList.setAdapter(mAdapter);

        // Requested once only; unlike the lineups tab, no auto refresh is registered.
        loadRequest(DataService.WORKER_TYPE.GET_CONFRONTATIONS, RequestManagerHelper.getConfrontationsBundle(mMatch.part_a1_id, mMatch.part_b1_id));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        // The switch happens before the payload is read and for any worker type, including ones
        // the switch below ignores.
        mSwitcher.setDisplayedChild(1);
        switch (workerType) {
            case GET_CONFRONTATIONS:
                // Either list may be absent from the payload; setData turns a null into an empty
                // list.
                List<ConfrontationEvent> events = payload.getParcelableArrayList("result");
                List<ConfrontationTabRow> rows = payload.getParcelableArrayList("Rows");
                mAdapter.setData(events, rows);
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        mSwitcher.setDisplayedChild(1);
    }

    /**
     * Groups 0 to n-1 map by position onto mEvents; when mRows is non-empty, one extra history
     * group sits at index n. Example: 3 events plus some rows give 4 groups, and group 3 is the
     * history group.
     */
    private static class LastClashesAdapter extends BaseExpandableListAdapter {

        /**
         * Type values must stay within 0 to GROUP_TYPE_COUNT-1, because the list uses them to
         * decide which recycled view it may pass back for a group.
         */
        private static final int GROUP_TYPE_MATCH = 0;
        private static final int GROUP_TYPE_HISTORY = 1;
        private static final int GROUP_TYPE_COUNT = 2;

        /**
         * setData copies elements into these adapter-owned lists instead of keeping the caller's
         * lists, so later changes to the payload lists don't reach the adapter.
         */
        private List<ConfrontationEvent> mEvents = new ArrayList<ConfrontationEvent>();
        private List<ConfrontationTabRow> mRows = new ArrayList<ConfrontationTabRow>();

        /**
         * Ids of the current match's teams. The history group always shows team 1 on the left and
         * team 2 on the right, whichever side each team took in past events.
         */
        private long mT1Id;
        private long mT2Id;

        private LastClashesAdapter(long t1Id, long t2Id) {
            mT1Id = t1Id;
            mT2Id = t2Id;
        }

        /**
         * Clears and refills both lists before a single notify, so the list never redraws with one
         * list new and the other old; a null argument empties that list.
         */
        public void setData(List<ConfrontationEvent> events, List<ConfrontationTabRow> rows) {
            mEvents.clear();
            if (events != null) {
                mEvents.addAll(events);
            }

            mRows.clear();
            if (rows != null) {
                mRows.addAll(rows);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            // Example: 5 events with no rows give 5 groups; 5 events with 4 rows give 6.
            return mEvents.size() + (mRows.isEmpty() ? 0 : 1);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A match group expands into one child per entry in its event's goals list; the
            // history group never has children.
            return getGroupType(groupPosition) == GROUP_TYPE_MATCH ? mEvents.get(groupPosition).goals.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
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
            // Every id is 0, so ids cannot be stable and the list must not rely on them.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public int getGroupTypeCount() {
            return GROUP_TYPE_COUNT;
        }

        @Override
        public int getGroupType(int groupPosition) {
            // Only the last index is the history group, and only while rows exist. Example: with 2
            // events and some rows, the count is 3 and index 2 is history; with no rows, indices 0
            // and 1 are both match groups.
            return groupPosition == getGroupCount() - 1 && !mRows.isEmpty() ? GROUP_TYPE_HISTORY : GROUP_TYPE_MATCH;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = null;
            // Dispatching on type, together with the two types reported above, ensures the list
            // only hands back a convertView of the same layout.
            switch (getGroupType(groupPosition)) {
                case GROUP_TYPE_MATCH:
                    view = getMatchGroupView(groupPosition, isExpanded, convertView, parent);
                    break;
                case GROUP_TYPE_HISTORY:
                    view = getHistoryGroupView(convertView, parent);
                    break;
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;

            // Holder pattern: the view lookups run once per inflated row, and recycled rows reuse
            // the holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_details_last_clashes_child_item, parent, false);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            GameEvent event = mEvents.get(groupPosition).goals.get(childPosition);
            // The score text is split on the dash, so "2 - 1" becomes "2" and "1" after trimming;
            // any other shape leaves both score views unchanged.
            String[] score = event.score.split("-");
            if (score.length == 2) {
                holder.team1_score.setText(score[0].trim());
                holder.team2_score.setText(score[1].trim());
            }

            // The scorer's name and time go in either the home column or the away column, and the
            // other column is hidden so a recycled row shows no values from a previous goal.
            if (event.is_home) {
                holder.name1.setText(event.person_name);
                holder.time1.setText(getEventTimeString(event));

                holder.name1.setVisibility(View.VISIBLE);
                holder.time1.setVisibility(View.VISIBLE);
                holder.name2.setVisibility(View.GONE);
                holder.time2.setVisibility(View.GONE);
            } else {
                holder.name2.setText(event.person_name);
                holder.time2.setText(getEventTimeString(event));

                holder.name1.setVisibility(View.GONE);
                holder.time1.setVisibility(View.GONE);
                holder.name2.setVisibility(View.VISIBLE);
                holder.time2.setVisibility(View.VISIBLE);
            }
            // The divider under a group's last goal is hidden when the history group comes next,
            // so no line sits directly above the summary block.
            if (isLastChild && isNextHistoryGroup(groupPosition)) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * The history layout has no holder, so each call looks up its views again.
         */
        private View getHistoryGroupView(View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_details_last_clashes_history_list_item, parent, false);
                // A clickable row handles taps itself, so the list's group click handling does not
                // act on the summary group.
                convertView.setClickable(true);
            }

            // Only the first event is read, to get the has_pic flags of the side each team took
            // in it. With no events the logos keep their previous URLs.
            for (ConfrontationEvent match : mEvents) {
                AsyncImageView logo = (AsyncImageView) convertView.findViewById(R.id.team1_logo);
                // Team 1's flag comes from side a if team 1 was side a in that event, and
                // otherwise from side b. Example: if team 1 played as part_b1, b1_has_pic is used.
                logo.setUrl(AppHelper.getTeamLogoUrl(mT1Id, match.part_a1_id == mT1Id ? match.a1_has_pic : match.b1_has_pic));

                logo = (AsyncImageView) convertView.findViewById(R.id.team2_logo);
                // Mirror of the team 1 choice: b1_has_pic if team 2 was side b, otherwise
                // a1_has_pic.
                logo.setUrl(AppHelper.getTeamLogoUrl(mT2Id, match.part_b1_id == mT2Id ? match.b1_has_pic : match.a1_has_pic));

                break;
            }

            // Rows are indexed by their row name; if two rows share a name, the later one wins.
            Map<String, ConfrontationTabRow> rows = new HashMap<String, ConfrontationTabRow>();
            for (ConfrontationTabRow row : mRows) {
                rows.put(row.row, row);
            }

            // These three arrays are parallel: index i pairs a container, its title string and the
            // row name it reads. A name missing from the data hides its container, so the order
            // here sets the on-screen order.
            int[] containers = {R.id.matches, R.id.won, R.id.draw, R.id.lost};
            int[] titles = {R.string.md_conf_game_played, R.string.md_conf_won, R.string.md_conf_draw, R.string.md_conf_lost};
            String[] ids = {"num_match", "wins", "draw", "lost"};

            for (int i = 0; i < containers.length; i++) {
                LinearLayout container = (LinearLayout) convertView.findViewById(containers[i]);
                ConfrontationTabRow row = rows.get(ids[i]);
                if (row != null) {
                    container.setVisibility(View.VISIBLE);
                    fillRow(container, titles[i], row.t1, row.t2);
                } else {
                    container.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Match group row: logos, short names, full-time score and date of one past event, plus
         * the expand indicator and divider.
         */
        private View getMatchGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_details_last_clashes_match_item, parent, false);
                // The ViewHolder constructor stores itself as the view's tag, so no setTag call is
                // needed here.
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ConfrontationEvent match = mEvents.get(groupPosition);
            holder.team1Logo.setUrl(AppHelper.getTeamLogoUrl(match.part_a1_id, match.a1_has_pic));
            holder.team2Logo.setUrl(AppHelper.getTeamLogoUrl(match.part_b1_id, match.b1_has_pic));

            holder.team1Name.setText(match.part_a1_abbrev_name);
            holder.team2Name.setText(match.part_b1_abbrev_name);

            holder.score1.setText(String.valueOf(match.full_score_a));
            holder.score2.setText(String.valueOf(match.full_score_b));

            // datetime_utc is treated as milliseconds by Date and printed as day/month/two-digit
            // year.
            holder.competitionTime.setText(DateUtils.formatDate("dd/MM/yy", new Date(match.datetime_utc)));

            int childrenCount = getChildrenCount(groupPosition);
            // INVISIBLE keeps the indicator's space, unlike GONE, so rows with and without goals
            // line up.
            holder.group_indicator.setVisibility(childrenCount > 0 ? View.VISIBLE : View.INVISIBLE);
            holder.group_indicator.setImageResource(isExpanded ? R.drawable.ic_collapse : R.drawable.ic_expand);

            // Before the history group the divider is hidden unless goal rows show below this
            // group; in that case the last child decides instead.
            if (isNextHistoryGroup(groupPosition) && (!isExpanded || childrenCount == 0)) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        private boolean isNextHistoryGroup(int groupPosition) {
            // True only when the next index exists and is the history group, which makes this the
            // last match group while rows exist.
            return (groupPosition + 1) < getGroupCount() && getGroupType(groupPosition + 1) == GROUP_TYPE_HISTORY;
        }

        /**
         * Fills one summary line: the title plus team 1 and team 2 values, looked up inside the
         * given container.
         */
        private void fillRow(View parent, int titleResId, long t1Value, long t2Value) {
            TextView title = (TextView) parent.findViewById(R.id.title);
            title.setText(titleResId);

            TextView team1Value = (TextView) parent.findViewById(R.id.team1_value);
            team1Value.setText(String.valueOf(t1Value));

            TextView team2Value = (TextView) parent.findViewById(R.id.team2_value);
            team2Value.setText(String.valueOf(t2Value));
        }

        private String getEventTimeString(GameEvent event) {
            // Example: minutes 45 and minutes_extra 2 give "45'+2"; an extra of 0 or less gives
            // "45'".
            String time = event.minutes + "'";
            if (event.minutes_extra > 0) {
                time += "+" + event.minutes_extra;
            }
            return time;
        }

        /**
         * Views of one goal row, looked up once and kept in the row's tag.
         */
        private class ChildViewHolder {

            final View divider;
            final TextView team1_score;
            final TextView team2_score;
            final TextView time1;
            final TextView time2;
            final TextView name1;
            final TextView name2;

            public ChildViewHolder(View itemView) {
                this.team1_score = (TextView) itemView.findViewById(R.id.team1_score);
                this.team2_score = (TextView) itemView.findViewById(R.id.team2_score);
                this.time1 = (TextView) itemView.findViewById(R.id.time1);
                this.time2 = (TextView) itemView.findViewById(R.id.time2);
                this.name1 = (TextView) itemView.findViewById(R.id.name1);
                this.name2 = (TextView) itemView.findViewById(R.id.name2);
                this.divider = itemView.findViewById(R.id.divider);
            }
        }

        private class ViewHolder {

            AsyncImageView team1Logo;
            AsyncImageView team2Logo;

            TextView team1Name;
            TextView team2Name;

            TextView score1;
            TextView score2;

            TextView competitionTime;

            ImageView group_indicator;

            View divider;

            private ViewHolder(View itemView) {
                team1Logo = (AsyncImageView) itemView.findViewById(R.id.flag_team_1);
                team2Logo = (AsyncImageView) itemView.findViewById(R.id.flag_team_2);

                team1Name = (TextView) itemView.findViewById(R.id.abbrev_team_1);
                team2Name = (TextView) itemView.findViewById(R.id.abbrev_team_2);

                score1 = (TextView) itemView.findViewById(R.id.score_1);
                score2 = (TextView) itemView.findViewById(R.id.score_2);

                competitionTime = (TextView) itemView.findViewById(R.id.competition_time);

                group_indicator = (ImageView) itemView.findViewById(R.id.group_indicator);

                divider = itemView.findViewById(R.id.divider);

                itemView.setTag(this);
            }
        }
    }
}
