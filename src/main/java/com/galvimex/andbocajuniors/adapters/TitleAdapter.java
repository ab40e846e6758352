package com.galvimex.andbocajuniors.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andbocajuniors.R;

/**
 * Rows of the trophies list. View type 1 is a category header row; any other type is a trophy row
 * with its dates. Subclasses return the types from getItemViewType and fill the rows in bindView.
 */
public abstract class TitleAdapter<T> extends ArrayListAdapter<T> {

    private static final int TYPE_CATEGORY = 1;

    @Override
    public int getViewTypeCount() {
        // Types 0 to 2, so subclasses can use 1 and 2 directly.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            final int layout = getItemViewType(position) == TYPE_CATEGORY ? R.layout.list_item_title_category : R.layout.list_item_title;
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.header = (TextView) convertView.findViewById(R.id.header);
            holder.dates = (TextView) convertView.findViewById(R.id.dates);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(convertView, holder, getItem(position), position);
        return convertView;
    }

    protected abstract void bindView(View view, ViewHolder holder, T object, int position);

    public static class ViewHolder {
        public TextView header;
        /**
         * Null in category rows.
         */
        public TextView dates;
    }
}
