// Stand-in for the Twitter SDK (Twitter Kit) core.TwitterSession, which is not available here:
// the signed-in user. The stand-in's sign-in makes it locally, with no token.
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final String mUserName;

    public TwitterSession(String userName) {
        mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }
}
