// Stand-in for the Twitter SDK (Twitter Kit) core.Callback, which is not available here. The
// stand-in client calls it on the main thread.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
