/*
 * Receiver that forwards every broadcast it gets to a single listener callback without reading the
 * intent. ACTION is the purchases-updated action string a caller can register it for, and a null
 * listener makes it ignore broadcasts.
 */
package cyritro.com.learngenericmodule.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for in-app billing updates.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    public final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.receivedBroadcast();
        }
    }

    public interface IabBroadcastListener {

        void receivedBroadcast();
    }
}
