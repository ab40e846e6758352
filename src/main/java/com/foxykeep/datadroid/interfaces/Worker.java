package com.foxykeep.datadroid.interfaces;

import android.os.Bundle;

/**
 * One request of a WorkerService. Implementations need a public constructor taking a Context.
 */
public interface Worker {

    /**
     * Runs the request on the calling (background) thread and returns the bundle handed to the
     * requester. A RuntimeException reports a failure.
     */
    Bundle start(Bundle params);
}
