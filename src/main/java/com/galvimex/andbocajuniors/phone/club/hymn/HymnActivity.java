/*
 * Plays the club anthem through AnthemService, with play and stop buttons, a position seek bar and
 * a volume seek bar. onCreate wires the views and starts the service, onStart binds to it, and
 * onServiceConnected stores the service, sizes the position bar from the track duration and
 * registers a progress listener. Until that connection arrives mAnthemService is null and every
 * control handler does nothing. onStop detaches the listener, stops playback, resets the view
 * switcher and unbinds; the switcher shows child 1 while playing and child 0 when stopped.
 */
package com.galvimex.andbocajuniors.phone.club.hymn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbocajuniors.menu.MenuHelper;
import com.galvimex.andbocajuniors.service.AnthemService;

public class HymnActivity extends NetcoDataWithDrawerActivity {
    /**
     * Minutes and seconds are each padded to two digits, so 5 minutes 7 seconds becomes "05:07".
     */
    public static final String FORMAT = "%02d:%02d";
    private SeekBar mProgressBar, mProgressBarVolume;
    private TextView mProgressTime, mFullTime;
    private View mPlayBtn;
    private ViewSwitcher mViewSwitcher;
    private AnthemService mAnthemService;
    /**
     * The service reports positions in milliseconds, the same unit as the seek bar because its
     * maximum is set to the duration.
     */
    private AnthemService.PlayProgressListener mPlayProgressListener = new AnthemService.PlayProgressListener() {
        @Override
        public void onProgressChanged(int progress) {
            mProgressBar.setProgress(progress);
            mProgressTime.setText(formatTime(progress));
        }

        @Override
        public void onStop() {
            // When playback ends the bar is filled to its maximum and the play button loses its
            // selected state.
            mProgressBar.setProgress(mProgressBar.getMax());
            mPlayBtn.setSelected(false);
        }
    };
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mAnthemService = ((AnthemService.AnthemBinder) service).getService();
            int duration = mAnthemService.getDuration();
            mFullTime.setText(formatTime(duration));
            // The maximum equals the duration in milliseconds, so progress pushed by the service
            // and progress dragged by the user are both positions in milliseconds.
            mProgressBar.setMax(duration);
            mAnthemService.setPlayProgressListener(mPlayProgressListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes all button and seek bar handlers no-ops until the
            // service connects again.
            mAnthemService = null;
        }
    };

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, HymnActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    public static void launch(Context context){
        Intent intent = new Intent(context, HymnActivity.class);
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.menu_club_hymn);

        final ImageView image = (ImageView) findViewById(R.id.image);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.hymn_background);

        TextView name = (TextView) findViewById(R.id.name);
        name.setText(R.string.menu_club_hymn);

        final ImageView circle = (ImageView) findViewById(R.id.circleLogo);
        circle.setImageResource(R.drawable.hymn_music_circle);

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcherMusicPlay);

        onPrepare();
        // Starting the service, as well as binding to it in onStart, keeps it alive across unbind
        // and rebind as the activity stops and restarts.
        startService(new Intent(this, AnthemService.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_hymn;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, AnthemService.class);
        // BIND_AUTO_CREATE creates the service if needed; the connection callback arrives later,
        // so the controls stay inactive for a moment after the screen appears.
        bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        // Leaving the screen stops the anthem and resets the switcher to child 0, but only if the
        // connection has already been made.
        if (mAnthemService != null) {
            mAnthemService.setPlayProgressListener(null);
            mAnthemService.stopAnthem();
            mViewSwitcher.setDisplayedChild(0);
        }
        // Unbinds unconditionally to balance the bind made in onStart.
        unbindService(mServiceConnection);
        super.onStop();
    }

    /**
     * Integer division drops partial seconds: 125999 ms gives 125 seconds, then 2 minutes and 5
     * seconds, formatted as "02:05".
     */
    private String formatTime(long milliSeconds) {
        int seconds = (int) (milliSeconds / 1000);
        long minutes = seconds / 60;
        seconds = seconds % 60;
        return String.format(FORMAT, minutes, seconds);
    }

    private void onPrepare() {
        mProgressTime = (TextView) findViewById(R.id.progress_time);
        mFullTime = (TextView) findViewById(R.id.full_time);
        mProgressBarVolume = (SeekBar) findViewById(R.id.volume_progress);

        // Shows "00:00" before any progress arrives from the service.
        mProgressTime.setText(formatTime(0));

        mPlayBtn = findViewById(R.id.play_button);
        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before the service connects are ignored, so the switcher and button
                // state change only when playback can really start.
                if (mAnthemService != null) {
                    mViewSwitcher.setDisplayedChild(1);
                    mPlayBtn.setSelected(true);
                    mAnthemService.playAnthem();
                }
            }
        });

        View stopBtn = findViewById(R.id.stop_button);
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAnthemService != null) {
                    mViewSwitcher.setDisplayedChild(0);
                    mPlayBtn.setSelected(false);
                    mAnthemService.stopAnthem();
                }
            }
        });

        mProgressBar = (SeekBar) findViewById(R.id.progress);
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so the label follows both user drags and progress
                // pushed by the service.
                mProgressTime.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mAnthemService != null) {
                    // Tells the service a drag is in progress; on release the chosen position is
                    // sent with seekTo before the flag is cleared.
                    mAnthemService.setDragging(true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mAnthemService != null) {
                    mAnthemService.seekTo(seekBar.getProgress());
                    mAnthemService.setDragging(false);
                }
            }
        });

        mProgressBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mAnthemService != null)
                    mAnthemService.setVolume(progress/100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public int getMenuId() {
        return MenuHelper.MENU_CLUB_CATEGORY_HYMN;
    }
}
