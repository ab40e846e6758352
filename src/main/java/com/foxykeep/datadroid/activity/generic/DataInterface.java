/*
 * Declares the calls a data screen offers for loading and dropping a request by type, and the
 * success and error callbacks for each result.
 */
package com.foxykeep.datadroid.activity.generic;

import android.os.Bundle;

/**
 * Requests and their results, by worker type.
 */
public interface DataInterface<T> {

    void loadRequest(T type, Bundle params);

    void loadRequest(T type, Bundle params, boolean refresh);

    void invalidateRequest(T type);

    void onRequestFinishedSuccess(T type, Bundle result);

    void onRequestFinishedError(T type, Bundle result);
}
