package com.galvimex.andpush.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvimex.andpush.GCMUtil;

import java.util.UUID;

/**
 * The id the alerts server knows this install by.
 */
public class AlertHelper {
    private static final String PREFS = "andpush_uuid";
    private static final String KEY_UUID = "uuid";

    /**
     * Made once per install and kept in SharedPreferences. Synchronized so that the UI and the
     * worker threads never make two.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /**
     * The GCM registration token GCMUtil stored, or "" before the first registration.
     */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(GCMUtil.PREFS_NAME, Context.MODE_PRIVATE).getString(GCMUtil.PROPERTY_REG_ID, "");
    }
}
