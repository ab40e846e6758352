/*
 * Reads and writes small user settings across three preference stores. The file named PREFS holds
 * the text size and the ad download time, a file named after ALERTS_STATUS holds the alerts flag,
 * and the default preferences hold the saved ad string. saveAdAppsFire writes the ad string and
 * then stamps the time, so getTimeWhenAdDownloaded tracks the last save.
 */
package com.galvimex.andbocajuniors.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {

    public static final String PREFS = "PREFS";

    public static final String TEXT_SIZE = "TextSize";

    public static final String TIME_FOR_AD = "TimeForAd";

    public static final String KEY_AD = "KeyAd";

    public final static String ALERTS_STATUS = "alerts_status";

    public static void setFavoriteTextSize(final Context context, final float size) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putFloat(TEXT_SIZE, size);
        edit.apply();
    }

    public static float getTextSize(final Context context) {
        // 16 is returned until a size has been saved.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getFloat(TEXT_SIZE, 16F);
    }

    public static void setAlertsStatus(final Context context, boolean isEnabled) {
        SharedPreferences prefs = context.getSharedPreferences(ALERTS_STATUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(ALERTS_STATUS, isEnabled);
        edit.apply();
    }

    public static boolean getAlertsStatus(final Context context) {
        // Alerts count as off until set.
        return context.getSharedPreferences(ALERTS_STATUS, Context.MODE_PRIVATE).getBoolean(ALERTS_STATUS, false);
    }

    public static void setTimeWhenAdWasDownloaded(Context context, long date) {
        SharedPreferences adPref = context.getSharedPreferences(PrefsHelper.PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = adPref.edit();
        edit.putLong(TIME_FOR_AD, date);
        edit.apply();
    }

    public static long getTimeWhenAdDownloaded(Context context) {
        SharedPreferences adPref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // 0 means no ad time has been recorded yet.
        return adPref.getLong(TIME_FOR_AD, 0);
    }

    public static void saveAdAppsFire(final Context context, final String adString) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString(KEY_AD, adString);
        edit.apply();

        // The string and the timestamp go to different stores in two separate apply() calls, so
        // they are not written as one change.
        setTimeWhenAdWasDownloaded(context, System.currentTimeMillis());
    }

    public static String getAdRequest(final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns null when no ad has been saved.
        return preferences.getString(KEY_AD, null);
    }

}
