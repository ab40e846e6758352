/*
 * Supplies a fragment pager with one news detail page per Feed, creating a new NewsDetailFragment
 * for each requested position and passing the feed under the "item" argument key.
 */
package com.galvimex.andbocajuniors.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andbocajuniors.bo.Feed;
import com.galvimex.andbocajuniors.fragments.NewsDetailFragment;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

import java.util.ArrayList;

public class NewsPagerAdapter extends NetcoFragmentPagerAdapter {

    private ArrayList<Feed> mItems;

    public NewsPagerAdapter(FragmentManager fm, ArrayList<Feed> items) {
        super(fm);
        mItems = items;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle b = new Bundle();
        Fragment frag = null;
        b.putParcelable("item", mItems.get(position));
        frag = new NewsDetailFragment();
        frag.setArguments(b);
        return frag;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return mItems != null ? mItems.size() : 0;
    }

}
