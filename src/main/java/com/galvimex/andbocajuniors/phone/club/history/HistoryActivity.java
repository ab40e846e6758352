/*
 * Opens the club history screen: onCreate places an EventsPage fragment in the container view and
 * sets the action bar title, while the layout and drawer menu id come from overrides the parent
 * activity reads. getLaunchIntent returns the launch intent for callers to start themselves, and
 * launch builds an equivalent intent and starts it directly. The nested pager adapter maps
 * positions to an idols page and an events page with matching tab titles.
 */
package com.galvimex.andbocajuniors.phone.club.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataFragment;
import com.galvimex.andbocajuniors.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbocajuniors.fragments.history.EventsPage;
import com.galvimex.andbocajuniors.fragments.history.IdolsPage;
import com.galvimex.andbocajuniors.menu.MenuHelper;

public class HistoryActivity extends NetcoDataWithDrawerActivity{

    public static Intent getLaunchIntent(Context context) {
        // CLEAR_TOP brings an instance already in the task to the front by closing the activities
        // above it, and NO_ANIMATION suppresses the transition, so switching screens from the
        // drawer does not stack copies.
        return new Intent(context, HistoryActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }
    public static void launch(Context context){
        Intent intent = new Intent(context, HistoryActivity.class);
        // setFlags replaces any flags on the intent rather than adding to them; for a fresh intent
        // the result matches getLaunchIntent.
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // replace removes whatever fragment already sits in the container, so when the activity is
        // recreated and the fragment manager restores the old page, a fresh EventsPage takes its
        // place instead of being stacked on top.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, EventsPage.newInstance()).commit();

        getSupportActionBar().setTitle(R.string.menu_club_history);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_history;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.MENU_CLUB_CATEGORY_HISTORY;
    }

    private static class HistoryPagerAdapter extends FragmentPagerAdapter {

        /**
         * Idols is position 0 and events position 1, so the idols tab comes first.
         */
        private static final int PAGE_EVENTS = 1;
        private static final int PAGE_IDOLS = 0;
        private static final int PAGE_COUNT = 2;

        /**
         * Kept only to look up the tab title strings.
         */
        Context context;

        public HistoryPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            NetcoDataFragment fragment;
            // getCount returns 2, so the pager asks only for 0 and 1; any other value, PAGE_COUNT
            // included, falls through to the events page.
            switch (position) {
                case PAGE_IDOLS:
                    fragment = IdolsPage.newInstance();
                    break;
                case PAGE_EVENTS:
                case PAGE_COUNT:
                default:
                    fragment = EventsPage.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case PAGE_IDOLS:
                    title = context.getResources().getString(R.string.history_idols);
                    break;
                case PAGE_EVENTS:
                case PAGE_COUNT:
                default:
                    title = context.getResources().getString(R.string.history);
                    break;
            }
            return title;
        }
    }
}
