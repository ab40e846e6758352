// Stand-in for the Twitter SDK (Twitter Kit) models.Tweet, which is not available here: the
// fields the app and its tweet views read, parsed from API 1.1 tweet JSON.
package com.twitter.sdk.android.core.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Tweet {

    public final long id;
    public final String createdAt;
    public final String text;
    public final boolean favorited;
    public final int favoriteCount;
    public final boolean retweeted;
    public final int retweetCount;
    public final User user;
    public final Tweet retweetedStatus;

    public Tweet(JSONObject json) throws JSONException {
        id = json.getLong("id");
        createdAt = json.optString("created_at");
        text = json.optString("text");
        favorited = json.optBoolean("favorited");
        favoriteCount = json.optInt("favorite_count");
        retweeted = json.optBoolean("retweeted");
        retweetCount = json.optInt("retweet_count");
        user = json.optJSONObject("user") != null ? new User(json.getJSONObject("user")) : null;
        retweetedStatus = json.optJSONObject("retweeted_status") != null
                ? new Tweet(json.getJSONObject("retweeted_status")) : null;
    }

    public long getId() {
        return id;
    }
}
