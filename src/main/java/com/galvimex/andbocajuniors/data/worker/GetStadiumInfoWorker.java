/*
 * Loads stadium information from a fixed endpoint: parseJson maps each element of the response's
 * "data" array to a StadiumShortInfo, and getUrl ignores its request bundle and returns the same
 * address every time.
 */
package com.galvimex.andbocajuniors.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andbocajuniors.bo.StadiumShortInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStadiumInfoWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://www.club-api.example/api/getStadium";

    private static final String DATA = "data";

    public GetStadiumInfoWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle resultData) {
        final JSONArray jsonArray = json.optJSONArray(DATA);
        final ArrayList<StadiumShortInfo> list = new ArrayList<StadiumShortInfo>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(new StadiumShortInfo(jsonArray.optJSONObject(i)));
        }
        // Stored under "result", the same key the squad and titles workers use, with one entry per
        // array element in source order.
        resultData.putParcelableArrayList("result", list);
        return resultData;
    }

	@Override
	public String getUrl(Bundle data) {
		return URL;
	}

}
