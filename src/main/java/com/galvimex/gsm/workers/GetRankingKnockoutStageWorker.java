/*
 * Fetches a competition's knockout stages and returns one match list per stage, keyed by the stage
 * names the response gives. The "index" array lists the stage keys in order, and each key names an
 * array of matches under "flux". parseJson writes into a fresh Bundle and ignores the one passed
 * in. It stores the ordered key list under "Indexes" so a caller can walk the stages in response
 * order. getUrl puts the competition id and a language into the URL.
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
import org.json.JSONException;
import org.json.JSONObject;

public class GetRankingKnockoutStageWorker extends BaseJsonObjectWorker {

    private static final String GET_COMP_LIST = "http://www.sportsfeed.example/gsmsoccerexp/comp_knockout_stage/%s/%s.ijson";
    
    private static final String FLUX = "flux";
    private static final String INDEX = "index";
    
    public GetRankingKnockoutStageWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        ArrayList<Match> parseResult = null;
        Bundle result = new Bundle();
        try {
            // A missing "index" or "flux", or a malformed entry, fails the request.
            JSONArray indexes = json.getJSONArray(INDEX);
            JSONObject fluxObj = json.getJSONObject(FLUX);

            ArrayList<String> indexList = new ArrayList<String>();
            for (int i = 0; i < indexes.length(); i++) {
                indexList.add(indexes.getString(i));
            }
            
            // One match list per stage index
            for(String index : indexList) {
                // A new list per stage, so each key gets its own list rather than a shared one.
                parseResult = new ArrayList<Match>();
                // A stage named in "index" but absent from "flux" throws here and fails the whole
                // parse.
                JSONArray flux = fluxObj.getJSONArray(index);

                for (int j = 0; j < flux.length(); j++) {
                    JSONObject fluxItem = flux.getJSONObject(j);
                    Match match = new Match(mContext, fluxItem);
                    parseResult.add(match);
                }
                result.putParcelableArrayList(index, parseResult);
            }
            // "Indexes" is written last, once every stage has been read.
            result.putStringArrayList("Indexes", indexList);
        }
        catch(JSONException je){throw new RuntimeException(je);}
        return result;
    }

    @Override
    public String getUrl(Bundle bundle) {

        // A missing CompetitionId is sent as -1.
        long compID = bundle.getLong("CompetitionId", -1L);

        String lang;
        // Both a missing and an empty "lang" fall back to the device language.
        if (TextUtils.isEmpty(bundle.getString("lang")))
            lang = Locale.getDefault().getLanguage();
        else
            lang = bundle.getString("lang");

        return String.format(GET_COMP_LIST, compID, lang);
    }
}
