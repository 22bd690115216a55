package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad network, shared by the stand-in ads: no ad network is reached. A load
 * succeeds with a blank ad when the device has a network connection and fails with
 * AdRequest.ERROR_CODE_NETWORK_ERROR when it has none; a loaded ad, once shown, opens and then
 * closes. Each answer comes on the main thread.
 */
public abstract class StandInAd {
    final Context context;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean loaded;

    StandInAd(Context context) {
        this.context = context;
    }

    static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    void load() {
        final boolean connected = isConnected(context);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = connected;
                if (connected) {
                    onLoaded();
                } else {
                    onFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onShown();
            }
        });
    }

    abstract void onLoaded();

    abstract void onFailedToLoad(int errorCode);

    abstract void onShown();
}
