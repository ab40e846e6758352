/*
 * Fetches the matches of a competition round and groups them by the keys listed in the response's
 * "index" array. getUrl fills in competition id, game week and language. parseJson builds a fresh
 * Bundle that holds one match list per key plus the ordered key list under "Indexes". Key order
 * follows the response.
 */
package com.galvimex.gsm.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.gsm.bo.Match;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRoundMatchListWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://www.sportsfeed.example/gsmsoccerexp/get_round_match_list/%s/%s/%s.ijson";

    private static final String FLUX = "flux";
    private static final String INDEX = "index";
    public static final String CURR_FLUX_IDX = "curr_flux_idx";

    public GetRoundMatchListWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        final Bundle result = new Bundle();
        final JSONArray indexes = json.optJSONArray(INDEX);
        final ArrayList<String> indexesList = new ArrayList<String>();
        // An absent or empty index array leaves the key list empty, so the result holds only an
        // empty "Indexes".
        if (indexes != null && indexes.length() != 0) {
            for (int i = 0; i < indexes.length(); i++) {
                final String index = indexes.optString(i);
                indexesList.add(index);
            }
        }

        final JSONObject flux = json.optJSONObject(FLUX);
        for (String index : indexesList) {
            final JSONArray matchs = flux.optJSONArray(index);
            // A new list per key keeps each group's matches separate.
            final ArrayList<Match> matchsList = new ArrayList<Match>();
            for (int i = 0; i < matchs.length(); i++) {
                matchsList.add(new Match(mContext, matchs.optJSONObject(i)));
            }
            result.putParcelableArrayList(index, matchsList);
        }
        // Put after the match lists, so a response key named "Indexes" would be replaced by this
        // list.
        result.putStringArrayList("Indexes", indexesList);
        return result;
    }

    @Override
    public String getUrl(Bundle bundle) {
        long compID = bundle.getLong("CompetitionId", -1L);
        // A missing GameWeek is sent as 0 and a missing CompetitionId as -1.
        final int gameWeek = bundle.getInt("GameWeek", 0);
        String lang;
        // Both a missing and an empty "lang" fall back to the device language.
        if (TextUtils.isEmpty(bundle.getString("lang")))
            lang = Locale.getDefault().getLanguage();
        else
            lang = bundle.getString("lang");

        return String.format(URL, compID, gameWeek, lang);
    }
}
