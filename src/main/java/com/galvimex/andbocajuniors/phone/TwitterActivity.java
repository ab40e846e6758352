package com.galvimex.andbocajuniors.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbocajuniors.fragments.twitter.TwitterRecyclerFragment;
import com.galvimex.andbocajuniors.helpers.AppHelper;
import com.galvimex.andbocajuniors.menu.MenuHelper;

/**
 * The club's Twitter timeline inside the drawer shell.
 */
public class TwitterActivity extends NetcoDataWithDrawerActivity {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, TwitterActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_share_twitter);
        // A recreated activity keeps the fragment restored by the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, TwitterRecyclerFragment.newInstance(AppHelper.TWITTER_TIMELINE),
                            TwitterRecyclerFragment.class.getName())
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Twitter login result goes to the timeline fragment.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(TwitterRecyclerFragment.class.getName());
        if (data != null && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_twitter;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.MENU_SOCIAL_CATEGORY_TWITTER;
    }
}
