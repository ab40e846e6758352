package com.galvimex.andbocajuniors.adapters;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * BaseAdapter over a list it owns. setData replaces the whole content; getData returns the live
 * list, so changes made through it show after notifyDataSetChanged.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected List<T> mData = new ArrayList<T>();

    /**
     * The items are copied in; null clears the list.
     */
    public void setData(final Collection<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
