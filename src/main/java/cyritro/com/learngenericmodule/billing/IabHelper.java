/*
 * Wraps the store's in-app billing service behind callbacks. startSetup binds to the service
 * first; each later call checks the shared service field and reports the service as unavailable
 * while it is null. A purchase starts in launchPurchaseFlow, which stores the request code and
 * listener, then comes back through the activity's onActivityResult to handleActivityResult, which
 * clears the listener and verifies the signed data before building a Purchase. queryInventoryAsync
 * pages through the owned purchases by continuation token. The async methods only post their work
 * to the main looper, so their binder calls also run on the main thread.
 */
package cyritro.com.learngenericmodule.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing (version 3 of the store's billing service): binds to the store, checks that
 * in-app products are supported, reads the owned purchases, launches a purchase and reads its
 * result back, and consumes. A purchase counts only when its JSON carries a valid signature made
 * with the app's key (RSA, SHA1withRSA, the public key given as base64 X.509). Every listener is
 * called on the main thread.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    /**
     * API version sent with every service call; setup checks support for it together with the
     * inapp type.
     */
    public static final int API_VERSION = 3;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String STORE_PACKAGE = "com.android.vending";

    // Response codes of the store
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // Response codes of this helper
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    // Keys of the store's bundles and intents
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    public Context context;
    public String base64PublicKey;
    public boolean debugLogging = false;
    /**
     * The async methods and the failure callbacks are posted here, so they run after the current
     * main-thread message.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept so that dispose can unbind; null when binding was never tried or bindService refused.
     */
    public ServiceConnection serviceConnection;
    /**
     * Set in onServiceConnected and cleared on disconnect or dispose; every call checks it for
     * null first, so a dropped connection gives a not-connected result.
     */
    public IInAppBillingService service;

    // The purchase waiting for its activity result
    public int purchaseRequestCode;
    /**
     * Non-null only while a launched purchase waits for its activity result; handleActivityResult
     * takes it and clears it.
     */
    public OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        /**
         * The arguments come in the order purchase, then result, which is the reverse of
         * OnIabPurchaseFinishedListener.
         */
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
        // The application context is kept, so the helper and its service binding do not hold the
        // activity that created it.
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void logDebug(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    /**
     * Binds to the store's billing service and checks that it supports in-app products.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                logDebug("Billing service connected.");
                // asInterface wraps the binder in a local object or a remote proxy; it returns
                // null only for a null binder.
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE, "The billing service gave no binder."));
                    return;
                }
                try {
                    // A non-zero response, for example 3 for billing unavailable, reaches the
                    // listener as a failure. service stays set, so later calls still use it.
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "In-app billing is not supported."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // Later calls report not connected until the system reconnects. That reconnect
                // runs onServiceConnected again, which calls the setup listener a second time.
                service = null;
            }
        };

        Intent intent = new Intent(BIND_ACTION);
        // The package makes the bind intent explicit, which bindService requires for service
        // intents.
        intent.setPackage(STORE_PACKAGE);
        // When the bind fails, the connection is dropped so that dispose does not unbind a
        // connection that was never bound.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            // Posted rather than called directly, so the listener runs after startSetup returns,
            // as it does on the success path.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "The billing service can't be bound."));
                }
            });
        }
    }

    public void dispose() {
        logDebug("Disposing.");
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
        serviceConnection = null;
        service = null;
        // With no listener left, a late activity result makes handleActivityResult return false.
        purchaseListener = null;
    }

    /**
     * The result of a call made while the service is not connected.
     */
    public IabResult notConnected() {
        return new IabResult(BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE, "The billing service is not connected.");
    }

    /**
     * Reads the owned in-app purchases; one whose signature does not verify is left out.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Runs later on the main looper, not on a background thread, so the binder calls happen on
        // the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                IabResult result;
                try {
                    // Purchases added before an error stay in the inventory, and the listener
                    // receives them along with the failed result.
                    result = queryPurchases(inventory);
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while reading the purchases.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "A purchase could not be read.");
                }
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    public IabResult queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        if (service == null) {
            return notConnected();
        }
        // Null asks for the first page. Each page gives the token for the next one, and an empty
        // or missing token ends the loop.
        String continuationToken = null;
        do {
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error reading the purchases.");
            }
            ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            if (dataList == null || signatureList == null) {
                return new IabResult(IABHELPER_BAD_RESPONSE, "The purchases came without their data or signatures.");
            }
            // The two lists run in parallel: signature i signs data entry i.
            for (int i = 0; i < dataList.size(); i++) {
                // A purchase that fails verification is logged and left out, and the query still
                // counts as a success.
                if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
                    inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i)));
                } else {
                    Log.w(TAG, "Signature verification failed, the purchase is not owned: " + dataList.get(i));
                }
            }
            continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continuationToken));
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchases read.");
    }

    /**
     * Asks the store for the buy intent of sku and starts it; handleActivityResult reads its
     * result.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String payload) {
        // Each failure path sets this and falls through to the posted callback. The success path
        // returns early, and its result arrives later through handleActivityResult.
        IabResult failure;
        if (service == null) {
            failure = notConnected();
        } else {
            try {
                Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
                int response = getResponseCode(buyIntentBundle);
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
                    // Stored before the intent is sent, so handleActivityResult can match the
                    // request code. A second launch before the result comes back overwrites both.
                    purchaseRequestCode = requestCode;
                    purchaseListener = listener;
                    // The result goes to the activity's onActivityResult under requestCode, and
                    // the activity must pass it on to handleActivityResult.
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    return;
                }
                // Example: a sku that is already owned gives response 7, which reaches the
                // listener with a null purchase.
                failure = new IabResult(response, "The store gave no buy intent for " + sku + ".");
            } catch (IntentSender.SendIntentException e) {
                // Clears the listener so that a stray activity result is not taken as the result
                // of this failed launch.
                purchaseListener = null;
                failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "The buy intent could not be sent.");
            } catch (RemoteException e) {
                failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while starting the purchase.");
            }
        }
        final IabResult result = failure;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, null);
            }
        });
    }

    /**
     * Reads the result of the purchase started by launchPurchaseFlow.
     *
     * @return true when the result was that purchase's
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // purchaseRequestCode starts at 0, so before any launch only the null-listener check turns
        // away a result with request code 0.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so a purchase the listener launches keeps its own
        // newly stored listener.
        purchaseListener = null;

        IabResult result;
        Purchase purchase = null;
        // Cancel is checked first, because a cancelled flow can come back with no data.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "The purchase was cancelled.");
        } else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "The purchase result came without data.");
        } else if (resultCode != Activity.RESULT_OK || getResponseCode(data.getExtras()) != BILLING_RESPONSE_RESULT_OK) {
            // The store's own code is passed on here, for example 1 when the user cancels inside
            // the store's screen.
            result = new IabResult(getResponseCode(data.getExtras()), "The purchase did not go through.");
        } else {
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            // Verification comes before parsing, so JSON without a valid signature is never turned
            // into a Purchase.
            if (!verifyPurchase(purchaseData, signature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "The purchase's signature does not verify.");
            } else {
                try {
                    purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "The purchase could not be read.");
                }
            }
        }
        logDebug("Purchase result: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // Posted to the main looper like the query, so consumePurchase also runs on the main
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                if (service == null) {
                    result = notConnected();
                } else {
                    try {
                        // The purchase token tells the store which purchase to consume; the sku
                        // appears only in the messages.
                        int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                        result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Consumed " + purchase.getSku() + "." : "Error consuming " + purchase.getSku() + ".");
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while consuming.");
                    }
                }
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * True when signature is signedData's signature made with the app's key.
     */
    public boolean verifyPurchase(String signedData, String signature) {
        // Empty data or an empty signature fails at once, before any key work is done.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is decoded and built again on every call. A malformed base64 key makes
            // decode throw IllegalArgumentException, which is caught below as a failed check.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            // verify returns false for a signature that does not match; malformed signature bytes
            // throw, which is also caught below.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Signature verification failed.", e);
            return false;
        }
    }

    /**
     * The response code of a bundle of the store; a bundle without one means OK.
     */
    public static int getResponseCode(Bundle bundle) {
        // A missing bundle or a missing key counts as OK, which is 0.
        Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
        // Read through Number, so an Integer or a Long both give the int code; a value of any
        // other type throws ClassCastException.
        return code == null ? BILLING_RESPONSE_RESULT_OK : ((Number) code).intValue();
    }

    /**
     * Formats a code as value:text for logs. For example, -1003 gives "-1003:Purchase signature
     * verification failed", and an unlisted code such as 9 gives "9:Unknown".
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK:
                return "0:OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED:
                return "1:User Canceled";
            case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
                return "2:Service Unavailable";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                return "3:Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                return "4:Item unavailable";
            case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                return "5:Developer Error";
            case BILLING_RESPONSE_RESULT_ERROR:
                return "6:Error";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                return "7:Item Already Owned";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                return "8:Item not owned";
            case IABHELPER_REMOTE_EXCEPTION:
                return "-1001:Remote exception";
            case IABHELPER_BAD_RESPONSE:
                return "-1002:Bad response received";
            case IABHELPER_VERIFICATION_FAILED:
                return "-1003:Purchase signature verification failed";
            case IABHELPER_SEND_INTENT_FAILED:
                return "-1004:Send intent failed";
            case IABHELPER_USER_CANCELLED:
                return "-1005:User cancelled";
            default:
                return code + ":Unknown";
        }
    }
}
