// Stand-in for the Twitter SDK (Twitter Kit) core.Result, which is not available here: the data
// of a successful call.
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
