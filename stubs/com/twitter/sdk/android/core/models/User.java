// Stand-in for the Twitter SDK (Twitter Kit) models.User, which is not available here: the
// fields read of a tweet's author.
package com.twitter.sdk.android.core.models;

import org.json.JSONObject;

public class User {

    public final String name;
    public final String screenName;

    public User(JSONObject json) {
        name = json.optString("name");
        screenName = json.optString("screen_name");
    }
}
