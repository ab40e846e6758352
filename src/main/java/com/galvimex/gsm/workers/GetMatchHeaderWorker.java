/*
 * Fetches the header of one match sheet and returns it as a single Match built from the response's
 * flux object.
 */
package com.galvimex.gsm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.gsm.bo.Match;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchHeaderWorker extends BaseWorker {

    /**
     * %1$d needs an integer value, which the long match id supplies.
     */
    private final String URL = "http://www.gsm-feed.example/gsmsoccerexp/gremio_match_sheet_head/%1$d.ijson";
    private final String FEED_KEY = "flux";

    public GetMatchHeaderWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, Bundle results) {
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            // optJSONObject returns null when flux is absent or not an object, and that null goes
            // to Match; text that is not JSON at all leaves "result" unset.
            results.putParcelable("result", new Match(mContext, obj.optJSONObject(FEED_KEY)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return results;
    }

    @Override
    public String getUrl(Bundle b) {
        long id = b.getLong("MatchId");
        // A missing MatchId reads as 0, giving a path ending in /0.ijson.
        return String.format(Locale.US, URL, id);
    }

}
