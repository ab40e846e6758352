/*
 * Shows both teams' starting formations on two pitch views, with their logos, and refreshes them
 * periodically. On view creation it builds a timeline bundle for the match, adds one extra string
 * parameter, sends a lineups request and registers an auto refresh with that same bundle. On
 * success it reveals the content and then either fills both pitch views and logos or shows the
 * empty state. It shows the empty state when a team's list is missing or a player has no pitch
 * coordinate. Errors show the empty state too.
 */
package com.galvimex.andbocajuniors.fragments.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.helpers.AppHelper;
import com.galvimex.andbocajuniors.views.LineupSoccerFieldView;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.gsm.RequestManagerHelper;
import com.galvimex.gsm.bo.LineupPlayer;

import java.util.List;

public class MatchDetailsLineupsFragment extends MatchDetailsFragment {

    private LineupSoccerFieldView mHome;
    private LineupSoccerFieldView mAway;

    /**
     * The outer switcher moves to its second child once any response arrives; the inner one shows
     * lineups at child 0 and the empty state at child 1.
     */
    private ViewSwitcher mSwitcher;
    private ViewSwitcher mEmptySwitcher;

    private AsyncImageView mHomeLogo;
    private AsyncImageView mAwayLogo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.match_details_lineups_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwitcher = (ViewSwitcher) view.findViewById(R.id.content_switcher);
        mEmptySwitcher = (ViewSwitcher) view.findViewById(R.id.empty_switcher);
        mHome = (LineupSoccerFieldView) view.findViewById(R.id.home);
        mAway = (LineupSoccerFieldView) view.findViewById(R.id.away);

        mHomeLogo = (AsyncImageView) view.findViewById(R.id.home_logo);
        mAwayLogo = (AsyncImageView) view.findViewById(R.id.away_logo);

        Bundle bundle = RequestManagerHelper.getMatchTimelineBundle(mMatch.id);
        bundle.putString("param_workaround", "workaround");
        loadRequest(DataService.WORKER_TYPE.GET_MATCH_LINEUPS, bundle);
        // The same bundle is reused for every refresh, once a minute.
        addAutoRefresh(bundle, REFRESH_PERIOD, DataService.WORKER_TYPE.GET_MATCH_LINEUPS);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        mSwitcher.setDisplayedChild(1);
        if (payload != null) {
            switch (workerType) {
                case GET_MATCH_LINEUPS:
                    List<LineupPlayer> homeLineups = payload.getParcelableArrayList("Team1");
                    List<LineupPlayer> awayLineups = payload.getParcelableArrayList("Team2");
                    // All or nothing: if either team cannot be placed, neither is drawn. Every
                    // refresh checks again, so positions that arrive later switch the view back to
                    // child 0.
                    if (homeLineups == null || awayLineups == null || !hasPositions(homeLineups) || !hasPositions(awayLineups)) {
                        mEmptySwitcher.setDisplayedChild(1);
                        break;
                    }
                    mEmptySwitcher.setDisplayedChild(0);
                    mHome.setData(homeLineups, true);
                    mAway.setData(awayLineups, false);
                    mHomeLogo.setUrl(AppHelper.getTeamLogoUrl(mMatch.part_a1_id, mMatch.a1_has_pic));
                    mAwayLogo.setUrl(AppHelper.getTeamLogoUrl(mMatch.part_b1_id, mMatch.b1_has_pic));
                    break;
            }
        }
    }

    /**
     * Returns true for an empty list, so two empty team lists still count as positioned and reach
     * the pitch views.
     */
    public boolean hasPositions(List<LineupPlayer> players) {
        for (LineupPlayer player : players) {
            if(player.pitch_pos_x == null || player.pitch_pos_y == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        mSwitcher.setDisplayedChild(1);
        mEmptySwitcher.setDisplayedChild(1);
    }
}
