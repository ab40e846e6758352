package com.galvimex.andbocajuniors.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataActivityWithUp;
import com.galvimex.andbocajuniors.helpers.IntentActionHelper;

/**
 * One Instagram post's page in a web view, titled by the caller.
 */
public class InstagramWebActivity extends NetcoDataActivityWithUp {

    private static final String EXTRA_URL = "extra_url";

    public static Intent getLaunchIntent(Context context, String url, String title) {
        return new Intent(context, InstagramWebActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(IntentActionHelper.EXTRA_TITLE, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_with_toolbar);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back_white);
        setTitle(getIntent().getStringExtra(IntentActionHelper.EXTRA_TITLE));

        final WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
