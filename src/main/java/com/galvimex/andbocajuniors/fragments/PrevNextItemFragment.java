/*
 * Renders one match as a pager page. newInstance stores the Match as a parcelable in the
 * arguments, and onCreate reads it back, so it survives the framework recreating the fragment.
 * onViewCreated looks up the views, makes the whole page open the match details on tap, and calls
 * initMatchView. initMatchView fills in team names, scores, a time line, the competition or status
 * text, and the team logos. A null match leaves the inflated layout untouched.
 */
package com.galvimex.andbocajuniors.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.helpers.AppHelper;
import com.galvimex.andbocajuniors.phone.MatchDetailsActivity;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.gsm.bo.Match;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PrevNextItemFragment extends Fragment {

    /**
     * Arguments key under which newInstance stores the match and onCreate reads it.
     */
    private static final String EXTRA_MATCH = "extra_match";

    private Match mMatch;

    private TextView mTeam1Name;
    private TextView mTeam2Name;
    private TextView mScore1;
    private TextView mScore2;
    private TextView mCompetitionTime;
    private TextView mCompetition;

    private AsyncImageView mTeam1Logo;
    private AsyncImageView mTeam2Logo;

    public static PrevNextItemFragment newInstance(Match match) {
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_MATCH, match);

        final PrevNextItemFragment fragment = new PrevNextItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Expects creation through newInstance; otherwise getArguments() is null and this line
        // throws.
        mMatch = args.getParcelable(EXTRA_MATCH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.prev_next_header_matches, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no match the tap does nothing.
                if (mMatch != null) {
                    MatchDetailsActivity.launch(view.getContext(), mMatch.id, false);
                }
            }
        });

        mTeam1Logo = (AsyncImageView) view.findViewById(R.id.flag_team_1);
        mTeam2Logo = (AsyncImageView) view.findViewById(R.id.flag_team_2);
        mTeam1Name = (TextView) view.findViewById(R.id.abbrev_team_1);
        mTeam2Name = (TextView) view.findViewById(R.id.abbrev_team_2);
        mScore1 = (TextView) view.findViewById(R.id.score_1);
        mScore2 = (TextView) view.findViewById(R.id.score_2);
        mCompetitionTime = (TextView) view.findViewById(R.id.competition_time);
        mCompetition = (TextView) view.findViewById(R.id.stadium);

        initMatchView();
    }

    private void initMatchView() {
        if (mMatch != null) {
            mTeam1Name.setText(mMatch.part_a1_abbrev_name);
            mTeam2Name.setText(mMatch.part_b1_abbrev_name);
            // Scores are written for finished, live or cancelled matches. When either score is
            // negative, both score views keep their layout text.
            if (mMatch.isFinished() || mMatch.isLive() || AppHelper.isMatchCancel((int) mMatch.fk_status_id)) {
                if (mMatch.full_score_a >= 0 && mMatch.full_score_b >= 0) {
                    mScore1.setText(String.valueOf(mMatch.full_score_a));
                    mScore2.setText(String.valueOf(mMatch.full_score_b));
                }
            } else {
                // Matches not yet played show a dash for each side.
                mScore1.setText("-");
                mScore2.setText("-");
            }

            if (mMatch.isLive()) {
                // A live match shows the live label, a dash and the match minutes instead of a
                // date.
                mCompetitionTime.setText(getString(R.string.matches_live) + "-" + mMatch.getMinutesTime());
            } else {
                // Chooses between a 24-hour and a 12-hour pattern following the device setting.
                // The same moment prints as "05/03 - 21:30" or "05/03 - 09:30 PM".
                final boolean is24HourFormat = DateFormat.is24HourFormat(getActivity().getApplicationContext());
                SimpleDateFormat format;
                long datetime;
                if (is24HourFormat) {
                    format = new SimpleDateFormat("dd/MM '-' HH:mm");
                } else {
                    format = new SimpleDateFormat("dd/MM '-' hh:mm a");
                }
                // datetime_utc is used as epoch milliseconds and formatted in the device's default
                // time zone. Zero or negative values fall back to eventday.
                if (mMatch.datetime_utc > 0) {
                    datetime = mMatch.datetime_utc;
                } else {
                    // Without a kick-off time only the day is shown, in UTC
                    format = new SimpleDateFormat("dd/MM");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    datetime = mMatch.eventday;
                }
                mCompetitionTime.setText(format.format(new Date(datetime)));
            }

            mCompetition.setText(mMatch.comp_name);

            // For a cancelled status, the competition name is replaced by the upper-cased status
            // text.
            if (AppHelper.isMatchCancel((int) mMatch.fk_status_id)) {
                mCompetition.setText(
                        AppHelper.getMatchStatusString(getActivity(), (int) mMatch.fk_status_id)
                                .toUpperCase()
                );
            }

            // Logo URLs are built from each team's id and its has-picture flag.
            mTeam1Logo.setUrl(AppHelper.getTeamLogoUrl(mMatch.part_a1_id, mMatch.a1_has_pic));
            mTeam2Logo.setUrl(AppHelper.getTeamLogoUrl(mMatch.part_b1_id, mMatch.b1_has_pic));
        }
    }
}
