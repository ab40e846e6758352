package com.galvimex.utils.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pager of fragments that keeps only the pages near the current one alive, so long lists of
 * pages stay light.
 */
public abstract class NetcoFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public NetcoFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
