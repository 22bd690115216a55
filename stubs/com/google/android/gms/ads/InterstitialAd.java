/*
 * Unlike the SDK, loadAd ignores its request and show only reports opened, then closed.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's full-screen ad (see StandInAd).
 */
public class InterstitialAd extends StandInAd {
    public String adUnitId;
    public AdListener adListener = new AdListener() {
    };

    public InterstitialAd(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        load();
    }

    @Override
    void onLoaded() {
        adListener.onAdLoaded();
    }

    @Override
    void onFailedToLoad(int errorCode) {
        adListener.onAdFailedToLoad(errorCode);
    }

    @Override
    void onShown() {
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
