/*
 * Fetches the header of one match sheet and returns the "flux" object parsed as a Match under
 * "result". getUrl takes the match id from "match_id".
 */
package com.galvimex.andbocajuniors.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.gsm.bo.Match;

import org.json.JSONObject;

public class GetMatchSheetHeadWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://www.feeds.example/gsmsoccerexp/get_match_sheet_head/%s/pt/0.ijson";

    private static final String FLUX = "flux";

    public GetMatchSheetHeadWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle b) {
        JSONObject matchJson = json.optJSONObject(FLUX);
        // When "flux" is absent or not an object, b is returned without "result".
        if (matchJson != null) {
            Match match = new Match(mContext, matchJson);
            b.putParcelable("result", match);
        }
        return b;
    }

    @Override
    public String getUrl(Bundle b) {
        final long matchId = b.getLong("match_id");
        // A missing "match_id" reads as 0, giving a path ending in
        // get_match_sheet_head/0/pt/0.ijson.
        return String.format(URL, matchId);
    }
}
