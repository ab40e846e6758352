/*
 * Fetches a competition's season ranking and returns one list of Ranking rows per group key from
 * the response. getUrl encodes the competition id, rank type, full-score option, language and a
 * team flag into the URL's slots. parseJson first writes the ordered "Indexes" list. Then, for
 * each key, it reads that array from "flux" and stores its parsed rows under the same key.
 */
package com.galvimex.gsm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.gsm.bo.Ranking;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRankingWorker extends BaseWorker {

    private static final String URL_RANKING = "http://www.sportsfeed.example/gsmsoccerexp/get_season_ranks_comp/%1$d/%2$d/%3$d/0/0/%4$s/%5$d.ijson";

    private static final String INDEXES = "index";
    private static final String FLUX = "flux";
    private static final String INDEX = "index";
    private static final String ALL = "all";

    /**
     * Only the ordinal is sent, so reordering these constants changes the number each one maps to
     * in the URL.
     */
    public static enum RANK_TYPE {
        GENERAL, HOME, AWAY
    }

    public GetRankingWorker(Context context) {
        super(context);
    }

    /**
     * Writes into and returns the bundle passed in. An empty or absent "index" array still writes
     * an empty "Indexes" list and no rank lists. A body that is not JSON fails the request.
     */
    @Override
    public Bundle parseJson(String json, Bundle result) {
        final ArrayList<String> indexList = new ArrayList<String>();
        try {
            JSONObject root = new JSONObject(json);
            JSONObject flux = root.optJSONObject(FLUX);

            JSONArray indexes = root.optJSONArray(INDEX);
            if (indexes != null && indexes.length() > 0) {
                for (int i = 0; i < indexes.length(); i++) {
                    indexList.add(indexes.optString(i));
                }
            }
            // Stored before any rank list, so a caller can read the key order even when it holds
            // no keys.
            result.putStringArrayList("Indexes", indexList);
            for(String index:indexList){
                JSONArray fluxArray = flux.optJSONArray(index);
                ArrayList<Ranking> ranking = new ArrayList<Ranking>();
                for (int j = 0; j < fluxArray.length(); j++) {
                    JSONObject rankJson = fluxArray.optJSONObject(j);
                    final Ranking item = new Ranking(rankJson);
                    ranking.add(item);
                }
                // Each key from the response becomes a bundle key as it stands.
                result.putParcelableArrayList(index, ranking);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    @Override
    public String getUrl(Bundle bundle) {
        // The service numbers rank types from 1
        int rankType = bundle.getInt("rankType", RANK_TYPE.GENERAL.ordinal()) + 1;
        // A missing CompetitionId is sent as 0.
        long gsm_compid = bundle.getLong("CompetitionId", 0L);
        int fullscore = bundle.getBoolean("FullScore") ? 1 : 0;
        String lang = bundle.getString("lang");
        if(lang == null) {
            lang = "en";
        }
        // "TeamId" is read here as a flag
        int teamCode = bundle.getBoolean("TeamId", false) ? 1 : 0;

        // Example: competition 5, HOME, full score on, language "fr" and flag off give
        // .../5/2/1/0/0/fr/0.ijson. The two 0 slots after the full-score value are fixed.
        return String.format(Locale.US, URL_RANKING, gsm_compid, rankType, fullscore, lang, teamCode);
    }
}
