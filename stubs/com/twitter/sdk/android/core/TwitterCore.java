// Stand-in for the Twitter SDK (Twitter Kit) core.TwitterCore, which is not available here: the
// entry point to the stand-in's session and API client. It needs no setup.
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static TwitterCore sInstance;

    private final SessionManager<TwitterSession> mSessionManager = new SessionManager<>();
    private final TwitterApiClient mApiClient = new TwitterApiClient();

    public static synchronized TwitterCore getInstance() {
        if (sInstance == null) {
            sInstance = new TwitterCore();
        }
        return sInstance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return mSessionManager;
    }

    public TwitterApiClient getApiClient() {
        return mApiClient;
    }
}
