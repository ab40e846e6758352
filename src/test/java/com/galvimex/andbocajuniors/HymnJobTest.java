/*
 * Plays the anthem screen through its service. The test registers a 3000 ms length for the raw
 * anthem resource, records each ShadowMediaPlayer as it is created, and binds a locally built
 * AnthemService so the activity's bindService receives its binder. The screen is opened with the
 * intent from ClubPagesJobsTest.fromDrawer. Play, progress updates, seeking, volume, stop and
 * pausing the activity are each checked against the player's state and the play/stop switcher.
 * Progress reports depend on real elapsed time, so part of the test sleeps.
 */
package com.galvimex.andbocajuniors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.phone.club.hymn.HymnActivity;
import com.galvimex.andbocajuniors.service.AnthemService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The anthem screen from its drawer entry, on the host's media player, with the test playing the system's part for the service. */
@RunWith(RobolectricTestRunner.class)
public class HymnJobTest {

    @Test
    public void anthemPlaysFollowsSeeksSetsVolumeAndStops() throws InterruptedException {
        final Application app = RuntimeEnvironment.getApplication();
        // The shadow player needs media info registered for this exact resource URI. 3000 ms with
        // no preparation delay gives the 00:03 total and a seek bar maximum of 3000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.himn_boca),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Players are collected as they are created, so the service's player can be read after the
        // screen's setup.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        final Intent intent = ClubPagesJobsTest.fromDrawer(4);
        assertEquals(HymnActivity.class.getName(), intent.getComponent().getClassName());
        final AnthemService service = Robolectric.buildService(AnthemService.class).create().get();
        // Robolectric does not bind to a real service by itself; registering the binder returned
        // by onBind is what the activity's connection receives.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AnthemService.class), service.onBind(null));
        final ActivityController<HymnActivity> controller = Robolectric.buildActivity(HymnActivity.class, intent).setup();
        final HymnActivity screen = controller.get();
        // Besides binding, setting up the screen also starts AnthemService.
        assertEquals(AnthemService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Taken to be the service's player, as it is the first one created.
        final ShadowMediaPlayer player = players.get(0);
        final SeekBar progress = (SeekBar) screen.findViewById(R.id.progress);
        final ViewSwitcher switcher = (ViewSwitcher) screen.findViewById(R.id.viewSwitcherMusicPlay);
        assertEquals("00:03", text(screen, R.id.full_time));
        assertEquals(3000, progress.getMax());

        screen.findViewById(R.id.play_button).performClick();
        assertEquals(State.STARTED, player.getState());
        assertEquals(1, switcher.getDisplayedChild());
        // 1200 ms of looper time moves the player's clock. The loop then waits up to 50 × 100 ms
        // of real time for a report that brings the bar to 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        for (int i = 0; i < 50 && progress.getProgress() < 1000; i++) {
            // The service's updater thread reports every 500 ms of real time.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("00:01", text(screen, R.id.progress_time));
        assertTrue(progress.getProgress() >= 1000);

        final SeekBar.OnSeekBarChangeListener seek = shadowOf(progress).getOnSeekBarChangeListener();
        // Calling the listener around setProgress imitates a drag: touch starts, the bar moves to
        // 2500, and the touch stops.
        seek.onStartTrackingTouch(progress);
        progress.setProgress(2500);
        seek.onStopTrackingTouch(progress);
        shadowOf(Looper.getMainLooper()).idle();
        // getCurrentPositionRaw returns exactly the position the seek set.
        assertEquals(2500, player.getCurrentPositionRaw());
        ((SeekBar) screen.findViewById(R.id.volume_progress)).setProgress(40);
        // A volume bar value of 40 must come out as 0.4 on the player's left channel, within
        // 0.001.
        assertEquals(0.4f, player.getLeftVolume(), 0.001f);

        screen.findViewById(R.id.stop_button).performClick();
        // Stop pauses the player rather than stopping it, and the switcher goes back to child 0.
        assertEquals(State.PAUSED, player.getState());
        assertEquals(0, switcher.getDisplayedChild());

        screen.findViewById(R.id.play_button).performClick();
        assertEquals(State.STARTED, player.getState());
        // Pausing and stopping the activity must also pause playback and reset the switcher.
        controller.pause().stop();
        assertEquals(State.PAUSED, player.getState());
        assertEquals(0, switcher.getDisplayedChild());
    }

    private static String text(HymnActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
