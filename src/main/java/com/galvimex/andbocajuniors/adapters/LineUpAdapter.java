/*
 * Shows a match lineup as an expandable list with one group per playing position, in the order
 * goalkeeper, defence, midfield, attack, where each child row pairs the home and away player at
 * the same index. setData reads eight player lists from a Bundle under AppHelper keys, copies them
 * into fields, and builds a Group only for positions where at least one side has players. Row
 * counts and name visibility come from comparing the child index with each side's list size, so
 * when the sides differ in length the shorter side's name is hidden on the extra rows.
 */
package com.galvimex.andbocajuniors.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.helpers.AppHelper;
import com.galvimex.gsm.bo.LineupPlayer;

import java.util.ArrayList;
import java.util.List;

public class LineUpAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    /**
     * Per-position lists for the home team; setData replaces these references on every call, and
     * the groups it builds share the same lists.
     */
    private List<LineupPlayer> mPlayersAttackHome = new ArrayList<>();
    private List<LineupPlayer> mPlayersDefenceHome = new ArrayList<>();
    private List<LineupPlayer> mPlayersMidFielderHome = new ArrayList<>();
    private List<LineupPlayer> mPlayersGoalkeeperHome = new ArrayList<>();

    private List<LineupPlayer> mPlayersAttackAway = new ArrayList<>();
    private List<LineupPlayer> mPlayersDefenceAway = new ArrayList<>();
    private List<LineupPlayer> mPlayersMidFielderAway = new ArrayList<>();
    private List<LineupPlayer> mPlayersGoalkeeperAway = new ArrayList<>();

    /**
     * Groups actually shown, in display order; a position appears only when either side has
     * players there.
     */
    private List<Group> mData = new ArrayList<>();

    public LineUpAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        final Group group = getGroup(groupPosition);
        // A group needs as many rows as its larger side: 4 home defenders and 5 away defenders
        // give 5 rows.
        return Math.max(group.home.size(), group.away.size());
    }

    @Override
    public Group getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group position doubles as its id, while child ids are all 0 and hasStableIds reports
        // false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.match_details_players_list_header_item, parent, false);
        }

        TextView text = (TextView) convertView.findViewById(R.id.text);
        // titleResId is a string resource id, so setText(int) resolves the localized header text.
        text.setText(getGroup(groupPosition).titleResId);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.match_details_players_list_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            // A recycled row already carries its ViewHolder as the tag, set by the ViewHolder
            // constructor.
            holder = (ViewHolder) convertView.getTag();
        }

        Group group = getGroup(groupPosition);

        // The home name shows only when the home side has a player at this index; in the 4 against
        // 5 example, the fifth row (index 4) hides the home name and shows only the away player.
        if (childPosition < group.home.size()) {
            holder.homeName.setVisibility(View.VISIBLE);
            holder.homeName.setText(group.home.get(childPosition).person_name);
        } else {
            holder.homeName.setVisibility(View.GONE);
        }

        if (childPosition < group.away.size()) {
            holder.awayName.setVisibility(View.VISIBLE);
            holder.awayName.setText(group.away.get(childPosition).person_name);
        } else {
            holder.awayName.setVisibility(View.GONE);
        }

        // The last row of a group drops its divider, so no line is drawn below the group's final
        // pair.
        holder.divider.setVisibility(isLastChild ? View.GONE : View.VISIBLE);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are display only and cannot be selected.
        return false;
    }

    public void setData(Bundle bundle) {
        // Clearing first empties the previous lists and groups. setPlayerPosition then replaces
        // the list fields with copies of the bundle's lists, so the bundle can be set again.
        clearData();
        setPlayerPosition(bundle);

        // add players based on their position.
        if ((mPlayersGoalkeeperHome != null && !mPlayersGoalkeeperHome.isEmpty()) || (mPlayersGoalkeeperAway != null && !mPlayersGoalkeeperAway.isEmpty())) {
            mData.add(new Group(R.string.match_details_players_header_goalkeeper, mPlayersGoalkeeperHome, mPlayersGoalkeeperAway));
        }
        if ((mPlayersDefenceHome != null && !mPlayersDefenceHome.isEmpty()) || (mPlayersDefenceAway != null && !mPlayersDefenceAway.isEmpty())) {
            mData.add(new Group(R.string.match_details_players_header_defense, mPlayersDefenceHome, mPlayersDefenceAway));
        }
        if ((mPlayersMidFielderHome != null && !mPlayersMidFielderHome.isEmpty()) || (mPlayersMidFielderAway != null && !mPlayersMidFielderAway.isEmpty())) {
            mData.add(new Group(R.string.match_details_players_header_midfield, mPlayersMidFielderHome, mPlayersMidFielderAway));
        }
        if ((mPlayersAttackHome != null && !mPlayersAttackHome.isEmpty()) || (mPlayersAttackAway != null && !mPlayersAttackAway.isEmpty())) {
            mData.add(new Group(R.string.match_details_players_header_attack, mPlayersAttackHome, mPlayersAttackAway));
        }

        notifyDataSetChanged();
    }

    private void clearData() {
        mData.clear();
        mPlayersAttackHome.clear();
        mPlayersDefenceHome.clear();
        mPlayersMidFielderHome.clear();
        mPlayersGoalkeeperHome.clear();

        mPlayersAttackAway.clear();
        mPlayersDefenceAway.clear();
        mPlayersMidFielderAway.clear();
        mPlayersGoalkeeperAway.clear();
    }

    private boolean setPlayerPosition(Bundle bundle) {

        // get players list sorted by position
        mPlayersAttackHome = this.getListFromBundle(bundle, AppHelper.PLAYER_HOME_ATTACK);
        mPlayersAttackAway = this.getListFromBundle(bundle, AppHelper.PLAYER_AWAY_ATTACK);

        mPlayersDefenceHome = this.getListFromBundle(bundle, AppHelper.PLAYER_HOME_DEFENCE);
        mPlayersDefenceAway = this.getListFromBundle(bundle, AppHelper.PLAYER_AWAY_DEFENCE);

        mPlayersMidFielderHome = this.getListFromBundle(bundle, AppHelper.PLAYER_HOME_MIDDLE);
        mPlayersMidFielderAway = this.getListFromBundle(bundle, AppHelper.PLAYER_AWAY_MIDDLE);

        mPlayersGoalkeeperHome = this.getListFromBundle(bundle, AppHelper.PLAYER_HOME_GOALKEEPER);
        mPlayersGoalkeeperAway = this.getListFromBundle(bundle, AppHelper.PLAYER_AWAY_GOALKEEPER);

        return false;
    }

    private List<LineupPlayer> getListFromBundle(Bundle bundle, String key) {

        // A missing key gives null, which becomes an empty list so later size and isEmpty calls
        // need no null check. A copy is returned, because clearData empties these lists.
        List<LineupPlayer> list = bundle.getParcelableArrayList(key);
        if (list == null) {
            list = new ArrayList<>();
        }

        return new ArrayList<>(list);
    }

    /**
     * Caches a row's two name views and its divider so recycled rows skip repeated findViewById
     * calls.
     */
    private class ViewHolder {
        TextView homeName;
        TextView awayName;
        View divider;

        private ViewHolder(View convertView) {
            homeName = (TextView) convertView.findViewById(R.id.home_player);
            awayName = (TextView) convertView.findViewById(R.id.away_player);
            divider = convertView.findViewById(R.id.divider);
            convertView.setTag(this);
        }
    }

    /**
     * One position's header string resource and both teams' lists for it; home and away may differ
     * in length.
     */
    public static class Group {

        final int titleResId;
        final List<LineupPlayer> home, away;

        private Group(final int titleResId, final List<LineupPlayer> home, final List<LineupPlayer> away) {
            this.titleResId = titleResId;
            this.home = home;
            this.away = away;
        }
    }
}
