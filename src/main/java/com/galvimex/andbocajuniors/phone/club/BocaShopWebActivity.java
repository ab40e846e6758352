/*
 * Shows the club shop page in the web view inherited from the parent activity and titles the
 * action bar from a string resource; getMenuId tells the drawer which entry this screen belongs
 * to.
 */
package com.galvimex.andbocajuniors.phone.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.menu.MenuHelper;
import com.galvimex.andbocajuniors.phone.FacebookWebActivity;

public class BocaShopWebActivity extends FacebookWebActivity {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, BocaShopWebActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.menu_bocashop);
    }

    @Override
    protected void loadUrl(String url) {
        // The url argument is ignored, so whatever the parent passes, the shop address from the
        // string resource is what gets loaded.
        mWebView.loadUrl(getString(R.string.boca_shop_url));
    }

    @Override
    public int getMenuId() {
        return MenuHelper.MENU_CLUB_CATEGORY_BOCASHOP;
    }
}
