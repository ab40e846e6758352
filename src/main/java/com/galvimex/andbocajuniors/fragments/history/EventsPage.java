/*
 * Shows the club history events as a list of rows with circular thumbnails and opens a detail
 * screen on tap. onViewCreated wires the list and adapter, then asks the base data fragment for
 * GET_HISTORY. The success callback stores the returned list in mHistories and hands it to the
 * adapter, and both callbacks switch the view switcher to its second child. Because taps pass that
 * same stored list on, row positions and the list handed to the detail screen index the same data.
 */
package com.galvimex.andbocajuniors.fragments.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataFragment;
import com.galvimex.andbocajuniors.adapters.HistoryPageAdapter;
import com.galvimex.andbocajuniors.bo.History;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.phone.club.history.HistoryEventsDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EventsPage extends NetcoDataFragment {
    /**
     * Null until the first successful GET_HISTORY result; kept so the click handler can hand the
     * whole list to the detail activity.
     */
    private List<History> mHistories;
    private EventsAdapter mAdapter;
    private ListView mListView;
    private ViewSwitcher mSwitcher;

    public static EventsPage newInstance() {
        return new EventsPage();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_tab_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwitcher = (ViewSwitcher) view.findViewById(R.id.content_switcher);

        mAdapter = new EventsAdapter();
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(findViewById(R.id.empty));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the full list plus the tapped index so the detail screen can start at
                // that event.
                HistoryEventsDetailsActivity.launch(parent.getContext(), mHistories, position);
            }
        });
        loadRequest(DataService.WORKER_TYPE.GET_HISTORY, new Bundle());
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle result) {
        // Done before the null check, so the views switch even when the result bundle is null or
        // the worker type is unexpected.
        mSwitcher.setDisplayedChild(1);

        if (result != null) {
            switch (workerType) {
                case GET_HISTORY:
                    // The worker's list arrives under the "result" key; other worker types fall to
                    // the default branch and change nothing.
                    mHistories = result.<History>getParcelableArrayList("result");
                    mAdapter.setData(mHistories);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle result) {
        mSwitcher.setDisplayedChild(1);
    }

    private static class EventsAdapter extends HistoryPageAdapter<History> {

        @Override
        protected void bindView(final View convertView, final HistoryPageAdapter.ViewHolder holder, final History item, final int position) {
            Picasso.with(convertView.getContext()).load(item.img_url).transform(new CircleTransformation()).into(holder.image);
            holder.text.setText(item.date);
            holder.header.setText(item.title);

            // Even positions get the 20 variant and odd ones the plain color, so rows 0 and 2
            // match while row 1 differs. Both branches set a color because convertView is reused
            // and would otherwise keep the previous row's background.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(convertView.getContext().getResources().getColor(R.color.white_transparent_20));
            }else{
                convertView.setBackgroundColor(convertView.getContext().getResources().getColor(R.color.white_transparent));
            }
        }
    }
}
