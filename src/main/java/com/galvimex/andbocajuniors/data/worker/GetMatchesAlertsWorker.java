/*
 * Fetches the match alerts registered for this device and app. The URL is built from AlertHelper's
 * UUID and the package name. Each "flux" entry becomes an AlertMatch built with the flag true.
 * Results go in a new bundle, and the caller's bundle is not returned.
 */
package com.galvimex.andbocajuniors.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andbocajuniors.bo.AlertMatch;
import com.galvimex.andpush.data.AlertHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchesAlertsWorker extends BaseWorker {

    private final static String GET_MATCH_ALERTS = "http://www.feeds.example/gsmsocceralertes/getalertsmatch/%s/%s/1.ijson";

    private static final String FLUX = "flux";

    public GetMatchesAlertsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String result, final Bundle b) {
        Bundle bundle = new Bundle();
        try {
            final JSONArray flux = new JSONObject(result).optJSONArray(FLUX);
            ArrayList<AlertMatch> matches = new ArrayList<AlertMatch>();
            // A missing or empty "flux" still yields an empty list under "result".
            if (flux != null && flux.length() != 0) {
                for (int i = 0; i < flux.length(); i++) {
                    final AlertMatch match = new AlertMatch(flux.getJSONObject(i), true);
                    matches.add(match);
                }
            }
            bundle.putParcelableArrayList("result", matches);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    @Override
    public String getUrl(Bundle b) {
        // Example: a UUID u and package p fill the two path segments as
        // getalertsmatch/u/p/1.ijson.
        return String.format(GET_MATCH_ALERTS, AlertHelper.getUUID(mContext), mContext.getPackageName());
    }
}
