package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner: a loaded ad is a blank light grey box (see StandInAd).
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        new StandInAd(getContext()) {
            @Override
            void onLoaded() {
                setBackgroundColor(Color.LTGRAY);
            }

            @Override
            void onFailedToLoad(int errorCode) {
                setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            void onShown() {
            }
        }.load();
    }
}
