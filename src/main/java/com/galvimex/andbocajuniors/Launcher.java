/*
 * Picks the first real screen and then finishes itself, so it never stays in the back stack. On
 * the first launch it records the launch and opens the splash screen; on every later launch it
 * opens the home intent.
 */
package com.galvimex.andbocajuniors;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galvimex.andbocajuniors.helpers.IntentActionHelper;
import com.galvimex.andbocajuniors.phone.SplashActivity;
import com.galvimex.andbocajuniors.utils.PreferenceUtils;

public class Launcher extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Intent intent;
        if (PreferenceUtils.wasAlreadyLaunched()) {
            intent = IntentActionHelper.getHomeActionIntent(this);
        } else {
            // First launch, so the user must see the Splash screen
            PreferenceUtils.setAlreadyLaunched(true);
            intent = SplashActivity.getLaunchIntent(this);
        }
        // No transition animation, so the hop through this activity is not visible.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
}
