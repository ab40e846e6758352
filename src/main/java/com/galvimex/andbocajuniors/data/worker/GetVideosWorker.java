/*
 * Fetches a page of video feed entries and converts each object in the response's top-level "flux"
 * array into a VideoFeed, stored under "result". getUrl fills the page number and page size from
 * the request bundle into the address template.
 */
package com.galvimex.andbocajuniors.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andbocajuniors.bo.VideoFeed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetVideosWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://www.fanfeed.example/partnervideo/get_app_rel_video/31/0/%s/%s/en.ijson";

    private static final String FLUX = "flux";

    public GetVideosWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle resultData) {
        final ArrayList<VideoFeed> result = new ArrayList<VideoFeed>();
        final JSONArray flux = json.optJSONArray(FLUX);
        for (int i = 0; i < flux.length(); i++) {
            result.add(new VideoFeed(flux.optJSONObject(i)));
        }
        resultData.putParcelableArrayList("result", result);
        return resultData;
    }

    @Override
    public String getUrl(Bundle data) {
        final int page = data.getInt("page", 1);
        final int limit = data.getInt("limit", 30);
        // With no extras, the defaults give page 1 and 30 items, producing
        // ".../get_app_rel_video/31/0/1/30/en.ijson".
        return String.format(URL, page, limit);
    }

}
