package com.galvimex.twitternetcolibv2;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;

/**
 * Callback of a Twitter API call that is sent again once when it fails; fail() gets the error of
 * the second failure.
 */
public abstract class TwitterApiCallback<T> extends Callback<T> {

    private boolean mRetried;

    @Override
    public void failure(TwitterException exception) {
        if (!mRetried) {
            mRetried = true;
            retry(this);
        } else {
            fail(exception);
        }
    }

    /** Sends the same call again with the given callback. */
    protected abstract void retry(Callback<T> callback);

    protected abstract void fail(TwitterException e);
}
