package cyritro.com.learngenericmodule.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases read from the store, by sku.
 */
public class Inventory {
    public Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
