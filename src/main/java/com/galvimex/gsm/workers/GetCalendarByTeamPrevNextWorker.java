/*
 * Fetches one page of a team's previous or upcoming matches and returns them as a single flat
 * list. getUrl takes the app, team, period, language, page and limit from the Bundle, and
 * parseJson turns each object in the flux array into a Match.
 */
package com.galvimex.gsm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.gsm.bo.Match;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCalendarByTeamPrevNextWorker extends BaseWorker {

    /**
     * The placeholders are positional: app, team, period, language, page, limit. The numbers are
     * formatted with Locale.US, so they stay ASCII digits whatever the device locale.
     */
    private static final String URL_CAL = "http://www.gsm-feed.example/gsmsoccerexp/list_matchteam/%1$d/%2$d/%3$d/%4$s/%5$d/%6$d.ijson";

    /**
     * Names the two periods; getUrl reads the period from the Bundle as an int, so callers put a
     * number there rather than this enum.
     */
    public enum CALENDAR_PERIOD {
        PREVIOUS, INCOMING,
    }

    private static final String INDEX = "index";
    private static final String SELECTED_INDEX = "selected_index";
    private static final String FLUX = "flux";

    public GetCalendarByTeamPrevNextWorker(Context context) {
        super(context);
    }


    @Override
    public Bundle parseJson(String json, Bundle results) {
        // Starts empty so "result" is always stored, even when flux is absent or the text fails to
        // parse.
        ArrayList<Match> items = new ArrayList<Match>();
        try {

        JSONObject root = new JSONObject(json);
            JSONArray jsonArray = root.optJSONArray(FLUX);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // optJSONObject yields null for an entry that is not an object, and that null
                    // is passed straight to Match.
                    Match match = new Match(mContext, jsonObject);
                    items.add(match);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        results.putParcelableArrayList("result", items);

        return results;
    }

    @Override
    public String getUrl(Bundle b) {
        long gsm_appId = b.getLong("AppsId");
        long gsm_teamId = b.getLong("TeamId");
        int period = b.getInt("CalendarPeriod");
        String lang = b.getString("lang");
        int page = b.getInt("page");
        int limit = b.getInt("limit");

        // For example app 5, team 7, period 1, "fr", page 0 and limit 20 give a path ending in
        // /5/7/1/fr/0/20.ijson; each %d slot needs the integer type read above.
        return String.format(Locale.US, URL_CAL, gsm_appId, gsm_teamId, period, lang, page, limit);
    }

}
