package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's AdListener: what an ad tells of its load and show.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
