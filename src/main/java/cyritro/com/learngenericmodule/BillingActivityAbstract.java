/*
 * Base activity for apps that sell one ad-free upgrade through in-app billing and show ads
 * otherwise. onCreate restores mIsAdFree from saved state or the launching intent, then
 * prepareBilling creates the helper and starts asynchronous setup. On success it registers a
 * purchases-updated receiver and queries inventory. The inventory, purchase and consume listeners
 * set mIsAdFree and call updateUi. Subclasses supply the commons object, debug flag, string
 * resource IDs and UI hooks. onDestroy unregisters the receiver and disposes the helper, then sets
 * it to null so that late callbacks return early.
 */
package cyritro.com.learngenericmodule;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cyritro.com.learngenericmodule.billing.IabBroadcastReceiver;
import cyritro.com.learngenericmodule.billing.IabHelper;
import cyritro.com.learngenericmodule.billing.IabResult;
import cyritro.com.learngenericmodule.billing.Inventory;
import cyritro.com.learngenericmodule.billing.Purchase;
import cyritro.com.learngenericmodule.utils.CommonsAbstract;
import cyritro.com.learngenericmodule.utils.DeviceID;

abstract public class BillingActivityAbstract extends AppCompatActivity implements IabBroadcastReceiver.IabBroadcastListener {

    private static final String TAG = "BillingActivity";

    /**
     * Serves both as the product ID and as the key for mIsAdFree in the saved-state Bundle and the
     * launching intent's extras.
     */
    public static final String SKU_ADFREE = "adfree";
    /**
     * Static, so once prepareBilling has built it, later instances of any subclass reuse the same
     * key.
     */
    public static String publicKey;
    public AdView mAdView;
    public boolean mIsAdFree = false;
    /**
     * Stays null until billing setup succeeds, which is why onDestroy checks it before
     * unregistering.
     */
    public IabBroadcastReceiver broadcastReceiver;
    /**
     * Set to null in onDestroy; each billing callback tests for null to detect that the activity
     * was torn down while a request was pending.
     */
    public IabHelper billingHelper;

    public abstract CommonsAbstract getCommons();

    public abstract boolean getDebugBuildConfig();

    public abstract int getStringAlertNeutralButton();

    public abstract int getStringBillingErrorAuthenticationFailed();

    public abstract int getStringBillingErrorConsuming();

    public abstract int getStringBillingErrorUnknown();

    public abstract int getStringBillingErrorUnknownCancel();

    public abstract int getStringBillingQueryInventoryFailed();

    public abstract int getStringBillingSetUp();

    public abstract int getStringBuyAdFreeThankYou();

    public abstract void setWaitScreen(int i);

    public abstract void updateUi();

    /**
     * Is app designed for family
     */
    public abstract boolean isDesignedForFamily();

    /**
     * Ad request of the banner and the other ads of the screens.
     */
    public AdRequest newAdRequest() {
        AdRequest adRequest = null;

        // The raw ANDROID_ID is hashed with md5 and upper-cased so it can be passed to
        // addTestDevice, but only in debug builds.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = CommonsAbstract.md5(deviceId).toUpperCase();

        // Ads
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // This fixed test device is registered in every build, debug or not.
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

        // Enfant ?
        if (isDesignedForFamily()) {
            // Child-directed tagging is applied only when the subclass reports a family-designed
            // app.
            adRequestBuilder.tagForChildDirectedTreatment(true);
        }

        // Debug
        if (getDebugBuildConfig()) {
            adRequestBuilder.addTestDevice(deviceId);
        }

        adRequest = adRequestBuilder.build();
        // The log shows the hashed ID and whether the built request treats the current device as a
        // test device.
        Log.d(TAG, "BannerAd : " + getTitle() + ": Adding a test device : " + deviceId + " ? " + adRequest.isTestDevice(getApplicationContext()));
        return adRequest;
    }

    /**
     * Share the app through a chooser titled shareMenuItem, with the screenshot attached.
     */
    public void share(Bitmap icon, int shareMenuItem) {
        // The intent starts as text-only and switches to an image type only if the screenshot file
        // exists.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TITLE, CommonsAbstract.getString(getApplicationContext(), "share_title", true));
        sendIntent.putExtra(Intent.EXTRA_TEXT, CommonsAbstract.getString(getApplicationContext(), "share_text", true));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, CommonsAbstract.getString(getApplicationContext(), "share_subject", true));
        sendIntent.setType("text/plain");

