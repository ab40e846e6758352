/*
 * Fetches history entries from a fixed endpoint and converts each element of the "data" array into
 * a History. The list keeps the array's order and is returned under "result".
 */
package com.galvimex.andbocajuniors.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andbocajuniors.bo.History;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetHistoryWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://www.news-site.example/api/getHistory";

    private static final String DATA = "data";

    public GetHistoryWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle b) {
        ArrayList<History> histories = new ArrayList<History>();
        JSONArray jsonArray = json.optJSONArray(DATA);
        // optJSONObject gives null for an element that is not an object, and that null is passed
        // to History as it is.
        for (int i = 0; i < jsonArray.length(); i++) {
            histories.add(new History(jsonArray.optJSONObject(i)));
        }
        b.putParcelableArrayList("result", histories);
        return b;
    }

    @Override
    public String getUrl(Bundle b) {
        return URL;
    }
}
