/*
 * Base for match detail tabs: it reads the Match from the fragment arguments once the view exists
 * and, while started, listens for local ACTION_DATA_UPDATED broadcasts. Each broadcast replaces
 * mMatch and then calls onDataUpdated, a no-op here that subclasses override.
 */
package com.galvimex.andbocajuniors.fragments.match;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.View;

import com.galvimex.andbocajuniors.abstracts.NetcoDataFragment;
import com.galvimex.gsm.bo.Match;

public abstract class MatchDetailsFragment extends NetcoDataFragment {

    public static final String ACTION_DATA_UPDATED = "com.orange.andstarafrica.DATA_UPDATED";
    public static final String EXTRA_MATCH = "extra_match";
    /**
     * One minute, used by subclasses as their auto refresh period.
     */
    protected static final long REFRESH_PERIOD = DateUtils.MINUTE_IN_MILLIS;

    protected Match mMatch;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMatch = getArguments().getParcelable(EXTRA_MATCH);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and removal in onStop are paired, so updates are delivered only while
        // the fragment is started.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter(ACTION_DATA_UPDATED));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // mMatch is replaced before the hook runs, so a subclass reading mMatch sees the
            // broadcast value; a broadcast without the extra sets it to null.
            mMatch = intent.getParcelableExtra(EXTRA_MATCH);
            onDataUpdated(mMatch);
        }
    };

    protected void onDataUpdated(Match match) {

    }
}
