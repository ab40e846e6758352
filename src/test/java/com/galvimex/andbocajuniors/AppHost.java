package com.galvimex.andbocajuniors;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.stubs.feeds.FeedServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the system's part for the tests and the start example: starts the feed stand-in, runs the
 * services the app starts (Robolectric only records them) and idles the main looper until every
 * request has come back.
 */
public final class AppHost {

    private static FeedServer sFeeds;

    private static final List<Service> sWorkerServices = new ArrayList<>();

    private AppHost() {
    }

    public static FeedServer feeds() {
        if (sFeeds == null) {
            sFeeds = FeedServer.start();
        }
        return sFeeds;
    }

    /** Runs the started services, one request at a time, and idles the main looper until none is left. */
    public static void settle() {
        feeds();
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Service service : sWorkerServices) {
                busy |= !shadowOf(service).isStoppedBySelf();
            }
            // One request at a time, so each result is handled, and the screen laid out, before
            // the next one arrives: the order of the results does not change with the threads'.
            Intent intent;
            while (!busy && (intent = app.getNextStartedService()) != null) {
                busy = start(intent);
            }
            if (!busy) {
                sWorkerServices.clear();
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("requests still running after 30 s");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean start(Intent intent) {
        try {
            final Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            final Service service = Robolectric.buildService(type, intent).create().get();
            service.onStartCommand(intent, 0, 1);
            if (service instanceof WorkerService) {
                sWorkerServices.add(service);
                return true;
            }
            return false;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
