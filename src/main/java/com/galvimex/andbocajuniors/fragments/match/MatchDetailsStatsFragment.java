/*
 * Shows home and away match statistics side by side as list rows, each with both numbers and a
 * pair of weighted bars. onViewCreated attaches a private adapter and an empty view to the list,
 * then sends a GET_MATCH_STATS request for mMatch.id, a field inherited from MatchDetailsFragment.
 * On success the two MatchStats parcelables in the payload become StatItem rows through
 * prepareStatItems and are given to the adapter. Both request callbacks switch the ViewSwitcher to
 * its second child. The adapter sizes each bar with LinearLayout weights and colours the side with
 * the higher value.
 */
package com.galvimex.andbocajuniors.fragments.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.adapters.ArrayListAdapter;
import com.galvimex.andbocajuniors.bo.MatchStats;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.data.RequestManagerHelper;

import java.util.ArrayList;
import java.util.List;

public class MatchDetailsStatsFragment extends MatchDetailsFragment {

    /**
     * Switched to child 1 as soon as any request result arrives, whether it succeeded or failed.
     */
    private ViewSwitcher mSwitcher;
    private ListView     mListView;
    private StatsAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.match_details_stats_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwitcher = (ViewSwitcher) view.findViewById(R.id.content_switcher);

        final View empty = view.findViewById(R.id.empty);

        mAdapter = new StatsAdapter();

        mListView = (ListView) view.findViewById(R.id.list);
        // The empty view is displayed whenever the adapter reports no rows, for example after
        // setData(null).
        mListView.setEmptyView(empty);
        mListView.setAdapter(mAdapter);

        // The request is sent on every view creation, so a recreated view loads the stats again.
        loadRequest(DataService.WORKER_TYPE.GET_MATCH_STATS, RequestManagerHelper.getMatchStatsBundle(mMatch.id));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        // The switch happens before the null check, so a null payload still shows the second
        // child, with whatever rows the adapter already holds.
        mSwitcher.setDisplayedChild(1);
        if (payload == null)
            return;

