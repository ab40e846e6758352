/*
 * Checks the launch path under Robolectric. On a first launch, Launcher hands off to
 * SplashActivity, which starts HomeActivity once 3 s of looper time have passed. A later launch
 * goes straight to HomeActivity, and a splash left with Back starts nothing.
 */
package com.galvimex.andbocajuniors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galvimex.andbocajuniors.phone.HomeActivity;
import com.galvimex.andbocajuniors.phone.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchShowsSplashThenHomeAndLaterLaunchesGoStraightHome() {
        final Intent splash = launch();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        final Activity splashScreen = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splashScreen).getNextStartedActivity().getComponent().getClassName());

        // Run after the splash has gone through once in this test, Launcher now hands off to
        // HomeActivity directly.
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());

        // Left with Back, the splash opens no home screen after it has gone.
        final ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class, splash).setup();
        left.get().onBackPressed();
        // The splash is destroyed before its 3 s pass, so the delayed start must not fire for it.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    /** Starts the launcher as the home screen does, and returns the screen it hands on to. */
    private static Intent launch() {
        // setup runs create, start and resume; the next started activity is where Launcher hands
        // on.
        final Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        return shadowOf(launcher).getNextStartedActivity();
    }
}
