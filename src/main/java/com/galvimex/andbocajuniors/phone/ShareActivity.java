/*
 * Offers buttons to share the app, rate it, open web pages or report a bug, all routed through one
 * onClick that switches on the view id. Facebook and Twitter shares send an ACTION_SEND intent
 * limited to that app's package. Mail uses ACTION_SENDTO with a mailto address, and the web
 * targets go through goWeb as ACTION_VIEW. The bug report builds a support email whose body lists
 * the device model, OS release and app version.
 */
package com.galvimex.andbocajuniors.phone;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbocajuniors.menu.MenuHelper;

public class ShareActivity extends NetcoDataWithDrawerActivity implements View.OnClickListener {
    public static final String BASE_PLAY_STORE = "https://play.google.com/store/apps";
    public static final String APP_MARKET_URL = "%s/details?id=%s";
    public static final String CARRIER_RETURN = "\n";
    public static final String COM_TWITTER_ANDROID = "com.twitter.android";
    private static final String COM_FACEBOOK_KATANA = "com.facebook.katana";
    private static final String PLAIN_TEXT = "text/plain";

    public static Intent getLaunchIntent(final Context context) {
        // Returns the intent for the caller to start, whereas launch starts it directly; both use
        // the same flags.
        return new Intent(context, ShareActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    public static void launch(final Context context) {
        final Intent intent = new Intent(context, ShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.bar_title_share_app);

        findViewById(R.id.shareViaFacebook).setOnClickListener(this);
        findViewById(R.id.shareViaTwitter).setOnClickListener(this);
        findViewById(R.id.shareViaMail).setOnClickListener(this);
        findViewById(R.id.rateThisApp).setOnClickListener(this);
        findViewById(R.id.visitOurWebSite).setOnClickListener(this);
        findViewById(R.id.reportBug).setOnClickListener(this);
        findViewById(R.id.announcement).setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.ID_MENU_SHARE;
    }

    @Override
    public void onClick(View view) {
        // Built on every click from this app's package name, though only the share buttons use it.
        final String appUrl =
                String.format(APP_MARKET_URL, BASE_PLAY_STORE, getApplicationContext().getPackageName());
        switch (view.getId()) {
            case R.id.shareViaFacebook:
                shareAppByPackageName(appUrl, COM_FACEBOOK_KATANA);
                break;
            case R.id.shareViaTwitter:
                shareAppByPackageName(appUrl, COM_TWITTER_ANDROID);
                break;
            case R.id.shareViaMail:
                final String shareText = getString(R.string.share_text);
                final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setType(PLAIN_TEXT);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
                emailIntent.putExtra(Intent.EXTRA_TEXT, shareText + CARRIER_RETURN + CARRIER_RETURN + appUrl);
                // setData clears the type set above, so the intent is matched only by apps that
                // handle the mailto: scheme.
                emailIntent.setData(Uri.parse("mailto:"));
                // Without a mail app a toast says so, as for the other shares.
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getResources().getString(R.string.share_not_app_for_this_action), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rateThisApp:
                goWeb(String.format(APP_MARKET_URL, BASE_PLAY_STORE, getApplicationContext().getPackageName()));
                break;
            case R.id.visitOurWebSite:
                goWeb(getString(R.string.visit_website_bocajuniors));
                break;
            case R.id.reportBug:
                final String supportEmail = getString(R.string.support_email_receiver);
                // The support address goes in the mailto URI, so the mail app opens with that
                // recipient filled in.
                final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", supportEmail, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_feedback));
                //Add the Model and OS Version
                String versionName = "";
                int versionCode = 0;
                // If the lookup fails, the report carries an empty version name and version code
                // 0.
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                } catch (Exception ignored) {
                }
                final String body = CARRIER_RETURN + CARRIER_RETURN
                        + getString(R.string.report_a_bug_model, Build.MODEL) + CARRIER_RETURN
                        + getString(R.string.report_a_bug_os, Build.VERSION.RELEASE) + CARRIER_RETURN
                        + getString(R.string.report_a_bug_app_version, versionName, versionCode)
                        + CARRIER_RETURN + CARRIER_RETURN;

                intent.putExtra(Intent.EXTRA_TEXT, body);
                // A chooser with no title. Unlike the other mail button, this call is not wrapped
                // in a catch.
                startActivity(Intent.createChooser(intent, null));
                break;
            case R.id.announcement:
                goWeb(getString(R.string.visit_website_announcement));
                break;
        }
    }


    private void shareAppByPackageName(final String url, final String pack) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(PLAIN_TEXT);
        final String shareContent;
        // Twitter gets the share text, a blank line and the store link; Facebook gets only the
        // link.
        if (COM_TWITTER_ANDROID.equals(pack)) {
            shareContent = getString(R.string.share_text) + CARRIER_RETURN + CARRIER_RETURN + url;
        } else {
            shareContent = url;
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        // Restricts the chooser to the named app. When startActivity throws
        // ActivityNotFoundException, a toast is shown instead.
        shareIntent.setPackage(pack);
        try {
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.chooser_text)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.share_not_app_for_this_action), Toast.LENGTH_SHORT).show();
        }
    }

    private void goWeb(final String url) {
        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Opens the URL in whatever app handles ACTION_VIEW for it; no exception is caught here.
        startActivity(i);
    }
}
