package com.galvimex.andbocajuniors;

import android.app.Application;

import com.galvimex.andbocajuniors.abstracts.GoogleAnalyticsInterface;
import com.galvimex.andbocajuniors.utils.PreferenceUtils;
import com.google.android.gms.analytics.Tracker;

/**
 * Gives PreferenceUtils its context before any screen reads it, and keeps the analytics tracker
 * the screens report to.
 */
public class BocaApplication extends Application implements GoogleAnalyticsInterface {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceUtils.setContext(this);
    }

    /**
     * The app has a single tracking id, so one tracker is created and reused.
     */
    @Override
    public synchronized Tracker getTracker(String idGA) {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
