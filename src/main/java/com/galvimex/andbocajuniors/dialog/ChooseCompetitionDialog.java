/*
 * Lists competitions in a dialog so the user can pick one, marking the one saved in
 * CompetitionPrefs. The list and an optional "all competitions" flag travel in the fragment
 * arguments. onCreateDialog builds the list, feeds it to CompetitionAdapter with the saved
 * selection, and on a tap passes the chosen Competition to the hosting activity through
 * OnCompetitionSelectedListener.
 */
package com.galvimex.andbocajuniors.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.bo.Competition;
import com.galvimex.andbocajuniors.helpers.CompetitionPrefs;

import java.util.ArrayList;
import java.util.List;

public class ChooseCompetitionDialog extends DialogFragment {

    private static final String EXTRA_SHOW_ALL = "extra_show_all";

    private static final String EXTRA_COMPETITIONS = "extra_competitions";

    /**
     * The list is copied into an ArrayList because a Bundle stores parcelable lists only as that
     * type.
     */
    public static ChooseCompetitionDialog newInstance(List<Competition> competitions, boolean needShowAllItem) {
        final Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_COMPETITIONS, new ArrayList<Competition>(competitions));
        args.putBoolean(EXTRA_SHOW_ALL, needShowAllItem);
        final ChooseCompetitionDialog dlg = new ChooseCompetitionDialog();
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dlg = new Dialog(getActivity());
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.competitions_dialog);
        // A copy, so the "all" entry is not added to the arguments again each time the dialog is
        // recreated from them.
        List<Competition> competitions = new ArrayList<Competition>(getArguments().<Competition>getParcelableArrayList(EXTRA_COMPETITIONS));
        boolean showAll = getArguments().getBoolean(EXTRA_SHOW_ALL, false);
        // When requested, a synthetic entry is appended after the real competitions, so it shows
        // last in the list.
        if (showAll) {
            // cid 0 stands for "all competitions"
            competitions.add(new Competition(0L, getString(R.string.calendar_all_competitions), 0, 0L));
        }

        final CompetitionAdapter adapter = new CompetitionAdapter(getActivity());
        // The saved competition decides which row is highlighted, and rows are matched to it by
        // cid, not by object identity.
        adapter.setData(competitions, CompetitionPrefs.getSelectedCompetition(getActivity()));

        final ListView lv = (ListView) dlg.findViewById(R.id.list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (getActivity() instanceof OnCompetitionSelectedListener) {
                    ((OnCompetitionSelectedListener)getActivity()).onCompetitionSelected(adapter.getItem(position));
                    // The dialog stays open when the activity does not implement the listener, so
                    // a tap then has no effect.
                    dismiss();
                }
            }
        });

        return dlg;
    }

    /**
     * Adapter over its own copy of the competitions: each row shows a name and an icon, and the
     * row whose cid equals the selected competition's cid gets a highlighted label.
     */
    private static class CompetitionAdapter extends BaseAdapter {

        /**
         * Used only to look up colours, dimensions and drawables while binding rows.
         */
        Context context;

        public CompetitionAdapter(Context context) {
            this.context = context;
        }

        private List<Competition> mData = new ArrayList<Competition>();
        private Competition selectedCompetition;

        /**
         * Replaces the contents and redraws the list; a null list empties the adapter and leaves
         * the previous selection unchanged.
         */
        public void setData(List<Competition> competitions, Competition competition) {
            mData.clear();
            if (competitions != null) {
                this.selectedCompetition = competition;
                mData.addAll(competitions);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Competition getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they are not stable across setData calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
            // takes that holder back, avoiding repeated view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.competition_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Competition competition = getItem(position);
            holder.text.setText(competition.comp_name);
            // cid 0 is the "all" entry and shows a fixed icon; any other competition is drawn as
            // an oval filled with its own colour.
            if (competition.cid == 0L) {
                holder.image.setBackgroundResource(R.drawable.ic_competitions);
            } else {
                final ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
                drawable.getPaint().setColor(competition.color);
                holder.image.setBackgroundDrawable(drawable);
            }
            if (selectedCompetition != null && competition.cid == selectedCompetition.cid) {
                int strokeWidth = 2;
                // The "all" entry has no colour of its own, so a light grey resource fills its
                // highlight instead.
                int fillColor = selectedCompetition.cid == 0L ? context.getResources().getColor(R.color.menu_separator_light_grey) : selectedCompetition.color;
                int roundRadius = context.getResources().getDimensionPixelSize(R.dimen.size10);
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(fillColor);
                gd.setCornerRadius(roundRadius);
                // Alpha 80 of 255 leaves the fill at about 31% opacity, under a 2-pixel black
                // outline.
                gd.setAlpha(80);
                gd.setStroke(strokeWidth, context.getResources().getColor(android.R.color.black));

                holder.text.setBackgroundDrawable(gd);
            } else {
                // The background has to be reset because a recycled view may still carry the
                // highlight from a previously selected row.
                holder.text.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.competition_label_background));
            }
            return convertView;
        }

        private static class ViewHolder {
            final ImageView image;
            final TextView text;

            ViewHolder(View view) {
                image = (ImageView) view.findViewById(R.id.competition_logo);
                text = (TextView) view.findViewById(R.id.title);
            }
        }
    }

    public interface OnCompetitionSelectedListener {
        public void onCompetitionSelected(Competition competition);
    }
}
