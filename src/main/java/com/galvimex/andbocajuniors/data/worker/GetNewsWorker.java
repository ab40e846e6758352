/*
 * Fetches a page of news and turns each element of the response's array into a Feed, returned in
 * array order under "result". The array key comes from getJsonArrayTag, which a subclass can
 * override to reuse this parsing for another key.
 */
package com.galvimex.andbocajuniors.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andbocajuniors.bo.Feed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNewsWorker extends BaseJsonObjectWorker {

    /**
     * Used when the bundle has no "page" or "limit"; they are protected so subclasses can share
     * them.
     */
    protected static final int DEF_LIMIT = 30;
    protected static final int DEF_PAGE = 1;

    private static final String URL = "http://www.news-site.example/api/getNews?page=%s&limit=%s";

    private static final String JSON_FEED = "data";

    public GetNewsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle b) {
        ArrayList<Feed> feeds = new ArrayList<Feed>();
        final JSONArray jsonFeeds = json.optJSONArray(getJsonArrayTag());
        // A missing array gives an empty "result" list rather than no key.
        if (jsonFeeds != null) {
            for (int index = 0; index < jsonFeeds.length(); index++) {
                final Feed feed = new Feed(jsonFeeds.optJSONObject(index));
                feeds.add(feed);
            }
        }
        b.putParcelableArrayList("result", feeds);
        return b;
    }

    /**
     * Default key "data"; parseJson reads the array only through this method.
     */
    protected String getJsonArrayTag() {
        return JSON_FEED;
    }

    @Override
    public String getUrl(Bundle b) {
        int page = b.getInt("page", DEF_PAGE);
        int limit = b.getInt("limit", DEF_LIMIT);
        // Example: page 2 with no limit gives ?page=2&limit=30.
        return String.format(URL, page, limit);
    }
}
