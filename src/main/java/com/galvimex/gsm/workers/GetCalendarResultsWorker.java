/*
 * Loads a competition's results grouped by day, wraps each day's matches in a CompetitionResults,
 * and picks out the matches that involve the team given at construction. parseJson first builds
 * the full day list from index and flux, then scans the days from selected_index onwards, both for
 * that team's matches and for any played match. It stores the day list, the team's matches, their
 * ids and a selected_index that may have been moved back one day.
 */
package com.galvimex.gsm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.gsm.bo.CompetitionResults;
import com.galvimex.gsm.bo.Match;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCalendarResultsWorker extends BaseWorker {

    private final static String URL_CALENDAR = "http://www.gsm-feed.example/gsmsoccerexp/get_results_by_comp_order_days/%d/1/%s.ijson";

    private static final String FLUX = "flux";
    private static final String INDEX = "index";

    /**
     * Team id compared with both sides of every match; set once, in the constructor.
     */
    private long mGsmTeamId;

    public GetCalendarResultsWorker(Context context, long gsm_team_id) {
        super(context);

        mGsmTeamId = gsm_team_id;
    }

    @Override
    public Bundle parseJson(String json, Bundle results) {
        ArrayList<Match> matchsOfTheTeam = new ArrayList<Match>();
        ArrayList<CompetitionResults> items = new ArrayList<CompetitionResults>();
        ArrayList<Long> matchIds = new ArrayList<Long>();
        try {
            JSONObject root = new JSONObject(json);

            // Read with getInt, so when this key is missing or not numeric the parse stops here
            // and nothing at all is stored in results.
            int selected_index = root.getInt("selected_index");

            JSONArray indexes = root.optJSONArray(INDEX);
            JSONObject flux = root.optJSONObject(FLUX);

            int indexLength = indexes.length();
            for (int i = 0; i < indexLength; i++) {
                String singleIndex = indexes.optString(i);

                ArrayList<Match> matchOfcompetition = new ArrayList<Match>();
                JSONArray indexArray = flux.optJSONArray(singleIndex);
                CompetitionResults comByDay = null;

                int matchCount = indexArray.length();
                for (int j = 0; j < matchCount; j++) {
                    Match match = new Match(mContext, indexArray.getJSONObject(j));
                    matchOfcompetition.add(match);
                }
                // The index string labels the day in CompetitionResults, and days keep the order
                // the response gives them.
                comByDay = new CompetitionResults(singleIndex, matchOfcompetition);
                items.add(comByDay);
            }
            // Stays true unless some match from selected_index onwards has status STATUS_PLAYED;
            // every match counts here, not only those of this team.
            boolean hasNoGamePlayed = true;
            // Collect the team's matches from the selected index onwards
            for (int i = selected_index; i < items.size(); i++) {
                for (Match match : items.get(i).competitions) {
                    // A match is kept when the team plays on either side; its id is added at the
                    // same position in matchIds, so the match list and the id list stay parallel.
                    if (match.part_a1_id == mGsmTeamId || match.part_b1_id == mGsmTeamId) {
                        matchsOfTheTeam.add(match);
                        matchIds.add(match.id);
                    }
                    if (match.fk_status_id == Match.STATUS_PLAYED) hasNoGamePlayed = false;
                }
            }
            results.putParcelableArrayList("result", items);
            // Copies the boxed ids into a primitive array, since putLongArray takes long[].
            long[] matchsIds = new long[matchIds.size()];
            for (int i = 0; i < matchIds.size(); i++) {
                matchsIds[i] = matchIds.get(i);
            }
            results.putLongArray("matchsIds", matchsIds);
            results.putParcelableArrayList("teamMatchs", matchsOfTheTeam);

            // When nothing from the selected day onwards has been played, the selection moves back
            // one day: selected_index 4 becomes 3, and 0 becomes -1.
            if (hasNoGamePlayed) {
                selected_index--;
            }

            results.putInt("selected_index", selected_index);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return results;
    }

    @Override
    public String getUrl(Bundle params) {
        long comp = params.getLong("CompetitionId");
        // Locale.UK keeps the id in ASCII digits; the language comes from the device locale rather
        // than the Bundle, and the 1 in the path is fixed.
        return String.format(Locale.UK, URL_CALENDAR, comp, Locale.getDefault()
                .getLanguage());
    }

}
