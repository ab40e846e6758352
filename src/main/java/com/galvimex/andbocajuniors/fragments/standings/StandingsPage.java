/*
 * Shows a competition's general ranking table in a list, fetched through the base fragment's
 * loadRequest and rendered by an adapter with two view types. newInstance stores the competition
 * id in the arguments; onViewCreated wires the switcher, list and adapter before loadData starts
 * the request, so the views exist before any result is applied. On success the payload is
 * flattened into one list of group-name strings and Ranking rows, the app's own team row is
 * checked, and the switcher moves to child 1. On error only the switcher moves.
 */
package com.galvimex.andbocajuniors.fragments.standings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataFragment;
import com.galvimex.andbocajuniors.adapters.ArrayListAdapter;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.helpers.AppHelper;
import com.galvimex.gsm.RequestManagerHelper;
import com.galvimex.gsm.bo.Ranking;
import com.galvimex.gsm.workers.GetRankingWorker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class StandingsPage extends NetcoDataFragment {

    /**
     * Key under which newInstance stores the competition id and loadData reads it back.
     */
    private static final String EXTRA_COMPETITION_ID = "extra_cmp_id";

    private ListView mList;
    private StandingsAdapter mAdapter;
    private ViewSwitcher mSwitcher;
    /**
     * Payload key for an ungrouped ranking list; when it is absent, the payload is read as grouped
     * standings.
     */
    private static final String INDEX_ALL = "all";

    /**
     * Create the page through this factory: loadData reads the id from getArguments(), which is
     * null on a fragment built with the bare constructor.
     */
    public static StandingsPage newInstance(long competitionId) {
        final Bundle args = new Bundle();
        args.putLong(EXTRA_COMPETITION_ID, competitionId);
        final StandingsPage fragment = new StandingsPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.standigs_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwitcher = (ViewSwitcher) view.findViewById(R.id.loader_switcher);
        final TextView empty = (TextView) view.findViewById(R.id.empty);
        mAdapter = new StandingsAdapter(getActivity());
        mList = (ListView) view.findViewById(R.id.list);
        // Single-choice mode lets setItemChecked mark one row, the app's own team, once data
        // arrives.
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mList.setAdapter(mAdapter);
        mList.setEmptyView(empty);
        loadData();
    }

    private void loadData() {
        final long cmpId = getArguments().getLong(EXTRA_COMPETITION_ID);
        // Asks for the GENERAL ranking of the stored competition; the two boolean flags are passed
        // to the bundle helper unchanged.
        loadRequest(DataService.WORKER_TYPE.GET_RANKINGS, RequestManagerHelper.getRankingBundle(cmpId,
                GetRankingWorker.RANK_TYPE.GENERAL, true, false));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        // A null payload returns before the switcher is moved, so the page stays on its loading
        // child.
        if (payload == null) {
            return;
        }
        switch (workerType) {
            case GET_RANKINGS:
                // "Indexes" holds the group names, and each name is also the payload key of that
                // group's ranking list.
                final ArrayList<String> indexes = payload.getStringArrayList("Indexes");
                final List<Ranking> data = payload.getParcelableArrayList(INDEX_ALL);
                final List<Object> listResult = new ArrayList<Object>();
                if (data == null) {
                    // Grouped standings: each group name is followed by its rankings
                    if (indexes != null && indexes.size() > 1) {
                        for (final String index : indexes) {
                            final List<Ranking> rank = payload.getParcelableArrayList(index);
                            listResult.add(index);
                            // If a listed index has no matching list in the payload, rank is null
                            // and addAll throws a NullPointerException.
                            listResult.addAll(rank);
                        }
                    }
                } else {
                    if (!data.isEmpty()) {
                        listResult.addAll(data);
                    }
                }


                // Checks the row whose tid equals the team_id string resource parsed as an int, so
                // that resource must hold a valid integer. indexOf gives the position in the same
                // mixed list the adapter receives, so group headers are counted just as the
                // ListView counts them.
                for (Object obj : listResult) {
                    if (obj instanceof Ranking) {
                        Ranking ranking = (Ranking) obj;
                        if (ranking.tid == Integer.parseInt(getString(R.string.team_id))) {
                            mList.setItemChecked(listResult.indexOf(obj), true);
                        }
                    }
                }

                mAdapter.setData(listResult);
                // Leaves the loading state even when no rows arrived, so the empty view set in
                // onViewCreated can show.
                mSwitcher.setDisplayedChild(1);

                // The column header shows only when the list has at least one item, group headers
                // included.
                if (listResult.size() > 0)
                    findViewById(R.id.header).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.header).setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        // No data is set on failure; the list keeps whatever the adapter already held, which is
        // nothing on a first load.
        mSwitcher.setDisplayedChild(1);
    }

    /**
     * Adapter over a mixed list: String items render as group headers and Ranking items as table
     * rows. getItemViewType treats every non-Ranking item as a header, which getView then casts to
     * String.
     */
    private static class StandingsAdapter extends ArrayListAdapter<Object> {

        private static final int HEADER_GROUP = 0;
        private static final int ITEM_RANKING = 1;
        private static final int TYPE_COUNT = 2;

        private Context context;

        public StandingsAdapter(final Context c) {
            context = c;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Because getViewTypeCount returns 2, the ListView passes back only views of the
                // same type as convertView, so the tag casts below match the layout.
                if (getItemViewType(position) == ITEM_RANKING) {
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.standings_page_list_item, parent, false);
                    final ViewHolder holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else if (getItemViewType(position) == HEADER_GROUP) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header,
                            parent, false);
                    final TitleViewHolder titleHolder = new TitleViewHolder(convertView);
                    convertView.setTag(titleHolder);
                }
            }
            if (getItemViewType(position) == ITEM_RANKING) {
                final ViewHolder holder = (ViewHolder) convertView.getTag();
                final Ranking rank = (Ranking) getItem(position);
                holder.position.setText(rank.rank + "");

                // Picasso loads the team crest in high definition; fit() sizes the request to the
                // ImageView and centerCrop fills it.
                Picasso.with(context)
                        .load(AppHelper.getTeamPhotoUrl(rank.tid, AppHelper.PHOTO_SIZE.HIDEF, rank.has_photo))
                        .centerCrop()
                        .fit()
                        .into(holder.image);
                // Uses the abbreviated name, falling back to the full team name when the
                // abbreviation is null or empty.
                holder.label.setText(TextUtils.isEmpty(rank.abbrev_name)?rank.team_name:rank.abbrev_name);
                // Numbers go through String.valueOf because TextView.setText(int) would take an
                // int as a string resource id.
                holder.points.setText(String.valueOf(rank.points));
                holder.played_matchs.setText(String.valueOf(rank.ev_total));
                holder.won.setText(String.valueOf(rank.ev_won));
                holder.draw.setText(String.valueOf(rank.ev_draw));
                holder.lost.setText(String.valueOf(rank.ev_lost));
                holder.goals_for.setText(String.valueOf(rank.scores_pro));
                holder.goals_against.setText(String.valueOf(rank.scores_against));

            } else if (getItemViewType(position) == HEADER_GROUP) {
                final TitleViewHolder titleHolder = (TitleViewHolder) convertView.getTag();
                final String group = (String) getItem(position);
                titleHolder.title.setText(group);
            }

            return convertView;
        }

        /**
         * Only the app's own team row is enabled; headers and other teams' rows are disabled,
         * which fits the single-choice highlight set in onRequestFinishedSuccess.
         */
        @Override
        public boolean isEnabled(int position) {
            if (getItem(position) instanceof Ranking) {
                return ((Ranking) getItem(position)).tid == Integer.parseInt(context.getResources().getString(R.string.team_id));
            } else {
                return false;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Reads getData() directly, so the position must fall inside the current data list.
            final Object o = getData().get(position);
            return o instanceof Ranking ? ITEM_RANKING : HEADER_GROUP;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        /**
         * Holder for group header rows; it caches the R.id.text view.
         */
        private static class TitleViewHolder {
            final TextView title;

            TitleViewHolder(final View view) {
                title = (TextView) view.findViewById(R.id.text);
            }
        }

        /**
         * Extends the header holder, so its constructor also runs the R.id.text lookup on the
         * ranking row layout; title is never read for ranking rows.
         */
        private static class ViewHolder extends TitleViewHolder {
            final TextView position;
            final ImageView image;
            final TextView label;

            final TextView points;
            final TextView played_matchs;
            final TextView won;
            final TextView draw;
            final TextView lost;
            final TextView goals_for;
            final TextView goals_against;


            ViewHolder(final View view) {
                super(view);
                position = (TextView) view.findViewById(R.id.position);
                image = (ImageView) view.findViewById(R.id.image);
                label = (TextView) view.findViewById(R.id.label);

                points = (TextView) view.findViewById(R.id.points);
                played_matchs = (TextView) view.findViewById(R.id.played_matchs);
                won = (TextView) view.findViewById(R.id.won);
                draw = (TextView) view.findViewById(R.id.draw);
                lost = (TextView) view.findViewById(R.id.lost);
                goals_for = (TextView) view.findViewById(R.id.goals_for);
                goals_against = (TextView) view.findViewById(R.id.goals_agains);
            }
        }
    }
}