        File temp = null;
        // The JPEG goes into the app's external cache directory; createTempFile adds a unique part
        // to the "app_share" prefix.
        File filesDir = getApplicationContext().getExternalCacheDir();
        try {
            temp = File.createTempFile("app_share", ".jpg", filesDir);
            FileOutputStream out = new FileOutputStream(temp);
            icon.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (IOException e) {
            // If createTempFile throws, temp stays null and the share goes out as text only. If a
            // later write step throws, temp is already set and the file is still attached.
            Log.e(TAG, e.getMessage(), e);
        }
        if (temp != null) {
            Log.d(TAG, "Attach screenshoot");
            sendIntent.setType("image/jpg");
            sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(temp));
        }

        // The shareMenuItem resource text becomes the chooser's title.
        startActivity(Intent.createChooser(sendIntent, getResources().getText(shareMenuItem)));
    }


    public void alert(String alert) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(alert);
        // A null listener means the button just dismisses the dialog.
        bld.setNeutralButton(getStringAlertNeutralButton(), null);
        Log.d("BillingActivity", "Showing alert dialog: " + alert);
        bld.create().show();
    }

    public boolean verifyDeveloperPayload(Purchase purchase) {
        // compare the payload with the device ID; a mismatch is only logged
        String payload = purchase.getDeveloperPayload();
        // onBuyAdFreeButtonClicked sends this same DeviceID value as the payload, so a purchase
        // launched from another device carries a different payload.
        String deviceId = DeviceID.getID(getApplicationContext());
        if (!deviceId.equals(payload)) {
            Log.w("BillingActivity", "verifyDeveloperPayload false ! : deviceId:" + deviceId + ", payload:" + payload);
            return true;
        }
        return true;
    }

    /**
     * The IabResult goes only to the log; the user sees just the message.
     */
    public void complain(String message, IabResult r) {
        Log.e("BillingActivity", "**** Error: " + message + ", result : " + r);
        alert(message);
    }

    public AdView getAdView() {
        return mAdView;
    }
    public boolean isAdFree() {
        return mIsAdFree;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BillingActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // After onDestroy the helper is null and the result is dropped here.
        if (billingHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("BillingActivity", "onActivityResult handled by IABUtil.");
        }
    }


    public void onBuyAdFreeButtonClicked() {
        Log.d("BillingActivity", "Buy adFree button clicked.");

        Log.d("BillingActivity", "Launching purchase flow for adFree.");
        setWaitScreen(50);

        // the device ID is used as the developer payload
        String deviceId = DeviceID.getID(getApplicationContext());
        Log.d("BillingActivity", "onBuyAdFreeButtonClicked() : payload : " + deviceId);
        if (billingHelper == null) {
            Log.d("BillingActivity", "mHelper is null");
            return;
        }
        // Request code 10001 comes back through onActivityResult, which hands it to the helper.
        // The outcome is then delivered to purchaseFinishedListener.
        billingHelper.launchPurchaseFlow(this, SKU_ADFREE, 10001,
                purchaseFinishedListener, deviceId);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BillingActivity", "onCreate.");

        // The intent extra is read after the saved state and wins. For example, saved true with an
        // intent extra of false ends as false.
        if (savedInstanceState != null) {
            mIsAdFree = savedInstanceState.getBoolean(SKU_ADFREE, false);
        }
        if (getIntent().hasExtra(SKU_ADFREE)) {
            mIsAdFree = getIntent().getBooleanExtra(SKU_ADFREE, false);
        }
        // Runs on every onCreate, so a recreated activity gets a fresh helper and a new inventory
        // query.
        prepareBilling();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back.
        outState.putBoolean(SKU_ADFREE, mIsAdFree);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("BillingActivity", "onDestroy");
        if (broadcastReceiver != null) {
            // Unregistering happens before the helper is disposed, so a broadcast can't reach
            // receivedBroadcast after billingHelper is gone.
            unregisterReceiver(broadcastReceiver);
        }
        Log.d("BillingActivity", "Destroying helper.");
        if (billingHelper != null) {
            billingHelper.dispose();
            // Nulling the field is what the pending listeners test to quit early.
            billingHelper = null;
        }
    }

    public void prepareBilling() {
        // decode the public key once and keep it in publicKey
        Log.d("BillingActivity", "Creating IAB helper.");
        CommonsAbstract commons = getCommons();
        if (publicKey == null) {
            publicKey = CommonsAbstract.xorRetour(CommonsAbstract.toString(commons.getMorceaux()), commons.getBanalString());
        }
        billingHelper = new IabHelper(this, publicKey);

        // enable debug logging
        billingHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d("BillingActivity", "Starting setup.");
        // The listener runs later, after onCreate has returned.
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("BillingActivity", "Setup finished.");

                if (!result.isSuccess()) {
                    // setup failed; only report it outside debug builds
                    if (!getDebugBuildConfig()) {
                        complain(getApplicationContext().getResources().getString(getStringBillingSetUp()), result);
                    }
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (billingHelper == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                broadcastReceiver = new IabBroadcastReceiver(BillingActivityAbstract.this);
                // Purchase changes made outside the app arrive through this action and trigger
                // receivedBroadcast.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(broadcastReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("BillingActivity", "Setup successful. Querying inventory.");
                // The result arrives in queryInventoryListener below.
                billingHelper.queryInventoryAsync(queryInventoryListener);
            }
        });
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    public IabHelper.QueryInventoryFinishedListener queryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("BillingActivity", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain(getApplicationContext().getResources().getString(getStringBillingQueryInventoryFailed()), result);
                return;
            }

            Log.d("BillingActivity", "Query inventory was successful.");

            // Null when the inventory holds no purchase of the ad-free product, which leads to the
            // not-ad-free branch.
            Purchase adFreePurchase = inventory.getPurchase(SKU_ADFREE);

            if (adFreePurchase != null) {
                // Per the logs and branches here, state 0 is a completed purchase, 1 a canceled
                // one and 2 a refund. Only state 0 can set mIsAdFree to true.
                if (adFreePurchase.getPurchaseState() == 0) {
                    mIsAdFree = verifyDeveloperPayload(adFreePurchase);
                    Log.d("BillingActivity", "Purchase OK -> verifyDeveloperPayload ? : " + mIsAdFree);
                    if (!mIsAdFree) {
                        // Purchase with bad payload should be canceled
                        Log.d("BillingActivity", "Purchase OK -> invalid verifyDeveloperPayload -> cancel purchase");
                        // A purchase whose payload check fails is consumed. The result lands in
                        // consumeFinishedListener, which refreshes the UI again.
                        billingHelper.consumeAsync(adFreePurchase, consumeFinishedListener);
                        complain(getApplicationContext().getResources().getString(getStringBillingErrorUnknownCancel()), result);
                    }
                } else if (adFreePurchase.getPurchaseState() == 1) {
                    // purchase canceled
                    Log.d("BillingActivity", "Purchase canceled");
                    mIsAdFree = false;
                } else if (adFreePurchase.getPurchaseState() == 2) {
                    // purchase Refund
                    Log.d("BillingActivity", "Purchase refund");
                    mIsAdFree = false;
                }
            } else {
                // No purchase found clears a flag that saved state or the intent may have set in
                // onCreate.
                mIsAdFree = false;
            }

            Log.d("BillingActivity", "User is " + (mIsAdFree ? "ADFREE" : "NOT ADFREE"));
            // Runs on every successful query, including ones triggered by receivedBroadcast.
            updateUi();

            Log.d("BillingActivity", "Initial inventory query finished; enabling main UI.");
        }
    };

    // Callback for when a purchase is finished
    public IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("BillingActivity", "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            if (result.isFailure()) {
                complain(getApplicationContext().getResources().getString(getStringBillingErrorUnknown()), result);
                // The wait screen is reset only on failure; on success updateUi is left to reflect
                // the new state.
                setWaitScreen(-1);
                return;
            }
            // The returned value isn't used; the SKU check below alone decides the upgrade.
            verifyDeveloperPayload(purchase);

            Log.d("BillingActivity", "Purchase successful.");

            if (purchase.getSku().equals(SKU_ADFREE)) {
                // bought the ad-free upgrade
                Log.d("BillingActivity", "Purchase is adFree upgrade. Congratulating user. ");
                alert(getApplicationContext().getResources().getString(getStringBuyAdFreeThankYou()));
                // Set after the thank-you alert is shown, then updateUi reflects it right away,
                // without another inventory query.
                mIsAdFree = true;
                updateUi();
            }
        }
    };

    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d("BillingActivity", "Received broadcast notification. Querying inventory.");
        // The receiver exists only after successful setup and is unregistered in onDestroy before
        // the helper is disposed, so the helper is set when this runs.
        billingHelper.queryInventoryAsync(queryInventoryListener);
    }
    /**
     * Stored for subclasses, which read it back through getAdView.
     */
    public void setAdView(AdView adView) {
        this.mAdView = adView;
    }

    public IabHelper.OnConsumeFinishedListener consumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    Log.d("BillingActivity", "Consumption finished. Purchase: " + purchase + ", result: " + result);

                    // if we were disposed of in the meantime, quit.
                    if (billingHelper == null) {
                        Log.d("BillingActivity", "mHelper is null");
                        return;
                    }

                    // On success only a log line is written; on failure the user gets an error
                    // alert.
                    if (result.isSuccess()) {
                        Log.d("BillingActivity", "Consumption successful. Provisioning.");
                    } else {
                        complain(getApplicationContext().getResources().getString(getStringBillingErrorConsuming()), result);
                    }

                    // Runs after success or failure, so the UI re-reads mIsAdFree, which the
                    // inventory listener cleared before consuming.
                    updateUi();
                    Log.d("BillingActivity", "End consumption flow.");
                }
            };
}
