/*
 * Parses one purchase record from its JSON text and keeps the parsed fields together with the
 * verbatim JSON and its signature. All parsing happens in the constructor, and the getters only
 * return stored fields. Fields absent from the JSON fall back to the org.json defaults: empty
 * string, 0 or false.
 */
package cyritro.com.learngenericmodule.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app purchase.
 */
public class Purchase {
    /**
     * Possible values of the field "purchaseState".
     */
    public static final int PURCHASE_STATE_PURCHASED = 0;
    public static final int PURCHASE_STATE_CANCELED = 1;
    public static final int PURCHASE_STATE_REFUND = 2;

    public String itemType;
    public String orderId;
    public String packageName;
    public String sku;
    public long purchaseTime;
    public int purchaseState;
    public String developerPayload;
    public String token;
    public String originalJson;
    public String signature;
    public boolean autoRenewing;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        originalJson = jsonPurchaseInfo;

        // Only invalid JSON makes the constructor throw; each field is read with an opt method, so
        // a missing key never throws. A missing purchaseState reads as 0, the same value as
        // PURCHASE_STATE_PURCHASED.
        JSONObject o = new JSONObject(originalJson);
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        // The token is read from "token" first, and from "purchaseToken" when that key is absent;
        // for example {"purchaseToken":"x"} gives "x", and with neither key the token is empty.
        token = o.optString("token", o.optString("purchaseToken"));
        autoRenewing = o.optBoolean("autoRenewing");
        this.signature = signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return sku;
    }

    // Returns the verification token for the purchase.
    public String getToken() {
        return token;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    @Override
    public String toString() {
        return new StringBuilder("PurchaseInfo(type:").append(itemType)
                .append("):").append(originalJson).toString();
    }
}
