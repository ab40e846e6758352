/*
 * Bound service that plays one bundled audio track and reports the playback position to a single
 * listener. onCreate creates the player and onDestroy releases it. In between, clients that bind
 * through AnthemBinder call playAnthem, stopAnthem, seekTo and setVolume. While the track plays, a
 * background thread wakes every 500 ms and posts to a Handler, so the listener receives
 * onProgressChanged on the handler's thread; these updates are skipped while isDragging is set. On
 * completion the player is paused and the listener's onStop is called.
 */
package com.galvimex.andbocajuniors.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.galvimex.andbocajuniors.R;

public class AnthemService extends Service {
    // Binder given to clients
    private final IBinder mBinder = new AnthemBinder();
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the service, which is the main thread for services the system creates.
     */
    private volatile Handler handler = new Handler();
    private volatile MediaPlayer mediaPlayer;
    private Thread updateThread;
    private PlayProgressListener mPlayProgressListener;
    /**
     * While true, the progress ticks posted to the handler skip notifyProgress.
     */
    private volatile boolean isDragging;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * This must run after onCreate and before onDestroy, because mediaPlayer is null once
     * released. Every call starts a new updater thread and stops the one before.
     */
    public void playAnthem() {
        mediaPlayer.start();
        if(updateThread != null) {
            updateThread.interrupt();
        }
        updateThread = new Thread() {
            // The catch below swallows InterruptedException, so the loop ends only through this
            // flag, which the overridden interrupt sets.
            private volatile boolean mInterrupted = false;
            @Override
            public void run() {
                super.run();

                while(!mInterrupted) {
                    try {
                        Thread.sleep(500);
                        if(mediaPlayer != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runnables that were already queued when the thread was
                                    // interrupted check the flag and do nothing, so no progress is
                                    // reported after a stop.
                                    if(!isDragging && !mInterrupted) {
                                        notifyProgress();
                                    }
                                }
                            });
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void interrupt() {
                mInterrupted = true;
                super.interrupt();
            }
        };
        updateThread.start();

        // The listener is set again on each play. stopAnthem ends the updater thread before onStop
        // is reported.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopAnthem();
                if(mPlayProgressListener != null) {
                    mPlayProgressListener.onStop();
                }
            }
        });
    }

    private void notifyProgress() {
        if(mediaPlayer != null && mPlayProgressListener != null) {
            // Called on the handler's thread. The position is in milliseconds.
            mPlayProgressListener.onProgressChanged(mediaPlayer.getCurrentPosition());
        }
    }

    public void stopAnthem() {
        if(updateThread != null) {
            updateThread.interrupt();
        }
        if(mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void setPlayProgressListener(PlayProgressListener playProgressListener) {
        this.mPlayProgressListener = playProgressListener;
    }

    public class AnthemBinder extends Binder {
        public AnthemService getService() {
            return AnthemService.this;
        }
    }

    public void setDragging(boolean dragging) {
        isDragging = dragging;
    }

    public void seekTo(int pos) {
        mediaPlayer.seekTo(pos);
    }

    public int getDuration() {
        // Returns 0 after the player has been released in onDestroy.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public void setVolume(float volume) {
        if(mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MediaPlayer.create returns a player that is already prepared, or null if creation
        // failed.
        mediaPlayer = MediaPlayer.create(this, R.raw.himn_boca);
    }

    @Override
    public void onDestroy() {
        if(updateThread != null) {
            updateThread.interrupt();
        }
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed after being
        // started.
        return START_STICKY;
    }

    //region PlayProgressListener
    public interface PlayProgressListener {
        /**
         * Receives the current playback position in milliseconds.
         */
        public void onProgressChanged(int position);
        /**
         * Called after playback completes, once the updater thread has been stopped.
         */
        public void onStop();
    }
    //endregion
}
