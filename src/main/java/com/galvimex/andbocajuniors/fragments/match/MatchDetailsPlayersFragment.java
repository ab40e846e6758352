/*
 * Lists the match's players in an expandable list whose groups stay open. The fragment sends one
 * players request built from the match timeline bundle. On success it passes the whole payload to
 * the adapter and expands every group. Any response flips the switcher to its second child.
 */
package com.galvimex.andbocajuniors.fragments.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.adapters.LineUpAdapter;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.gsm.RequestManagerHelper;

public class MatchDetailsPlayersFragment extends MatchDetailsFragment {

    private LineUpAdapter mAdapter;

    private ExpandableListView mListView;

    private ViewSwitcher mSwitcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.match_details_players_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwitcher = (ViewSwitcher) view.findViewById(R.id.content_switcher);

        mAdapter = new LineUpAdapter(getActivity());
        View empty = view.findViewById(R.id.empty);
        mListView = (ExpandableListView) view.findViewById(R.id.list);
        mListView.setEmptyView(empty);
        mListView.setAdapter(mAdapter);
        // Returning true consumes group clicks, so a tap never collapses the groups opened after
        // loading.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // Sent once only, with no auto refresh, unlike the lineups tab.
        loadRequest(DataService.WORKER_TYPE.GET_MATCH_PLAYERS, RequestManagerHelper.getMatchTimelineBundle(mMatch.id));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        mSwitcher.setDisplayedChild(1);
        if (payload != null) {
            switch (workerType) {
                case GET_MATCH_PLAYERS:
                    // The adapter parses the payload itself; the group count is read after this
                    // call, so the expansion below covers the new data.
                    mAdapter.setData(payload);
                    // Expand all groups
                    for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                        mListView.expandGroup(i);
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        mSwitcher.setDisplayedChild(1);
    }
}
