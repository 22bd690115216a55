/*
 * Unlike the SDK, initialize only logs, and the rewarded video ignores its ad unit and request;
 * show at once reports opened, a fixed reward, then closed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for the ad SDK's entry point (see StandInAd).
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        Log.d("MobileAds", "Stand-in ads initialized for " + applicationCode);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new StandInRewardedVideoAd(context);
    }

    static class StandInRewardedVideoAd extends StandInAd implements RewardedVideoAd, RewardItem {
        RewardedVideoAdListener listener;

        StandInRewardedVideoAd(Context context) {
            super(context);
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            load();
        }

        @Override
        void onLoaded() {
            listener.onRewardedVideoAdLoaded();
        }

        @Override
        void onFailedToLoad(int errorCode) {
            listener.onRewardedVideoAdFailedToLoad(errorCode);
        }

        @Override
        void onShown() {
            listener.onRewardedVideoAdOpened();
            listener.onRewarded(this);
            listener.onRewardedVideoAdClosed();
        }

        @Override
        public String getType() {
            return "reward";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    }
}
