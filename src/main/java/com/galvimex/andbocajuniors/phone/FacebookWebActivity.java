package com.galvimex.andbocajuniors.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbocajuniors.menu.MenuHelper;

/**
 * The club's Facebook page in a web view, inside the drawer shell. Subclasses load another page by
 * overriding loadUrl.
 */
public class FacebookWebActivity extends NetcoDataWithDrawerActivity {

    protected WebView mWebView;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, FacebookWebActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_share_facebook);

        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this web view instead of leaving the app.
        mWebView.setWebViewClient(new WebViewClient());
        loadUrl(getString(R.string.facebook_page_url));
    }

    protected void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.MENU_SOCIAL_CATEGORY_FACEBOOK;
    }
}
