/*
 * Shows a full-screen splash layout, then after SPLASH_TIME, 3000 ms, a delayed MSG_CLOSE message
 * makes the handler open the home screen and finish the splash. onDestroy removes the pending
 * message, so a splash that goes away early never fires it.
 */
package com.galvimex.andbocajuniors.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.helpers.IntentActionHelper;

public class SplashActivity extends AppCompatActivity {
    private final String LOG_TAG = "Splash";
    private static final int MSG_CLOSE = 123456;
    private static final long SPLASH_TIME = 3000;
    private static final long ADS_TIME = 5000;

    public static Intent getLaunchIntent(final Context context) {
        return new Intent(context, SplashActivity.class);
    }

    /**
     * Created with the activity on the main thread, so close runs on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_CLOSE:
                    close();
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    };

    private void close() {
        final Intent intent = IntentActionHelper.getHomeActionIntent(this);
        // NEW_TASK with CLEAR_TASK makes the home screen the root of a fresh task, so Back cannot
        // return to the splash.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this comes
        // before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_splash);

        mHandler.sendEmptyMessageDelayed(MSG_CLOSE, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        // A splash left with Back, or recreated, opens no home screen of its own.
        mHandler.removeMessages(MSG_CLOSE);
        super.onDestroy();
    }
}
