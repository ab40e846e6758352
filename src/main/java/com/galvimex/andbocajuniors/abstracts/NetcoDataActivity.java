/*
 * Base activity for data screens. onCreate sends an install-tracking call. Each onStart sends a
 * screen-view hit when the application implements GoogleAnalyticsInterface, and loads a banner ad
 * if the layout contains R.id.adview. Pause, resume and destroy are forwarded to that ad view.
 * Each resume checks connectivity, showing a connection-lost popup while offline and removing it
 * once back online. mIsPaused is set in onPause and cleared in onResume, and the posted popup task
 * reads it.
 */
package com.galvimex.andbocajuniors.abstracts;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.foxykeep.datadroid.activity.generic.GenericDataActivityCompat;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.data.DataService.WORKER_TYPE;
import com.galvimex.andbocajuniors.dialog.ConnectionLostWidget;
import com.galvimex.andbocajuniors.helpers.AppHelper;

public abstract class NetcoDataActivity extends GenericDataActivityCompat<WORKER_TYPE> {

    protected boolean mIsPaused = false;

    protected ConnectionLostWidget mDisconnectedPopup;

    /**
     * Null when the layout has no ad view; it is looked up again on every onStart.
     */
    private PublisherAdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppsFlyerLib.sendTracking(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getApplicationContext() instanceof GoogleAnalyticsInterface) {
            Tracker t = ((GoogleAnalyticsInterface) getApplicationContext()).getTracker(getString(R.string.ga_trackingId));
            t.setScreenName(getClass().getName());
            t.enableAdvertisingIdCollection(true);
            t.send(new HitBuilders.AppViewBuilder().build());
        }
        mAdView = (PublisherAdView) findViewById(R.id.adview);
        if (mAdView != null) {
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Hides the view when no ad loads, so the empty banner takes no space.
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        mIsPaused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPaused = false;
        manageConnectionPopup();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // The popup's window goes with the screen.
        if (mDisconnectedPopup != null) {
            mDisconnectedPopup.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Empty default, so subclasses override only the callbacks they need.
     */
    @Override
    public void onRequestFinishedSuccess(WORKER_TYPE workerType, Bundle resultData) {

    }

    @Override
    public void onRequestFinishedError(WORKER_TYPE workerType, Bundle resultData) {

    }

    /**
     * Reverses WORKER_TYPE.ordinal(): 0 gives the first constant; an ordinal outside the enum
     * throws.
     */
    @Override
    protected WORKER_TYPE getWorkerTypeByOrdinal(int workerType) {
        return WORKER_TYPE.values()[workerType];
    }

    /**
     * The popup work is posted to the content view and runs later on the main thread, once this
     * resume pass has finished.
     */
    protected void manageConnectionPopup() {
        if (!AppHelper.isConnected(this)) {
            final View anchor = findViewById(android.R.id.content);
            anchor.post(new Runnable() {

                @Override
                public void run() {
                    ConnectionLostWidget popup = new ConnectionLostWidget(NetcoDataActivity.this);
                    // The popup of an earlier offline resume goes first, so one stays on screen.
                    if (mDisconnectedPopup != null) {
                        mDisconnectedPopup.dismiss();
                    }
                    mDisconnectedPopup = popup;
                    popup.setOutsideTouchable(false);
                    popup.setFocusable(false);
                    popup.setDismissOnClick(true);
                    popup.setOffsetY(0);
                    // If the activity paused before the task ran, the popup is stored but not
                    // shown; the next resume replaces it or, when online, dismisses it.
                    if (!mIsPaused) {
                        popup.showAtLocation(anchor, Gravity.TOP, 0, getResources().getDimensionPixelSize(R.dimen.disconnected_margin_top));
                    }
                }
            });
        } else if (mDisconnectedPopup != null) {
            mDisconnectedPopup.dismiss();
            mDisconnectedPopup = null;
        }
    }
}
