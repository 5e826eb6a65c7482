package com.dl.tank.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases owned when the inventory was queried, by product id.
 */
public class Inventory {
    /**
     * Holds one purchase per product id.
     */
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    /**
     * Used by BillingHelper to fill the inventory.
     */
    public void addPurchase(Purchase purchase) {
        // A second purchase of the same product id replaces the first.
        purchases.put(purchase.getProductId(), purchase);
    }

    public boolean hasPurchase(String productId) {
        return purchases.containsKey(productId);
    }

    /**
     * Returns null when the product is not owned.
     */
    public Purchase getPurchase(String productId) {
        return purchases.get(productId);
    }
}
