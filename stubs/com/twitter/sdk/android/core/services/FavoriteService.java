// Stand-in for the Twitter SDK (Twitter Kit) services.FavoriteService, which is not available
// here: adds and removes favourites on the Twitter stand-in (favorites/... of API 1.1).
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

public class FavoriteService {

    public void create(Long id, Boolean includeEntities, Callback<Tweet> cb) {
        TwitterApi.tweet("POST", "favorites/create.json", new Object[]{"id", id, "include_entities", includeEntities}, cb);
    }

    public void destroy(Long id, Boolean includeEntities, Callback<Tweet> cb) {
        TwitterApi.tweet("POST", "favorites/destroy.json", new Object[]{"id", id, "include_entities", includeEntities}, cb);
    }
}
