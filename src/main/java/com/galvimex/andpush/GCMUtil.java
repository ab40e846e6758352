package com.galvimex.andpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Push registration. The registration id is kept in the "andpush" preferences under
 * "registration_id", where the alert workers read it.
 */
public class GCMUtil {

    public static final String PREFS_NAME = "andpush";
    public static final String PROPERTY_REG_ID = "registration_id";

    /**
     * Registers with GCM on a background thread unless an id is already stored, then tells the
     * listener on the main thread, on every call, whether the id was already there.
     */
    public static void onCreateHomeActivity(Activity activity, final String senderId,
                                            final OnRegisteredListener listener, String nsapiSecret) {
        final Context context = activity.getApplicationContext();
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final String regId = prefs.getString(PROPERTY_REG_ID, null);
        if (!TextUtils.isEmpty(regId)) {
            notifyRegistered(listener, regId, true);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String newRegId = GoogleCloudMessaging.getInstance(context).register(senderId);
                    prefs.edit().putString(PROPERTY_REG_ID, newRegId).commit();
                    notifyRegistered(listener, newRegId, false);
                } catch (IOException e) {
                    Log.e("GCMUtil", "GCM registration failed", e);
                }
            }
        }).start();
    }

    private static void notifyRegistered(final OnRegisteredListener listener, final String regId,
                                         final boolean wasAlreadyRegistered) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRegistered(regId, wasAlreadyRegistered);
            }
        });
    }
}
