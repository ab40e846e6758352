// Stand-in for the Twitter SDK (Twitter Kit) core.TwitterException, which is not available here.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
