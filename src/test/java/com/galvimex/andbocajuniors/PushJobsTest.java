/*
 * Exercises push registration and push delivery. The first test opens home and polls until a
 * calendar request is queued, which happens once registration finishes. It then reads the stored
 * alerts over HTTP and checks that a second start queues no calendar request. The second test
 * delivers push broadcasts to the app's receiver, runs the started intent service by hand, and
 * inspects the posted notification and the intent that tapping it would fire.
 */
package com.galvimex.andbocajuniors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.helpers.PrefsHelper;
import com.galvimex.andbocajuniors.phone.HomeActivity;
import com.galvimex.andbocajuniors.phone.MatchDetailsActivity;
import com.galvimex.andpush.data.AlertHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Extras key under which a request intent carries its worker type as an enum ordinal.
     */
    private static final String WORKER_TYPE = "com.foxykeep.datadroid.extras.workerType";

    @Test
    public void openingHomeRegistersAndSetsTheAlertsOnce() throws Exception {
        AppHost.feeds();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Registration runs on a background thread; onRegistered loads the calendar on the main thread.
        for (int i = 0; i < 1000 && !requested().contains(DataService.WORKER_TYPE.GET_CALENDAR); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppHost.settle();
        // Alerts must be switched on after the first registration.
        assertTrue(PrefsHelper.getAlertsStatus(RuntimeEnvironment.getApplication()));
        // The stand-in holds the club's team alert and one alert per upcoming match (league
        // 1071..1093, the Libertadores final, the Copa's upcoming one), none for played or live ones.
        JSONArray team = alerts("getalertsteam");
        // Exactly one team alert is expected, and its team id must be 1.
        assertEquals(1, team.length());
        assertEquals(1, team.getJSONObject(0).getInt("fk_team_id"));
        Set<Long> ids = new HashSet<>();
        JSONArray matches = alerts("getalertsmatch");
        for (int i = 0; i < matches.length(); i++) {
            ids.add(matches.getJSONObject(i).getLong("id"));
        }
        // The set of match ids must match exactly, so an extra alert or a missing one fails the
        // test.
        assertEquals(new HashSet<>(Arrays.asList(1071L, 1081L, 1091L, 3021L, 5481L)), ids);

        // A later start gets its stored registration back at once and sends no second batch.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertFalse(requested().contains(DataService.WORKER_TYPE.GET_CALENDAR));
        AppHost.settle();
    }

    @Test
    public void aPushAlertPostsANotificationThatOpensItsMatchOrHome() throws Exception {
        // Message pushes carry the match id in xid, and the notification is expected under that
        // id, 1071.
        Notification match = deliver("{\"type\":\"msg\",\"xid\":\"1071\",\"alert\":\"Gol de Boca\",\"sound\":\"goal\"}", 1071);
        assertEquals("Boca Juniors", match.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Gol de Boca", match.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_boca_notification, match.getSmallIcon().getResId());
        assertNotNull(match.getLargeIcon());
        // DEFAULT_ALL turns on the default sound, vibration and lights together.
        assertEquals(Notification.DEFAULT_ALL, match.defaults);
        Intent tap = shadowOf(match.contentIntent).getSavedIntent();
        assertEquals(MatchDetailsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1071L, tap.getLongExtra("extra_match_id", -1));

        // A news push has no xid, so it is looked up under id -1, and tapping it opens home.
        Notification news = deliver("{\"type\":\"news\",\"alert\":\"Nuevo refuerzo\"}", -1);
        tap = shadowOf(news.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
    }

    /**
     * Delivers a push message as the GCM service does, runs the service the receiver started, and
     * returns the notification posted under the given id.
     */
    private static Notification deliver(String content, int id) {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast carries the RECEIVE action, the app's package as both category and target,
        // and the message JSON under content. It is sent with the app's C2D_MESSAGE permission.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("from", "123456789012").putExtra("content", content);
        app.sendOrderedBroadcast(push, app.getPackageName() + ".permission.C2D_MESSAGE");
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver only starts the service. The test checks that it is GCMIntentService and
        // calls onHandleIntent itself, because Robolectric does not run started services.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the service's tag and the given id, and a null result
        // fails the test.
        Notification notification = shadowOf(manager).getNotification(GCMIntentService.BOCA_NOTIFICATION_TAG, id);
        assertNotNull(notification);
        return notification;
    }

    /** The worker types of the DataService requests started and not yet run. */
    private static Set<DataService.WORKER_TYPE> requested() {
        Set<DataService.WORKER_TYPE> types = new HashSet<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            // Only DataService intents are counted. The int extra is mapped back through values(),
            // so an intent without the extra yields -1 and throws there.
            if (DataService.class.getName().equals(intent.getComponent().getClassName())) {
                types.add(DataService.WORKER_TYPE.values()[intent.getIntExtra(WORKER_TYPE, -1)]);
            }
        }
        return types;
    }

    private static JSONArray alerts(String verb) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The URL path holds the verb, the device UUID and the package name, so it returns the
        // alerts stored for this install.
        URL url = new URL("http://www.feeds.example/gsmsocceralertes/" + verb + "/" + AlertHelper.getUUID(app) + "/"
                + app.getPackageName() + "/1.ijson");
        try (InputStream in = url.openStream()) {
            // The \A delimiter makes the Scanner return the whole stream as one token, and the
            // alerts are read from its flux array.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("flux");
        }
    }
}
