// Stand-in for Google Analytics (com.google.android.gms.analytics.Tracker), which is not
// available here. It keeps the screen name and settings it is given and sends hits nowhere: each
// hit is only written to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String mScreenName;
    private boolean mAdvertisingIdCollection;

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        mAdvertisingIdCollection = enabled;
    }

    public void send(Map<String, String> params) {
        Log.d("Tracker", "hit " + params + " screen=" + mScreenName + " adid=" + mAdvertisingIdCollection);
    }
}
