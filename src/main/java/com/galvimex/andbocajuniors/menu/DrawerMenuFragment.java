/*
 * Builds the drawer from MenuHelper's item list once the view exists. It reads the host's current
 * menu id so the adapter can check that entry and the matching group can be expanded. The adapter
 * serves two group types, separators and items, and takes children only from DrawerMenuItem
 * groups. Group and child taps both go through the private onMenuClick, which forwards the id only
 * when the activity implements MenuClickListener.
 */
package com.galvimex.andbocajuniors.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbocajuniors.menu.item.BaseDrawerMenuItem;
import com.galvimex.andbocajuniors.menu.item.DrawerMenuItem;
import com.galvimex.andbocajuniors.menu.item.SeparatorMenuItem;
import com.galvimex.andbocajuniors.views.SlidingMenuItemView;

import java.util.Collections;
import java.util.List;

/**
 * The drawer of every screen: MenuHelper's main items as groups, their children below them.
 * Groups with children only expand; a tap on any other entry calls the host's onMenuClick. The
 * host screen's own entry is checked and its group expanded.
 */
public class DrawerMenuFragment extends Fragment implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {

    public interface MenuClickListener {
        /**
         * The boolean the host returns is ignored by this fragment.
         */
        boolean onMenuClick(int menuId);
    }

    private List<BaseDrawerMenuItem> mItems;
    /**
     * Compared with each item's id in bindItem. It stays MENU_NONE when the host is not a
     * NetcoDataWithDrawerActivity.
     */
    private int mCurrentMenuId = MenuHelper.MENU_NONE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drawer_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mItems must be set before the adapter is attached, since every adapter method reads it.
        mItems = MenuHelper.getMainMenuItems(getActivity());
        if (getActivity() instanceof NetcoDataWithDrawerActivity) {
            mCurrentMenuId = ((NetcoDataWithDrawerActivity) getActivity()).getMenuId();
        }

        final ExpandableListView list = (ExpandableListView) view.findViewById(R.id.list);
        list.setAdapter(new MenuAdapter());
        list.setOnGroupClickListener(this);
        list.setOnChildClickListener(this);
        // A negative position means there is no group to expand.
        final int expandPosition = MenuHelper.getExpandPosition(mItems, mCurrentMenuId);
        if (expandPosition >= 0) {
            list.expandGroup(expandPosition);
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Three cases: a DrawerMenuItem with children is left to the list, a separator is consumed
        // with no action, and any other item reports its id.
        final BaseDrawerMenuItem item = mItems.get(groupPosition);
        if (item instanceof DrawerMenuItem && !((DrawerMenuItem) item).getChildren().isEmpty()) {
            // Not handled, so the list expands or collapses the group.
            return false;
        }
        // Returning true for separators too keeps the list from acting on taps on them.
        if (!(item instanceof SeparatorMenuItem)) {
            onMenuClick(item.id);
        }
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Children exist only under DrawerMenuItem groups, so the lookup resolves to a real item.
        onMenuClick(getChildren(groupPosition).get(childPosition).id);
        return true;
    }

    /**
     * A host that does not implement MenuClickListener gets no menu events, and the tap then does
     * nothing.
     */
    private void onMenuClick(int menuId) {
        if (getActivity() instanceof MenuClickListener) {
            ((MenuClickListener) getActivity()).onMenuClick(menuId);
        }
    }

    /**
     * A group that is not a DrawerMenuItem, such as a separator, gets an empty list, which gives
     * it zero children in the adapter.
     */
    private List<DrawerMenuItem> getChildren(int groupPosition) {
        final BaseDrawerMenuItem item = mItems.get(groupPosition);
        return item instanceof DrawerMenuItem ? ((DrawerMenuItem) item).getChildren() : Collections.<DrawerMenuItem>emptyList();
    }

    private class MenuAdapter extends BaseExpandableListAdapter {

        /**
         * The list recycles a group view only for groups of the same type, so getGroupView can
         * treat convertView as a separator row or as an item row that bindItem casts.
         */
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_SEPARATOR = 1;

        @Override
        public int getGroupCount() {
            return mItems.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return getChildren(groupPosition).size();
        }

        @Override
        public BaseDrawerMenuItem getGroup(int groupPosition) {
            return mItems.get(groupPosition);
        }

        @Override
        public DrawerMenuItem getChild(int groupPosition, int childPosition) {
            return getChildren(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Child ids repeat across groups, and hasStableIds is false, so they identify a child only
         * within its group at this moment.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getGroupTypeCount() {
            return 2;
        }

        @Override
        public int getGroupType(int groupPosition) {
            return getGroup(groupPosition) instanceof SeparatorMenuItem ? TYPE_SEPARATOR : TYPE_ITEM;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final BaseDrawerMenuItem item = getGroup(groupPosition);
            // Separators show only a title and never use the item layout.
            if (item instanceof SeparatorMenuItem) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_menu_separator, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.title)).setText(((SeparatorMenuItem) item).titleResId);
                return convertView;
            }
            // bindItem resets expanded to false, so the real state must be set after it; in the
            // reverse order it would be lost.
            final SlidingMenuItemView view = bindItem((DrawerMenuItem) item, convertView, parent);
            view.setExpanded(isExpanded);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final SlidingMenuItemView view = bindItem(getChild(groupPosition, childPosition), convertView, parent);
            // Example: children at positions 0 and 2 are even and 1 is not, so the rows alternate.
            view.setEven(childPosition % 2 == 0);
            return view;
        }

        /**
         * Shared by group and child rows. It resets the checked, expanded and even states on every
         * bind because a recycled view keeps the state of its last item.
         */
        private SlidingMenuItemView bindItem(DrawerMenuItem item, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_menu_item, parent, false);
            }
            final SlidingMenuItemView view = (SlidingMenuItemView) convertView;
            ((ImageView) view.findViewById(R.id.image)).setImageResource(item.iconResId);
            ((TextView) view.findViewById(R.id.text)).setText(item.textResId);
            // Only the entry whose id equals the host's menu id is checked, whether it is a group
            // or a child.
            view.setChecked(item.id == mCurrentMenuId);
            view.setExpanded(false);
            view.setEven(false);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child is selectable, which lets the list deliver each child tap to
            // onChildClick.
            return true;
        }
    }
}
