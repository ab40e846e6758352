// Stand-in for Google Play services ads (com.google.android.gms.ads.AdListener), which is not
// available here. Every event is a no-op that a subclass may override.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
