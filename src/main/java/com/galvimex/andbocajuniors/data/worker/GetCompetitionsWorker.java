/*
 * Downloads the competition list for this application and turns each object of the "flux" array
 * into a Competition, kept in array order and returned under "result". getUrl puts the
 * application_id string resource into the URL.
 */
package com.galvimex.andbocajuniors.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.bo.Competition;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCompetitionsWorker extends BaseJsonObjectWorker {

    private static final String TAG_FLUX = "flux";
    private static final String URL = "http://www.feeds.example/gsmsoccerexp/colored_list_comps/%s/es/1/0.ijson";

    public GetCompetitionsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle b) {
        JSONArray jsonComp;
        try {
            ArrayList<Competition> result = new ArrayList<Competition>();
            jsonComp = json.getJSONArray(TAG_FLUX);
            for (int i = 0; i < jsonComp.length(); i++) {
                Competition comp = new Competition(jsonComp.getJSONObject(i));
                result.add(comp);
            }

            b.putParcelableArrayList("result", result);
        } catch (JSONException e) {
            Log.d(GetCompetitionsWorker.class.getSimpleName(), "can't parse json");
            // Any JSONException, such as a missing "flux" array or a non-object entry, makes the
            // worker return null instead of a partial list. Callers must therefore handle a null
            // bundle.
            b = null;
        }

        return b;
    }

    @Override
    public String getUrl(Bundle b) {
        final String id = mContext.getString(R.string.application_id);
        // Example: an application_id of 42 gives a path ending in
        // colored_list_comps/42/es/1/0.ijson.
        return String.format(URL, id);
    }
}
