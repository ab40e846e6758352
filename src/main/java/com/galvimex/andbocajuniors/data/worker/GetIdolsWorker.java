/*
 * Fetches the idols list from a fixed endpoint and converts each element of the "data" array into
 * an Idol. The list keeps the array's order and is returned under "result".
 */
package com.galvimex.andbocajuniors.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andbocajuniors.bo.Idol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetIdolsWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://www.team-site.example/site/futebol/feed/mobile/json/idols/";

    private static final String DATA = "data";

    public GetIdolsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle b) {
        ArrayList<Idol> idols = new ArrayList<Idol>();
        JSONArray jsonArray = json.optJSONArray(DATA);
        // optJSONObject gives null for an element that is not an object, and that null is passed
        // to Idol as it is.
        for (int i = 0; i < jsonArray.length(); i++) {
            idols.add(new Idol(jsonArray.optJSONObject(i)));
        }
        b.putParcelableArrayList("result", idols);
        return b;
    }

    @Override
    public String getUrl(Bundle b) {
        return URL;
    }
}
