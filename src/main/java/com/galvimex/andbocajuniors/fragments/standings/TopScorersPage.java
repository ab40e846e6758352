/*
 * Shows a competition season's top scorers, requested with the competition and season ids that
 * newInstance stores in the arguments. onViewCreated wires the list and adapter before loadData
 * starts the request. On success or error the switcher moves to child 1; the "result" list of
 * Player objects becomes the adapter data, and the column header is hidden when that list is null
 * or empty. The adapter numbers rows by position and highlights players whose team id matches the
 * app's team_id resource.
 */
package com.galvimex.andbocajuniors.fragments.standings;

import android.content.Context;
import android.os.Bundle;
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
import com.galvimex.gsm.bo.Player;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TopScorersPage extends NetcoDataFragment {

    /**
     * Argument keys written by newInstance and read back in loadData.
     */
    private static final String EXTRA_COMPETITION_ID = "extra_cid";
    private static final String EXTRA_SEASON_ID = "extra_sid";

    private ListView mList;
    private TopScorersAdapter mAdapter;
    private ViewSwitcher mSwitcher;

    public static TopScorersPage newInstance(long cid, long sid) {
        final Bundle args = new Bundle();
        args.putLong(EXTRA_COMPETITION_ID, cid);
        args.putLong(EXTRA_SEASON_ID, sid);
        final TopScorersPage fragment = new TopScorersPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.top_scorers_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwitcher = (ViewSwitcher) view.findViewById(R.id.loader_switcher);
        TextView empty = (TextView) view.findViewById(R.id.empty);
        mAdapter = new TopScorersAdapter(getActivity());
        mList = (ListView) view.findViewById(R.id.list);
        mList.setAdapter(mAdapter);
        mList.setEmptyView(empty);
        loadData();
    }

    private void loadData() {
        final long cmpId = getArguments().getLong(EXTRA_COMPETITION_ID);
        final long seasonId = getArguments().getLong(EXTRA_SEASON_ID);
        loadRequest(DataService.WORKER_TYPE.GET_TOP_SCORER_RANKINGS, RequestManagerHelper.
                getScorersRankingBundle(cmpId, seasonId));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        // The switcher moves before the null check, so here a null payload still leaves the
        // loading state.
        mSwitcher.setDisplayedChild(1);
        if (payload == null) {
            return;
        }
        switch(workerType) {
            case GET_TOP_SCORER_RANKINGS:
                final List<Player> players = payload.getParcelableArrayList("result");
                // A null list and an empty one both hide the column header.
                if(players == null || players.isEmpty()) {
                    findViewById(R.id.header).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.header).setVisibility(View.VISIBLE);
                }
                mAdapter.setData(players);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        mSwitcher.setDisplayedChild(1);
    }

    private static class TopScorersAdapter extends ArrayListAdapter<Player> {

        /**
         * The activity passed in from onViewCreated; Picasso and every resource lookup in getView
         * use it.
         */
        Context context;

        public TopScorersAdapter(final Context c){
            context = c;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.top_scorers_page_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each item is a Player, though the local is named rank.
            final Player rank = getItem(position);
            // The displayed rank is the 1-based list position, so the third row reads 3. Order
            // comes from the payload, and players with equal goals still get distinct numbers.
            holder.position.setText(String.valueOf(position + 1));
            Picasso.with(context)
                    .load(AppHelper.getTeamPhotoUrl(rank.tid, AppHelper.PHOTO_SIZE.HIDEF, rank.t_has_photo))
                    .centerCrop()
                    .fit()
                    .into(holder.image);
            holder.label.setText(rank.p_name);
            holder.goals.setText(String.valueOf(rank.ngoals));

            // Compares the player's team id with the team_id resource, parsed again on every call.
            // Both branches set every color because recycled rows keep the colors of the player
            // they last showed; without the else branch a reused highlighted row would stay
            // orange.
            if(rank.tid == Integer.parseInt(context.getResources().getString(R.string.team_id))){

                holder.label.setTextColor
                        (context.getResources().getColor(R.color.app_orange_color));

                holder.position.setTextColor
                        (context.getResources().getColor(R.color.app_orange_color));


                holder.goals.setTextColor
                        (context.getResources().getColor(R.color.app_orange_color));

                convertView.setBackgroundColor
                        (context.getResources().getColor(R.color.white));

            }else{

                holder.label.setTextColor
                        (context.getResources().getColor(R.color.white));
                holder.position.setTextColor
                        (context.getResources().getColor(R.color.white));

                holder.goals.setTextColor
                        (context.getResources().getColor(R.color.white));

                convertView.setBackgroundColor
                        (context.getResources().getColor(R.color.white_transparent));
            }

            return convertView;
        }

        /**
         * Caches the four view lookups once per inflated row, so recycled rows skip findViewById.
         */
        private static class ViewHolder {
            final TextView position;
            final ImageView image;
            final TextView label;
            final TextView goals;

            ViewHolder(final View view) {
                position = (TextView) view.findViewById(R.id.position);
                image = (ImageView) view.findViewById(R.id.image);
                label = (TextView) view.findViewById(R.id.label);
                goals = (TextView) view.findViewById(R.id.goals);
            }
        }
    }
}
