/*
 * Lists the club squad under a header that shows the club logo and a title. onViewCreated builds
 * the header, adapter and click handler, then sends a GET_SQUAD request. On success, players are
 * grouped by position into sections kept in first-seen order, and the adapter flattens those
 * sections back into one plain list. Tapping a row opens PlayerDetailsActivity with the adapter's
 * full player list and the tapped index.
 */
package com.galvimex.andbocajuniors.fragments.squad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataFragment;
import com.galvimex.andbocajuniors.abstracts.SectionAdapter;
import com.galvimex.andbocajuniors.bo.Player;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.fragments.history.CircleTransformation;
import com.galvimex.andbocajuniors.phone.club.squad.PlayerDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SquadPage extends NetcoDataFragment {

    private ListView       mList;
    private ViewSwitcher   mSwitcher;
    private PlayersAdapter mAdapter;

    /**
     * Holds the raw player list from the latest GET_SQUAD result, before grouping.
     */
    private List<Player> mPlayers;

    public static SquadPage newInstance() {
        return new SquadPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_squad, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwitcher = (ViewSwitcher) findViewById(R.id.content_switcher);
        mAdapter = new PlayersAdapter();
        mList = (ListView) view.findViewById(R.id.list);
        // Inflating with the list as parent but without attaching gives the header layout params
        // suited to the ListView, and addHeaderView then adds it.
        final View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_view_with_circle_image, mList, false);

        final ImageView image = (ImageView) headerView.findViewById(R.id.image);
        final ImageView circleLogo = (ImageView) headerView.findViewById(R.id.circleLogo);
        circleLogo.setImageResource(R.drawable.logo_boca_with_circle);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.squad_background);

        final TextView title = (TextView) headerView.findViewById(R.id.name);
        title.setText(R.string.menu_club_squad);

        // The header is added before setAdapter because ListView before API 19 rejects headers
        // added after an adapter is set.
        mList.addHeaderView(headerView);

        mList.setAdapter(mAdapter);
        mList.setEmptyView(view.findViewById(R.id.empty));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include the header, so the header count is subtracted to get
                // an adapter index. With one header, a tap at position 3 opens player 2; a tap on
                // the header gives -1 and is ignored.
                position -= mList.getHeaderViewsCount();
                if (position >= 0) {
                    PlayerDetailsActivity.launch(getActivity(), mAdapter.getData(), position);
                }
            }
        });

        // GET_SQUAD takes no parameters, so an empty bundle is sent.
        loadRequest(DataService.WORKER_TYPE.GET_SQUAD, new Bundle());
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        // Here a null payload returns before the switcher changes, unlike the error path.
        if (payload == null)
            return;

        switch (workerType) {

            case GET_SQUAD:
                mSwitcher.setDisplayedChild(1);
                mPlayers = payload.getParcelableArrayList("result");
                if (mPlayers != null) {
                    // LinkedHashMap keeps positions in the order they are first seen, and each
                    // position gathers all its players. For input GK, DF, GK the result is a GK
                    // section holding both keepers, followed by a DF section.
                    Map<String, List<Player>> map = new LinkedHashMap<>();

                    for (Player member : mPlayers) {
                        final List<Player> items;
                        if (map.containsKey(member.player_position)) {
                            items = map.get(member.player_position);
                        } else {
                            items = new ArrayList<>();
                            map.put(member.player_position, items);
                        }

                        items.add(member);
                    }

                    final List<SectionAdapter.Section<String, Player>> data = new ArrayList<>();
                    for (String key : map.keySet()) {
                        data.add(new SectionAdapter.Section<String, Player>(key, map.get(key)));
                    }

                    // When the result list is null, this step is skipped and the adapter keeps its
                    // previous data.
                    mAdapter.setData(data);
                }
                break;

        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        mSwitcher.setDisplayedChild(1);
    }

    private static class PlayersAdapter extends BaseAdapter {
        private List<Player> mData = new ArrayList<>();

        /**
         * Flattens the sections in order into one list and drops the section keys, so no section
         * headings are shown. A null argument just clears the list. notifyDataSetChanged redraws
         * the rows in either case.
         */
        public void setData(List<SectionAdapter.Section<String, Player>> data) {
            mData.clear();
            if (data != null)
                for (SectionAdapter.Section<String, Player> obj : data)
                    for (Player item : obj.getItems())
                        mData.add(item);

            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list, which is what the click handler passes on to
         * PlayerDetailsActivity.
         */
        public List<Player> getData() {
            return mData;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Player getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0 and hasStableIds is false; the click handler uses the
            // position, not the id.
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                // Inflated with no parent, and the holder is tagged here explicitly so the
                // recycled branch can read it back.
                convertView = View.inflate(parent.getContext(), R.layout.list_item_squad, null);
                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Player item = getItem(position);
            Picasso.with(parent.getContext())
                    .load(item.img_url)
                    .fit()
                    .transform(new CircleTransformation())
                    .into(holder.image);
            holder.name.setText(item.player_name);
            // A shirt number of 0 or less is shown as "-".
            if (item.tshirt_number > 0) {
                holder.number.setText(String.valueOf(item.tshirt_number));
            } else {
                holder.number.setText("-");
            }
            holder.position.setText(item.player_position);

            // Backgrounds alternate by adapter position, which excludes the header. Rows 0, 2, 4
            // get white_transparent_20 and odd rows get white_transparent. Both colours are set on
            // every bind so recycled rows are recoloured.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(convertView.getContext().getResources().getColor(R.color.white_transparent_20));
            } else {
                convertView.setBackgroundColor(convertView.getContext().getResources().getColor(R.color.white_transparent));
            }

            return convertView;
        }

        private static class ViewHolder {
            public final ImageView image;
            public final TextView  name;
            public final TextView  position;
            public final TextView  number;

            public ViewHolder(View view) {

                image = (ImageView) view.findViewById(R.id.image);
                name = (TextView) view.findViewById(R.id.name);
                position = (TextView) view.findViewById(R.id.position);
                number = (TextView) view.findViewById(R.id.number);
            }
        }
    }
}
