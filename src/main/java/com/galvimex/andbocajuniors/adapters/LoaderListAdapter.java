/*
 * Adds endless loading to the array-backed list adapter: when a row near the end is drawn and the
 * LoaderInterface reports more items, it calls loadMore, marks itself loading and shows an extra
 * loader row after the data. setData or addAll with the next page ends the loading state.
 * Subclasses draw normal rows through getItemView and declare their own view types, which stay
 * below the loader's type id.
 */
package com.galvimex.andbocajuniors.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andbocajuniors.R;

import java.util.Collection;
import java.util.List;

public abstract class LoaderListAdapter<T> extends ArrayListAdapter<T> {

    private boolean mIsLoading;
    private LoaderInterface mLoaderInterface = null;

    public LoaderListAdapter(LoaderInterface loaderInterface) {
        this.mLoaderInterface = loaderInterface;
    }

    @Override
    public void setData(final Collection<T> data) {
        mIsLoading = false;
        super.setData(data);
    }

    /**
     * Appends the next page, skipping null entries; a null list still ends the loading state and
     * refreshes the list.
     */
    public void addAll(List<T> data) {
        mIsLoading = false;
        if (data != null) {
            for (T item : data) {
                if (item != null) {
                    mData.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return mIsLoading ? count + 1 : count;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // The loading flag keeps further rows from calling loadMore again until setData or addAll
        // arrives; the loader interface is used without a check, so the constructor must receive a
        // non-null one.
        if (closeToLast(position) && mLoaderInterface.hasMoreItems() && !mIsLoading) {
            mIsLoading = true;
            mLoaderInterface.loadMore();
            notifyDataSetChanged();
        }

        View itemView = null;
        final int itemType = getItemViewType(position);
        if (itemType == getLoaderViewTypeId()) {
            itemView = getLoadingView(position, convertView, parent);
        } else {
            itemView = getItemView(position, convertView, parent);
        }
        return itemView;
    }

    private View getLoadingView(final int position, final View convertView, final ViewGroup parent) {
        // All loader rows share one view type, so a recycled view is already the loader layout and
        // is returned as is.
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return inflater.inflate(R.layout.list_loader, parent, false);
        }
        return convertView;
    }

    @Override
    public final int getViewTypeCount() {
        return getListViewTypeCount() + 1;
    }

    protected int getListViewTypeCount() {
        return 1;
    }

    @Override
    public final int getItemViewType(final int position) {
        return mIsLoading && position == getCount() - 1 ? getLoaderViewTypeId() : getListItemViewType(position);
    }

    protected int getListItemViewType(final int position) {
        return 0;
    }

    /**
     * The loader takes the last type id: with the default single list type there are 2 types, list
     * rows use 0 and the loader uses 1.
     */
    private int getLoaderViewTypeId() {
        return getViewTypeCount() - 1;
    }

    protected boolean closeToLast(final int position) {
        return position + 10 > getCount();
    }

    protected abstract View getItemView(final int position, final View convertView, final ViewGroup parent);

    public interface LoaderInterface {
        boolean hasMoreItems();

        void loadMore();
    }

}
