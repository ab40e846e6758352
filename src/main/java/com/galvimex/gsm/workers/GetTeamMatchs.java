/*
 * Fetches every match of one team and returns them as a single list together with an index number
 * from the response. getUrl puts the team id and a language into the URL. parseJson reads "index"
 * with -1 as the fallback passed to the helper. It then parses each entry of the "flux" array into
 * a Match.
 */
package com.galvimex.gsm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.gsm.bo.Match;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTeamMatchs extends BaseJsonObjectWorker {
    private static final String GET_TEAM_MATCHS = "http://www.sportsfeed.example/gsmsoccerexp/list_match_by_team/%s/%s.ijson";

    private static final String FLUX = "flux";
    private static final String INDEX = "index";

    public GetTeamMatchs(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        // Fills a new Bundle. A missing flux array or a malformed item fails the request.
        Bundle result = new Bundle();
        try {
            int index = DataUtil.manageInt(json, INDEX, -1);
            JSONArray flux = json.getJSONArray(FLUX);

            ArrayList<Match> matchList = new ArrayList<Match>();
            for (int i = 0; i < flux.length(); i++) {
                JSONObject fluxItem = flux.getJSONObject(i);
                Match match = new Match(mContext, fluxItem);
                matchList.add(match);
            }

            // The index is stored as the response gives it and is not checked against the list
            // size.
            result.putInt("Index", index);
            result.putParcelableArrayList("result", matchList);
        }
        catch(JSONException je){throw new RuntimeException(je);}
        return result;
    }

    @Override
    public String getUrl(Bundle bundle) {
        // A missing TeamId is sent as 0.
        long teamId = bundle.getLong("TeamId");

        String lang = bundle.getString("lang");
        // Only null falls back to the device language; an empty string is sent as it is.
        if(lang == null) {
            lang = Locale.getDefault().getLanguage();
        }

        return String.format(GET_TEAM_MATCHS, teamId, lang);
    }
}