        switch (workerType) {

            case GET_MATCH_STATS:
                final MatchStats homeStats = payload.getParcelable("home_stats");
                final MatchStats awayStats = payload.getParcelable("away_stats");
                // Every row pairs a home value with an away value, so if either side is missing
                // the adapter gets null rather than a one-sided list.
                if (homeStats != null && awayStats != null) {
                    final List<StatsAdapter.StatItem> items = prepareStatItems(homeStats, awayStats);

                    mAdapter.setData(items);
                } else {
                    mAdapter.setData(null);
                }
                break;
        }
    }

    /**
     * Builds the rows in the fixed order of the checks below, which is also their display order. A
     * statistic is kept only when both sides are non-negative: with home corners 5 and away
     * corners -1, the whole corners row is dropped.
     */
    private List<StatsAdapter.StatItem> prepareStatItems(MatchStats homeStats, MatchStats awayStats) {
        List<StatsAdapter.StatItem> res = new ArrayList<>();

        if (homeStats.attack >= 0 && awayStats.attack >= 0) {
            res.add(new StatsAdapter.StatItem(R.string.match_details_players_header_attack,
                                              homeStats.attack,
                                              awayStats.attack));
        }

        if (homeStats.corners >= 0 && awayStats.corners >= 0) {
            res.add(new StatsAdapter.StatItem(R.string.match_details_stats_corners,
                                              homeStats.corners,
                                              awayStats.corners));
        }

        if (homeStats.dangers_attack >= 0 && awayStats.dangers_attack >= 0) {
            res.add(new StatsAdapter.StatItem(R.string.match_details_header_dangerous_attack,
                                              homeStats.dangers_attack,
                                              awayStats.dangers_attack));
        }

        if (homeStats.fouls >= 0 && awayStats.fouls >= 0) {
            res.add(new StatsAdapter.StatItem(R.string.match_details_stats_fouls,
                                              homeStats.fouls,
                                              awayStats.fouls));
        }

        if (homeStats.free_kicks >= 0 && awayStats.free_kicks >= 0) {
            res.add(new StatsAdapter.StatItem(R.string.match_details_header_free_kicks,
                                              homeStats.free_kicks,
                                              awayStats.free_kicks));
        }

        if (homeStats.goal_kicks >= 0 && awayStats.goal_kicks >= 0) {
            res.add(new StatsAdapter.StatItem(R.string.match_details_header_goal_kicks,
                                              homeStats.goal_kicks,
                                              awayStats.goal_kicks));
        }

        if (homeStats.goals >= 0 && awayStats.goals >= 0) {
            res.add(new StatsAdapter.StatItem(R.string.match_details_header_goals,
                                              homeStats.goals,
                                              awayStats.goals));

        }

        if (homeStats.offsides >= 0 && awayStats.offsides >= 0) {
            res.add(new StatsAdapter.StatItem(R.string.match_details_stats_offsides,
                                              homeStats.offsides,
                                              awayStats.offsides));
        }

        // Possession goes through the same check as the counted stats and is shown as a plain
        // integer, with nothing appended.
        if (homeStats.possession >= 0 && awayStats.possession >= 0) {
            res.add(new StatsAdapter.StatItem(R.string.match_details_stats_possession,
                                              homeStats.possession,
                                              awayStats.possession));
        }

        if (homeStats.shots_blocked >= 0 && awayStats.shots_blocked >= 0) {
            res.add(new StatsAdapter.StatItem(R.string.match_details_header_shots_blocked,
                                              homeStats.shots_blocked,
                                              awayStats.shots_blocked));
        }

        if (homeStats.shots_target >= 0 && awayStats.shots_target >= 0) {
            res.add(new StatsAdapter.StatItem(R.string.match_details_stats_shots_target,
                                              homeStats.shots_target,
                                              awayStats.shots_target));
        }

        if (homeStats.shots_wide >= 0 && awayStats.shots_wide >= 0) {
            res.add(new StatsAdapter.StatItem(R.string.match_details_stats_shots_wide,
                                              homeStats.shots_wide,
                                              awayStats.shots_wide));
        }

        if (homeStats.shots_woodwork >= 0 && awayStats.shots_woodwork >= 0) {
            res.add(new StatsAdapter.StatItem(R.string.match_details_header_shots_woodwork,
                                              homeStats.shots_woodwork,
                                              awayStats.shots_woodwork));
        }

        if (homeStats.substitutions >= 0 && awayStats.substitutions >= 0) {
            res.add(new StatsAdapter.StatItem(R.string.match_details_header_substit,
                                              homeStats.substitutions,
                                              awayStats.substitutions));
        }

        if (homeStats.throw_ins >= 0 && awayStats.throw_ins >= 0) {
            res.add(new StatsAdapter.StatItem(R.string.match_details_header_throw_ins,
                                              homeStats.throw_ins,
                                              awayStats.throw_ins));
        }

        if (homeStats.yellow_card >= 0 && awayStats.yellow_card >= 0) {
            res.add(new StatsAdapter.StatItem(R.string.match_details_header_yellow_cards,
                                              homeStats.yellow_card,
                                              awayStats.yellow_card));
        }

        return res;
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        // Only the switcher changes here, so after an error the list keeps any rows it already
        // had.
        mSwitcher.setDisplayedChild(1);
    }

    private static class StatsAdapter extends ArrayListAdapter<StatsAdapter.StatItem> {

        /**
         * One row: a string resource id for the title, plus the raw home and away values.
         */
        public static class StatItem {
            final int titleResId;
            final int homeValue;
            final int awayValue;

            public StatItem(int titleResId, int homeValue, int awayValue) {
                this.titleResId = titleResId;
                this.homeValue = homeValue;
                this.awayValue = awayValue;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // ViewHolder's constructor stores itself as the view's tag, which is why the recycled
            // branch can read it back with getTag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_details_stats_list_item, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final StatItem item = getItem(position);

            // setText(int) resolves the title as a string resource, whereas the numbers go through
            // String.valueOf so they are not taken for resource ids.
            holder.text.setText(item.titleResId);
            holder.home_stat.setText(String.valueOf(item.homeValue));
            holder.away_stat.setText(String.valueOf(item.awayValue));

            // The weights are set crosswise. On the home side the filled view gets homeValue and
            // the empty view gets awayValue, and the away side is mirrored. With home 6 and away
            // 2, the home filled/empty weights are 6/2 and the away ones 2/6.
            setWeight(holder.home_filled, item.homeValue);
            setWeight(holder.home_empty, item.awayValue);
            setWeight(holder.away_filled, item.awayValue);
            setWeight(holder.away_empty, item.homeValue);

            // Ties fall to the else branch, so equal values give the away bar the primary colour.
            // Both colours are set on every bind because a recycled row keeps the colours from its
            // last item.
            if (item.homeValue > item.awayValue) {
                holder.home_filled.setBackgroundColor(parent.getResources().getColor(R.color.match_details_stats_primary_color));
                holder.away_filled.setBackgroundColor(parent.getResources().getColor(R.color.match_details_stats_secondary_color));
            } else {
                holder.away_filled.setBackgroundColor(parent.getResources().getColor(R.color.match_details_stats_primary_color));
                holder.home_filled.setBackgroundColor(parent.getResources().getColor(R.color.match_details_stats_secondary_color));
            }

            return convertView;
        }

        /**
         * The cast requires that the view's parent is a LinearLayout. Setting the params back on
         * the view makes the new weight take effect in layout.
         */
        private void setWeight(View view, int weight) {
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.weight = weight;
            view.setLayoutParams(lp);

        }

        /**
         * Caches the seven child lookups so a recycled row skips findViewById.
         */
        private static class ViewHolder {
            TextView text;
            TextView home_stat;
            TextView away_stat;
            View home_empty;
            View away_empty;
            View home_filled;
            View away_filled;

            private ViewHolder(View view) {
                text = (TextView) view.findViewById(R.id.text);
                home_stat = (TextView) view.findViewById(R.id.home_stat);
                away_stat = (TextView) view.findViewById(R.id.away_stat);
                home_empty = view.findViewById(R.id.home_empty);
                away_empty = view.findViewById(R.id.away_empty);
                home_filled = view.findViewById(R.id.home_filled);
                away_filled = view.findViewById(R.id.away_filled);
                view.setTag(this);
            }
        }
    }
}
