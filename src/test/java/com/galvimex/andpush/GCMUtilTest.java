/*
 * Tests registration through GCMUtil.onCreateHomeActivity on a Robolectric activity. The test
 * starts registration twice and records what the listener reports. The first start must report a
 * token that was not already registered and must store that token in the "andpush" preferences.
 * The second start, on the same activity, must report the stored token as already registered.
 */
package com.galvimex.andpush;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCMUtilTest {

    private String mRegId;
    private boolean mWasAlreadyRegistered;

    @Test
    public void firstStartRegistersAndLaterStartsReuseTheStoredToken() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        start(activity);
        assertNotNull(mRegId);
        assertFalse(mWasAlreadyRegistered);
        String token = mRegId;
        // The alert workers read the token from here.
        assertEquals(token, activity.getSharedPreferences("andpush", Context.MODE_PRIVATE)
                .getString("registration_id", null));

        // This uses the same activity, and so the same "andpush" preferences, so the token stored
        // by the first start should be found.
        start(activity);
        assertTrue(mWasAlreadyRegistered);
        assertEquals(token, mRegId);
    }

    private void start(Activity activity) throws InterruptedException {
        // Clearing the id makes the polling loop below wait for this call's own callback, not the
        // previous one.
        mRegId = null;
        GCMUtil.onCreateHomeActivity(activity, "1234567890", new OnRegisteredListener() {
            @Override
            public void onRegistered(String regId, boolean wasAlreadyRegistered) {
                mRegId = regId;
                mWasAlreadyRegistered = wasAlreadyRegistered;
            }
        }, "secret");
        // Registration runs on a background thread and reports through the main looper.
        for (int i = 0; i < 500 && mRegId == null; i++) {
            // This waits at most 500 rounds of 10 ms, about five seconds. If no callback arrives,
            // mRegId stays null and the caller's assertion fails.
            Thread.sleep(10);
            // idle() runs the tasks already posted to the main looper, so a callback posted there
            // runs here on the test thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
