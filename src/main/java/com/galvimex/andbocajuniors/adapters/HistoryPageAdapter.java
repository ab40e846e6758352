/*
 * Builds each history row with the view holder pattern: a new row inflates the layout once and
 * caches its three views in its tag, a recycled row reuses that tag, and either way the subclass
 * binds the item at that position.
 */
package com.galvimex.andbocajuniors.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andbocajuniors.R;

/**
 * Rows of the history pages (events, idols): an image, a header and a text. Subclasses fill them
 * in bindView.
 */
public abstract class HistoryPageAdapter<T> extends ArrayListAdapter<T> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_history_page, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.header = (TextView) convertView.findViewById(R.id.header);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            // Relies on recycled rows having been built by the branch above, where the holder
            // became the tag.
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(convertView, holder, getItem(position), position);
        return convertView;
    }

    /**
     * Must set every view each time, because a recycled row still shows the previous item.
     */
    protected abstract void bindView(View convertView, ViewHolder holder, T item, int position);

    public static class ViewHolder {
        public ImageView image;
        public TextView header;
        public TextView text;
    }
}
