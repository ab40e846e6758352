/*
 * Flattens a list of titled sections into list-view positions, each section taking one header row
 * followed by its items, with an optional loading row at the very end. getCount, getItem,
 * getItemViewType and getView map a flat position to a section and an offset by walking the
 * section sizes, where offset 0 is the header and offset k is item k-1. When getView draws a row
 * near the end (see closeToLast) and the loader reports more items, it sets the loading flag, asks
 * for more and adds the loader row. setData clears the flag and replaces all sections.
 */
package com.galvimex.andbocajuniors.abstracts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvimex.andbocajuniors.adapters.LoaderListAdapter;
import com.galvimex.utils.adapter.FooterSectionListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionAdapter<T, S> extends BaseAdapter implements FooterSectionListAdapter {

    /**
     * Header rows use type 0 and the loader row type 1; section item types default to 2, and
     * getViewTypeCount reserves these two, so subclass item types should run from 2 up to
     * getSectionItemViewTypeCount()+1 to stay within Android's 0..count-1 range.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LOADER = 1;

    private List<Section<T, S>> mData = new ArrayList<Section<T, S>>();
    private boolean mIsLoading;
    private LoaderListAdapter.LoaderInterface mLoader;

    public SectionAdapter(LoaderListAdapter.LoaderInterface loader) {
        mLoader = loader;
    }

    public void setData(List<Section<T, S>> list) {
        mIsLoading = false;
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Section section : mData) {
            count += section.size();
        }
        return mIsLoading ? count + 1 : count;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        // The loader row has no backing object, so the last position while loading gives null.
        if (!(mIsLoading && position == getCount() - 1)) {
            int section = getSectionByPosition(position);
            position = getPositionInSection(position);

            Section current = mData.get(section);
            if (position == 0) {
                item = current.getTitle();
            } else {
                item = current.getItem(position - 1);
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * With 25 rows, positions 16 to 24 return true, since position + 10 must exceed the count.
     */
    protected boolean closeToLast(int position) {
        return position + 10 > getCount();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The flag is set before loadMore so later getView calls during the pending load do not
        // ask again; notifyDataSetChanged makes the list pick up the extra loader row.
        if (null != mLoader && closeToLast(position) && mLoader.hasMoreItems() && !mIsLoading) {
            mIsLoading = true;
            mLoader.loadMore();
            notifyDataSetChanged();
        }

        final View root;
        final int type = getItemViewType(position);
        if (type == TYPE_LOADER) {
            root = getLoadingView(convertView, parent);
        } else {
            int section = getSectionByPosition(position);
            // From here position is the offset inside the section; the item index passed on is one
            // less, because offset 0 is the header.
            position = getPositionInSection(position);

            if (type == TYPE_HEADER) {
                root = getHeaderView(section, convertView, parent);
            } else {
                root = getItemView(section, position - 1, type, convertView, parent);
            }
        }

        return root;
    }

    @Override
    public final int getItemViewType(int position) {
        int type = 0;
        if (mIsLoading && position == getCount() - 1) {
            type = TYPE_LOADER;
        } else {
            int section = getSectionByPosition(position);
            position = getPositionInSection(position);

            if (position == 0) {
                type = TYPE_HEADER;
            } else {
                type = getSectionItemViewType(section, position - 1);
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return getSectionItemViewTypeCount() + 2;
    }

    protected int getSectionItemViewTypeCount() {
        return 1;
    }

    protected int getSectionItemViewType(int section, int which) {
        return TYPE_LOADER + 1;
    }

    @Override
    public boolean isSection(int position) {
        return getItemViewType(position) == TYPE_HEADER;
    }

    @Override
    public int getSectionsCount() {
        return mData.size();
    }

    public final Section<T, S> getSection(int position) {
        return mData.get(position);
    }

    public final List<Section<T, S>> getSections() {
        return mData;
    }

    /**
     * Skips whole sections while the position is at least the current section's size. With
     * sections of sizes 3 and 4 (2 and 3 items), position 4 passes section 0, leaves 1 in section
     * 1, and maps to item 0 there. The position must be below the total of all sizes.
     */
    private int getSectionByPosition(int position) {
        int sectionCount = 0;
        while (position >= mData.get(sectionCount).size()) {
            position -= mData.get(sectionCount++).size();
        }
        return sectionCount;
    }

    /**
     * Same walk as getSectionByPosition, returning the remaining offset instead of the section
     * index.
     */
    private int getPositionInSection(int position) {
        int sectionCount = 0;
        while (position >= mData.get(sectionCount).size()) {
            position -= mData.get(sectionCount++).size();
        }
        return position;
    }

    public abstract View getHeaderView(int section, View convertView, ViewGroup parent);

    public abstract View getItemView(int section, int whichChild, int type, View convertView, ViewGroup parent);

    public abstract View getLoadingView(View convertView, ViewGroup parent);

    public static final class Section<TITLE, ITEM> {
        private final TITLE mTitle;
        private final List<ITEM> mItems = new ArrayList<ITEM>();

        public Section(TITLE title, List<ITEM> items) {
            this.mTitle = title;
            if (items != null) {
                mItems.addAll(items);
            }
        }

        public TITLE getTitle() {
            return mTitle;
        }

        public ITEM getItem(int position) {
            return mItems.get(position);
        }

        public List<ITEM> getItems() {
            return mItems;
        }

        public int getItemsCount() {
            return mItems.size();
        }

        /**
         * Counts the header row along with the items.
         */
        int size() {
            return mItems.size() + 1;
        }
    }

}
