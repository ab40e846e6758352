/*
 * Builds the team calendar request from bundle values and turns the response into one ordered list
 * of matches, with passed games first and upcoming games after them. getUrl fills the URL's five
 * slots in order: application id, team id, a fixed 1, language and limit. It formats with
 * Locale.US so the numbers come out as ASCII digits. parseJson reads both arrays under "flux" and
 * appends every match to the same list. It also tracks the combined position of the last live or
 * finished match, and writes both outputs into the bundle passed in.
 */
package com.galvimex.gsm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.gsm.bo.Match;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMatchPeriodIndexListWorker extends BaseJsonObjectWorker {

    protected static final String URL_CAL = "http://www.sportsfeed.example/gsmsoccerexp/match_periodindex_list/%1$d/%2$d/%3$d/%4$s/%5$d.ijson";

    protected static final String PASSED = "passed";
    protected static final String UPCOMING = "upcoming";
    protected static final String FLUX = "flux";

    public enum CALENDAR_PERIOD {
        PREVIOUS, INCOMING;
    } 
    
    public GetMatchPeriodIndexListWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle bundle) {
        long gsm_appId = bundle.getLong("AppsId");
        long gsm_teamId = bundle.getLong("TeamId");
        String lang = bundle.getString("lang");
        // Absent numeric keys read as 0 and are sent as 0 in the URL.
        int limit = bundle.getInt("limit");
        return String.format(Locale.US, URL_CAL, gsm_appId, gsm_teamId, 1, lang, limit);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        // Position of the last live or finished match in the combined list
        int index;
        // Stays 0 when no match is live or finished, so the first entry is the default selection.
        index = 0;
        ArrayList<Match> calendar = new ArrayList<Match>();
        JSONObject rootObj = json.optJSONObject(FLUX);
        // A response without the flux object gives an empty list, as missing arrays below do.
        if (rootObj == null)
            rootObj = new JSONObject();
        JSONArray passed = rootObj.optJSONArray(PASSED);
        if (passed != null) {
            Match match;
            for (int i = 0; i < passed.length(); i++) {
                match = new Match(mContext, passed.optJSONObject(i));
                calendar.add(match);

                // A later hit overwrites an earlier one, so the last live or finished passed match
                // wins.
                if (match.isLive() || match.isFinished()) {
                    index = i;
                }
            }
        }

        JSONArray upcoming = rootObj.optJSONArray(UPCOMING);
        if (upcoming != null) {
            Match match;
            for (int i = 0; i < upcoming.length(); i++) {
                match = new Match(mContext, upcoming.optJSONObject(i));
                calendar.add(match);

                if (match.isLive() || match.isFinished()) {
                    // Upcoming positions are shifted past the passed entries. With 3 passed
                    // matches, upcoming item 1 becomes index 4.
                    if (passed != null)
                        index = i + passed.length();
                    else
                        index = i;
                }
            }
        }
        bundle.putInt("selected_index", index);
        bundle.putParcelableArrayList("result", calendar);
        return bundle;
    }
}
