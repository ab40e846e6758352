/*
 * Shows a swipeable pager of matches, one page per match, loaded through the GET_PREV_NEXT_MATCH
 * request. onViewCreated connects the pager to a child-fragment adapter and a title indicator,
 * runs the first load and schedules a repeat load every minute. A local broadcast, listened to
 * only between onStart and onStop, triggers an extra reload. Each successful answer replaces the
 * adapter's list and jumps to the first live or unfinished match. The outer switcher moves to its
 * second child once any answer arrives, and the inner one chooses between the match pages and the
 * empty child.
 */
package com.galvimex.andbocajuniors.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataFragment;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.gsm.bo.Match;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PrevNextFragment extends NetcoDataFragment {

    /**
     * Refresh interval passed to addAutoRefresh: one minute, 60000 ms.
     */
    public static final long UPDATE_PERIOD = DateUtils.MINUTE_IN_MILLIS;

    private ViewPager mPager;
    private ViewSwitcher mSwitcher;
    /**
     * Shows child 0 when matches arrived and child 1 when the list is null or empty or the request
     * failed.
     */
    private ViewSwitcher mDataSwitcher;

    private PrevNextAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prev_next, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child fragment manager is used because each page is a fragment nested inside this
        // one.
        mAdapter = new PrevNextAdapter(getChildFragmentManager());
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mSwitcher = (ViewSwitcher) view.findViewById(R.id.content_switcher);
        mDataSwitcher = (ViewSwitcher) view.findViewById(R.id.switcher_data);

        // The empty view is made visible once here; whether it is actually on screen is left to
        // mDataSwitcher.
        findViewById(R.id.empty).setVisibility(View.VISIBLE);
        ((TitlePageIndicator) findViewById(R.id.pager_title_strip)).setViewPager(mPager);

        // Loads immediately, then the auto refresh repeats the same worker type every
        // UPDATE_PERIOD.
        loadRequest(DataService.WORKER_TYPE.GET_PREV_NEXT_MATCH, null);
        addAutoRefresh(new Bundle(), UPDATE_PERIOD, DataService.WORKER_TYPE.GET_PREV_NEXT_MATCH);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits broadcast-driven reloads to
        // while the fragment is started.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocalReceiver, new IntentFilter(NewsListHomeFragment.UPDATE_PREV_NEXT));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalReceiver);
    }

    private BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadRequest(DataService.WORKER_TYPE.GET_PREV_NEXT_MATCH, null);
        }
    };

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle result) {

        List<Match> data;
        switch (type) {

            case GET_PREV_NEXT_MATCH:
                data = result.getParcelableArrayList("result");
                // Any successful answer moves the outer switcher to child 1, even an empty one.
                mSwitcher.setDisplayedChild(1);
                if ((data != null) && !data.isEmpty()) {
                    mAdapter.setData(data, getActivity());
                    // Set after setData so the pager already knows the new page count before
                    // jumping.
                    mPager.setCurrentItem(findLiveOrNextMatchPage(data));
                    mDataSwitcher.setDisplayedChild(0);
                } else {
                    mDataSwitcher.setDisplayedChild(1);
                }
                break;
        }
    }

    /**
     * Returns the index of the first match that is live or not finished, or 0 when every match is
     * finished. For example, [finished, finished, upcoming, upcoming] gives 2.
     */
    private int findLiveOrNextMatchPage(List<Match> data) {
        int result = 0;
        for (Match match : data) {
            if (match.isLive() || !match.isFinished()) {
                result = data.indexOf(match);
                break;
            }
        }
        return result;
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle result) {
        // On failure the content is shown with the data switcher on the empty child, the same as
        // an empty result.
        mSwitcher.setDisplayedChild(1);
        mDataSwitcher.setDisplayedChild(1);
    }

    /**
     * Pager adapter over a private copy of the match list, building one PrevNextItemFragment per
     * match.
     */
    private static class PrevNextAdapter extends FragmentStatePagerAdapter {

        private List<Match> mData = new ArrayList<Match>();
        private Context context;

        public PrevNextAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Clears and refills the copy, so a null list gives zero pages. The context is kept only
         * for resolving page titles.
         */
        public void setData(List<Match> data, Context context) {
            mData.clear();
            this.context = context;
            if (data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Match match = mData.get(position);

            // Precedence is finished (isFinishedNew) first, then live, otherwise next. Page
            // selection uses isFinished instead, so the two checks can disagree.
            return match.isFinishedNew() ? context.getResources().getString(R.string.matches_home_finish).toUpperCase()
                    : match.isLive() ? context.getResources().getString(R.string.matches_live).toUpperCase()
                    : context.getResources().getString(R.string.matches_home_next).toUpperCase();
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so refreshed
         * match data is shown instead of stale cached fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int i) {
            return PrevNextItemFragment.newInstance(mData.get(i));
        }

        @Override
        public int getCount() {
            return mData.size();
        }
    }
}
