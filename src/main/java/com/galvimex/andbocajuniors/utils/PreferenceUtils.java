/*
 * Stores and reads a single "already launched" flag in the default shared preferences through a
 * statically held Context, so setContext must run before either accessor.
 */
package com.galvimex.andbocajuniors.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    private static Context sContext;
    public static final String WAS_ALREADY_LAUNCHED = "was_already_launched";

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void setAlreadyLaunched(boolean wasAlreadyLaunched) {
        // apply() writes asynchronously, so the call returns before the value reaches disk.
        PreferenceManager.getDefaultSharedPreferences(sContext).edit().putBoolean(WAS_ALREADY_LAUNCHED, wasAlreadyLaunched).apply();
    }

    public static boolean wasAlreadyLaunched() {
        // Reports false until the flag has been stored.
        return PreferenceManager.getDefaultSharedPreferences(sContext).getBoolean(WAS_ALREADY_LAUNCHED, false);
    }

}
