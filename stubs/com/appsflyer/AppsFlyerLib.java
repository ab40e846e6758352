// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib), which is not available here.
// Install tracking goes nowhere: the launch is only written to the log.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

    public static void sendTracking(Context context) {
        Log.d("AppsFlyerLib", "tracking launch of " + context.getPackageName());
    }
}
