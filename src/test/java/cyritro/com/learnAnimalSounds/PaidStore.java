/*
 * Acts as an in-app billing service for tests: every request succeeds, and purchases can be marked
 * as owned with real RSA signatures. Creating one generates a fresh key pair and writes the Base64
 * public key into BillingActivityAbstract.publicKey, so the app verifies against this store's key,
 * and callers must clear that static afterwards. getPurchases returns the owned data and their
 * signatures as two lists that match by position.
 */
package cyritro.com.learnAnimalSounds;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;

import cyritro.com.learngenericmodule.BillingActivityAbstract;
import cyritro.com.learngenericmodule.billing.IabHelper;

/**
 * Test-only store where the ad-free upgrade can be bought, with a test key pair whose public key
 * it sets as the app's key (tests reset it).
 */
public class PaidStore extends IInAppBillingService.Stub {
    public final KeyPair keys;
    /**
     * owned and signatures are parallel lists: entry i of signatures belongs to entry i of owned,
     * and own adds to both together.
     */
    public final ArrayList<String> owned = new ArrayList<>();
    public final ArrayList<String> signatures = new ArrayList<>();
    /**
     * Counts getPurchases calls, so tests can see when the app reads purchases again.
     */
    public int purchaseQueries = 0;

    public PaidStore() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        BillingActivityAbstract.publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    public static String adFreePurchase() {
        return "{\"productId\":\"adfree\",\"purchaseState\":0,\"purchaseToken\":\"token\"}";
    }

    /**
     * Owns purchase, with the signature of signedData.
     */
    public void own(String purchase, String signedData) throws Exception {
        // The purchase and the signed data are separate arguments, so a test can pair a purchase
        // with a signature over other text that then fails verification.
        owned.add(purchase);
        signatures.add(sign(signedData));
    }

    public String sign(String data) throws Exception {
        // Signs with SHA1withRSA over the UTF-8 bytes and returns Base64 without line breaks, the
        // form placed in result intents and purchase lists.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_OK);
        // The buy intent wraps an empty Intent, and tests check only the request code it is
        // launched with.
        bundle.putParcelable(IabHelper.RESPONSE_BUY_INTENT, PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        purchaseQueries++;
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(IabHelper.RESPONSE_INAPP_PURCHASE_DATA_LIST, owned);
        bundle.putStringArrayList(IabHelper.RESPONSE_INAPP_SIGNATURE_LIST, signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return IabHelper.BILLING_RESPONSE_RESULT_OK;
    }
}
