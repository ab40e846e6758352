/*
 * Fetches a page of photo entries and turns each element of the "flux" array into a PhotoFeed,
 * returned in array order under "result". Page and limit come from the caller's bundle.
 */
package com.galvimex.andbocajuniors.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andbocajuniors.bo.PhotoFeed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPhotosWorker extends BaseJsonObjectWorker {

    /**
     * The URL for the webservice method to get photos
     */
    private static final String URL = "http://www.feeds.example/partnerimg/get_img_list/31/0/0/%s/%s.ijson";

    private static final String FLUX = "flux";

    public GetPhotosWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle b) {
        ArrayList<PhotoFeed> result = new ArrayList<PhotoFeed>();
        final JSONArray flux = json.optJSONArray(FLUX);
        // A missing "flux" array yields an empty "result" list.
        if (flux != null) {
            for (int i = 0; i < flux.length(); i++) {
                // optJSONObject gives null for an element that is not an object, and that null is
                // passed to PhotoFeed as it is.
                result.add(new PhotoFeed(flux.optJSONObject(i)));
            }
        }
        b.putParcelableArrayList("result", result);
        return b;
    }

    @Override
    public String getUrl(Bundle b) {
        // Defaults match GetNewsWorker's DEF_PAGE and DEF_LIMIT but are written as literals here.
        // Page fills the next-to-last path segment and limit the last, so page 3 with no limit
        // ends in 0/0/3/30.ijson.
        int page = b.getInt("page", 1);
        int limit = b.getInt("limit", 30);
        return String.format(URL, page, limit);
    }
}
