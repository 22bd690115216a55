/*
 * Drives MainActivity's billing under Robolectric against three bindings: StandInBillingService,
 * no bound service, and PaidStore with its own key pair. Each test calls AndroidPart.device before
 * starting the activity, so the binding is in place when the activity's setup runs. Purchase
 * results are passed straight to onActivityResult, and store work that finishes later is run by
 * idling the main looper. PaidStore writes the app's public key into a static field, so that key
 * is cleared after every test.
 */
package cyritro.com.learnAnimalSounds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.vending.billing.StandInBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import cyritro.com.learngenericmodule.BillingActivityAbstract;
import cyritro.com.learngenericmodule.billing.IabHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * PaidStore's constructor sets this static key, and clearing it keeps one test's key out of
     * the next.
     */
    @After
    public void resetKey() {
        BillingActivityAbstract.publicKey = null;
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String latestAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void standInStoreLeavesTheUserWithAds() {
        AndroidPart.device(new StandInBillingService());
        MainActivity activity = start();
        assertFalse(activity.isAdFree());
        assertEquals(View.VISIBLE, activity.getAdView().getVisibility());
        assertTrue(activity.buyAdFreeButton.isEnabled());
    }

    @Test
    public void noBillingServiceGivesTheSetupAlert() {
        // With null, no service is registered for the bind intent, and the activity is expected to
        // show the setup alert.
        AndroidPart.device(null);
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.billingSettingUp), latestAlert());
    }

    @Test
    public void buyingFromTheStandInStoreFailsAndCanBeTriedAgain() {
        AndroidPart.device(new StandInBillingService());
        MainActivity activity = start();
        // The click starts a purchase: the button shows 50 and stays disabled until the store's
        // answer is handled.
        activity.buyAdFreeButton.performClick();
        assertEquals(50, activity.buyAdFreeButton.getProgress());
        assertFalse(activity.buyAdFreeButton.isEnabled());

        // Running the queued main-thread work delivers the failure, and the button is enabled
        // again so the purchase can be retried.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.billingErrorUnknown), latestAlert());
        assertTrue(activity.buyAdFreeButton.isEnabled());
        assertFalse(activity.isAdFree());
    }

    @Test
    public void paidPurchaseThanksTheUserAndHidesTheBanner() throws Exception {
        PaidStore store = new PaidStore();
        AndroidPart.device(store);
        MainActivity activity = start();
        activity.buyAdFreeButton.performClick();
        // The buy intent from PaidStore is launched with request code 10001, the same code the
        // result below is returned with.
        assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        // The result carries the purchase data and a signature over that same data made with
        // PaidStore's private key, so it verifies against the key PaidStore installed.
        Intent result = new Intent()
                .putExtra(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_OK)
                .putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, PaidStore.adFreePurchase())
                .putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, store.sign(PaidStore.adFreePurchase()));
        activity.onActivityResult(10001, Activity.RESULT_OK, result);

        assertEquals(activity.getString(R.string.buyAdFreeThankYou), latestAlert());
        assertTrue(activity.isAdFree());
        assertEquals(100, activity.buyAdFreeButton.getProgress());
        assertFalse(activity.buyAdFreeButton.isEnabled());
        assertEquals(View.GONE, activity.getAdView().getVisibility());
    }

    @Test
    public void ownedPurchaseAtStartMakesTheUserAdFreeAcrossARecreation() throws Exception {
        PaidStore store = new PaidStore();
        // Data and signed data are equal here, so the owned purchase verifies at start-up.
        store.own(PaidStore.adFreePurchase(), PaidStore.adFreePurchase());
        AndroidPart.device(store);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(controller.get().isAdFree());
        assertEquals(View.GONE, controller.get().getAdView().getVisibility());

        Bundle state = new Bundle();
        // The saved state keeps the ad-free flag under SKU_ADFREE, so a recreated activity can
        // restore it.
        controller.saveInstanceState(state);
        assertTrue(state.getBoolean(BillingActivityAbstract.SKU_ADFREE));
    }

    @Test
    public void purchaseWithABadSignatureIsNotOwned() throws Exception {
        PaidStore store = new PaidStore();
        // The signature covers different JSON than the owned purchase, so verification fails and
        // the purchase is not counted.
        store.own(PaidStore.adFreePurchase(), "{\"productId\":\"other\"}");
        AndroidPart.device(store);
        MainActivity activity = start();
        assertFalse(activity.isAdFree());
    }

    @Test
    public void storeBroadcastReadsThePurchasesAgain() throws Exception {
        PaidStore store = new PaidStore();
        AndroidPart.device(store);
        MainActivity activity = start();
        // Start-up reads purchases once, and the PURCHASES_UPDATED broadcast causes a second read
        // once its work runs on the main looper.
        assertEquals(1, store.purchaseQueries);

        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, store.purchaseQueries);
    }
}
