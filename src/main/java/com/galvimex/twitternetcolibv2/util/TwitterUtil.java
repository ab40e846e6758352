package com.galvimex.twitternetcolibv2.util;

import com.twitter.sdk.android.core.TwitterCore;

public class TwitterUtil {

    /** True when a user is signed in to Twitter. */
    public static boolean isLogin() {
        return TwitterCore.getInstance().getSessionManager().getActiveSession() != null;
    }
}
