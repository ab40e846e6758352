/*
 * Lets the application object supply an analytics Tracker for a given tracking id.
 */
package com.galvimex.andbocajuniors.abstracts;

import com.google.android.gms.analytics.Tracker;

public interface GoogleAnalyticsInterface {
    Tracker getTracker(String idGA);
}
