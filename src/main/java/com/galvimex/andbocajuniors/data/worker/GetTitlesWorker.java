/*
 * Fetches a fixed endpoint and converts each object in the response's "data" array into a Title,
 * returning the list in the result bundle under "result".
 */
package com.galvimex.andbocajuniors.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andbocajuniors.bo.Title;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTitlesWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://www.club-api.example/api/getTitles";

    private static final String DATA = "data";

    public GetTitlesWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle resultData) {
        final JSONArray jsonArray = json.optJSONArray(DATA);
        final ArrayList<Title> titles = new ArrayList<Title>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject gives null for an element that is not a JSON object, so in that case
            // the Title constructor receives null.
            Title title = new Title(jsonArray.optJSONObject(i));
            titles.add(title);
        }
        resultData.putParcelableArrayList("result", titles);
        return resultData;
    }

	@Override
	public String getUrl(Bundle data) {
		return URL;
	}

}
