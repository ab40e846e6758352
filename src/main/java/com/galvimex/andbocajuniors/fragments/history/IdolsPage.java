/*
 * Lists the club idols with circular photos, their playing position and a short plain-text
 * excerpt, and opens the idol detail screen on tap. It follows the same flow as the events page.
 * onViewCreated wires the list and requests GET_IDOLS. The success callback stores the list in
 * mIdols and feeds the adapter, and either callback switches the view switcher to its second
 * child.
 */
package com.galvimex.andbocajuniors.fragments.history;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataFragment;
import com.galvimex.andbocajuniors.adapters.HistoryPageAdapter;
import com.galvimex.andbocajuniors.bo.Idol;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.phone.club.history.HistoryIdolsDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class IdolsPage extends NetcoDataFragment {
    /**
     * Null until the first successful GET_IDOLS result; the click handler passes it with the
     * tapped position to the detail activity.
     */
    private List<Idol> mIdols;
    private IdolAdapter mAdapter;
    private ListView mListView;
    private ViewSwitcher mSwitcher;

    /**
     * Maximum number of characters of the markup-free description shown in a list row.
     */
    public static final int SIZE_FOR_SHORT_DESCRIPTION = 60;

    public static IdolsPage newInstance() {
        return new IdolsPage();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_tab_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwitcher = (ViewSwitcher) view.findViewById(R.id.content_switcher);
        mAdapter = new IdolAdapter();
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(findViewById(R.id.empty));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands over the whole list, not just one idol, along with the index that was
                // tapped.
                HistoryIdolsDetailsActivity.launch(parent.getContext(), mIdols, position);
            }
        });
        loadRequest(DataService.WORKER_TYPE.GET_IDOLS, new Bundle());
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle result) {
        // Runs before the null check, so a null result still switches the views.
        mSwitcher.setDisplayedChild(1);

        if (result != null) {
            switch (workerType) {
                case GET_IDOLS:
                    // Only GET_IDOLS results are read, and their list comes under the "result"
                    // key.
                    mIdols = result.<Idol>getParcelableArrayList("result");
                    mAdapter.setData(mIdols);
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

    private static class IdolAdapter extends HistoryPageAdapter<Idol> {
        @Override
        protected void bindView(final View convertView, final HistoryPageAdapter.ViewHolder holder, final Idol item, final int position) {
            Picasso.with(convertView.getContext()).load(item.img_url).transform(new CircleTransformation()).into(holder.image);

            // Converting from HTML first means the length check counts only visible characters,
            // not tags.
            String description = Html.fromHtml(item.player_description).toString();
            // A 100-character description is cut to its first 60 characters, possibly mid-word;
            // descriptions of 60 or fewer stay whole.
            if (description != null && description.length() > SIZE_FOR_SHORT_DESCRIPTION)
                description = description.subSequence(0, SIZE_FOR_SHORT_DESCRIPTION).toString();

            // trim drops the trailing newline when the description is empty, so such a row shows
            // only the position. Unlike the events list, rows here keep the layout's background.
            holder.text.setText((item.player_position + "\n" + description).trim());
            holder.header.setText(item.player_name);
        }
    }
}
