// Stand-in for the Twitter SDK (Twitter Kit) core.TwitterApiClient, which is not available here.
// Its services call the Twitter stand-in at http://api.twitter.example/1.1/.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.FavoriteService;
import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterApiClient {

    private final StatusesService mStatusesService = new StatusesService();
    private final FavoriteService mFavoriteService = new FavoriteService();

    public StatusesService getStatusesService() {
        return mStatusesService;
    }

    public FavoriteService getFavoriteService() {
        return mFavoriteService;
    }
}
