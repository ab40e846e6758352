package com.galvimex.andbocajuniors.phone.club;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataActivityWithUp;

import java.util.List;

/**
 * Swipe pager over the items passed under "extra_items", opening at "extra_position". Subclasses
 * build one page per item through getPagerAdapter.
 */
public abstract class DetailsActivity<T extends Parcelable> extends NetcoDataActivityWithUp {

    public static final String EXTRA_ITEMS = "extra_items";
    public static final String EXTRA_POSITION = "extra_position";

    protected ViewPager mPager;
    protected DetailsPagerAdapter<T> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back_white);

        final List<T> items = getIntent().getParcelableArrayListExtra(EXTRA_ITEMS);
        mAdapter = getPagerAdapter();
        mAdapter.setItems(items);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
    }

    protected abstract DetailsPagerAdapter<T> getPagerAdapter();

    public static abstract class DetailsPagerAdapter<T> extends FragmentStatePagerAdapter {

        private List<T> mItems;

        public DetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The list is kept, not copied. A null list gives no pages.
         */
        public void setItems(List<T> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return getItem(mItems.get(position));
        }

        @Override
        public int getCount() {
            return mItems != null ? mItems.size() : 0;
        }

        protected abstract Fragment getItem(T item);
    }
}
