/*
 * Downloads a match's statistics and parses the raw string itself. "flux" is an array whose first
 * object holds the home team's stats and whose second holds the away team's. The result bundle
 * gets both "home_stats" and "away_stats", or neither.
 */
package com.galvimex.andbocajuniors.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andbocajuniors.bo.MatchStats;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchStatsWorker extends BaseWorker {

    /**
     * The URL for the webservice method to get match_sheet_stats
     */
    private static final String URL = "http://www.feeds.example/gsmsoccerexp/match_sheet_stats/%d.ijson";

    private static final String FLUX = "flux";

    /**
     * Positions in the flux array, not team ids.
     */
    private static final int TEAM_HOME = 0;
    private static final int TEAM_AWAY = 1;

    public GetMatchStatsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, final Bundle b) {
        MatchStats homeStats = null;
        MatchStats awayStats = null;
        try {
            JSONObject jsonObject = new JSONObject(json);

            final JSONArray array = jsonObject.getJSONArray(FLUX);

            homeStats = new MatchStats(array.getJSONObject(TEAM_HOME));
            awayStats = new MatchStats(array.getJSONObject(TEAM_AWAY));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any failure leaves awayStats null, because it is assigned last. So b comes back with
        // both sides or with neither, never with only the home stats.
        if (awayStats != null && homeStats != null) {
            b.putParcelable("home_stats", homeStats);
            b.putParcelable("away_stats", awayStats);
        }
        return b;
    }

    @Override
    public String getUrl(Bundle b) {
        // A missing id defaults to -1, and %d formats it into a path ending in
        // match_sheet_stats/-1.ijson.
        final long matchId = b.getLong("match_id", -1);
        return String.format(URL, matchId);
    }
}
