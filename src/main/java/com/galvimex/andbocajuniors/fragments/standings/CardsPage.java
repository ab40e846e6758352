/*
 * Shows a card ranking for one competition and season as a list of players. newInstance stores
 * both ids in the arguments, and onViewCreated wires the list, its empty view and the loader
 * switcher. loadData then sends a GET_CARD_RANKINGS request through loadRequest. The reply arrives
 * in onRequestFinishedSuccess or onRequestFinishedError; both flip the switcher, and on success
 * the player list goes to CardsAdapter. The adapter must exist before the request is sent, since
 * the success callback writes into it.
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

public class CardsPage extends NetcoDataFragment{

    private ListView mList;
    private ViewSwitcher mSwitcher;
    /**
     * Argument keys written by newInstance and read back in loadData.
     */
    private static final String EXTRA_COMPETITION_ID = "extra_cid";
    private static final String EXTRA_SEASON_ID = "extra_sid";
    private CardsAdapter mAdapter;

    public static CardsPage newInstance(long competitionId, long seasonId) {

        final Bundle args = new Bundle();
        args.putLong(EXTRA_COMPETITION_ID, competitionId);
        args.putLong(EXTRA_SEASON_ID, seasonId);

        final CardsPage f = new CardsPage();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cards_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwitcher = (ViewSwitcher) view.findViewById(R.id.loader_switcher);

        TextView emptyView = (TextView)view.findViewById(R.id.empty);

        // The adapter and empty view are attached before loadData, so the success callback always
        // has an adapter to fill; while the adapter is empty the list shows emptyView.
        mAdapter = new CardsAdapter(getActivity());
        mList = (ListView) view.findViewById(R.id.list);
        mList.setAdapter(mAdapter);
        mList.setEmptyView(emptyView);

        loadData();

    }

    private void loadData() {
        // getLong returns 0 for a missing key, so a page not built through newInstance requests
        // competition 0 and season 0.
        long cmpId = getArguments().getLong(EXTRA_COMPETITION_ID);
        long seasonId = getArguments().getLong(EXTRA_SEASON_ID);

        loadRequest(DataService.WORKER_TYPE.GET_CARD_RANKINGS, RequestManagerHelper.getCardsRankingBundle(cmpId, seasonId));
    }


    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        // Switches to the switcher's second child on every success, even for a null payload or
        // another worker type, so the loading state always ends.
        mSwitcher.setDisplayedChild(1);
        if (payload != null) {
            switch (workerType) {
                case GET_CARD_RANKINGS:
                    // Reads the list stored under "result" in the payload; it may be null.
                    List<Player> data = payload.getParcelableArrayList("result");

                    // The column header is shown only when there is at least one player, so an
                    // empty or missing result leaves only the empty view.
                    if (data != null && !data.isEmpty()) {
                        findViewById(R.id.header).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.header).setVisibility(View.GONE);
                    }

                    // The list is passed as is, including null.
                    mAdapter.setData(data);
                    break;
            }

        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        // An error also ends the loading state, leaving the adapter with whatever it already held.
        mSwitcher.setDisplayedChild(1);
    }


    /**
     * Binds each Player to a row showing rank, team image, name, yellow cards, red cards and the
     * points value.
     */
    private static class CardsAdapter extends ArrayListAdapter<Player> {
        /**
         * Used for Picasso and resource lookups, while rows are inflated from the parent's
         * context.
         */
        Context context;

        public CardsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its ViewHolder stored as the tag, while
            // a recycled row reuses that tag, so the child lookups run once per row view.
            if (v == null) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_page_list_item, parent, false);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            final Player rank = getItem(position);

            // The rank is the list index plus one, so the item at position 0 shows "1"; the order
            // comes from the data as received.
            holder.position.setText(String.valueOf(position + 1));

            // Loads the player's team photo at HIDEF size, passing t_has_photo so AppHelper can
            // choose the URL.
            Picasso.with(context).load(AppHelper.getTeamPhotoUrl(rank.tid, AppHelper.PHOTO_SIZE.HIDEF, rank.t_has_photo)).centerCrop().fit().into(holder.image);

            holder.label.setText(rank.p_name);

            holder.yellow.setText(String.valueOf(rank.yellow_cards));
            holder.red.setText(String.valueOf(rank.red_cards));
            holder.played.setText(String.valueOf(rank.points));

            // highlight players of the app's own team
            if(rank.tid == Integer.parseInt(context.getResources().getString(R.string.team_id))) {
                // Own-team rows get orange text on a white background, the reverse of the
                // white-on-transparent rows below.
                holder.label.setTextColor(context.getResources().getColor(R.color.app_orange_color));
                holder.position.setTextColor(context.getResources().getColor(R.color.app_orange_color));
                holder.yellow.setTextColor(context.getResources().getColor(R.color.app_orange_color));
                holder.red.setTextColor(context.getResources().getColor(R.color.app_orange_color));
                holder.played.setTextColor(context.getResources().getColor(R.color.app_orange_color));

                v.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                // This branch sets all five colours and the background again because the row view
                // may have been painted for an own-team player earlier; without it, recycled rows
                // would keep stale orange text.
                holder.label.setTextColor(context.getResources().getColor(R.color.white));
                holder.position.setTextColor(context.getResources().getColor(R.color.white));
                holder.yellow.setTextColor(context.getResources().getColor(R.color.white));
                holder.red.setTextColor(context.getResources().getColor(R.color.white));
                holder.played.setTextColor(context.getResources().getColor(R.color.white));

                v.setBackgroundColor(context.getResources().getColor(R.color.white_transparent));
            }

            return v;
        }

        /**
         * Caches the six child views looked up once per inflated row.
         */
        private static class ViewHolder {
            final TextView position;
            final ImageView image;
            final TextView label;
            final TextView yellow;
            final TextView red;
            final TextView played;

            ViewHolder(View view) {
                position = (TextView) view.findViewById(R.id.position);
                image = (ImageView) view.findViewById(R.id.image);
                label = (TextView) view.findViewById(R.id.label);
                yellow = (TextView) view.findViewById(R.id.yellow_cards);
                red = (TextView) view.findViewById(R.id.red_cards);
                played = (TextView) view.findViewById(R.id.played);
            }
        }
    }
}
