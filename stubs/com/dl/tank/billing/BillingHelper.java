/*
 * Stand-in for the store's in-app billing, which is not part of this project. It opens no store
 * screen and checks no signature. A purchase is unpaid unless a test's own call setPaid(true) has
 * set it; paid purchases stay owned for the whole process until they are consumed. Every answer
 * is posted to the main looper, as the store answers later.
 */
package com.dl.tank.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BillingHelper {
    private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
    private static boolean paid = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging = false;

    /**
     * The key is unused: this stand-in checks no signatures.
     */
    public BillingHelper(Context context, String key) {
    }

    /**
     * Only a test's own call sets a purchase as paid.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private void logDebug(String msg) {
        if (debugLogging) {
            Log.d("BillingHelper", msg);
        }
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        logDebug("startSetup");
        handler.post(() -> listener.onSetupResult(new BillingResult(0, "Setup successful")));
    }

    public void queryInventory(final OnInventoryQueriedListener listener) {
        logDebug("queryInventory");
        final Inventory inventory = new Inventory();
        for (Purchase purchase : owned.values()) {
            inventory.addPurchase(purchase);
        }
        handler.post(() -> listener.onInventoryResult(new BillingResult(0, "Inventory refreshed"), inventory));
    }

    public void launchPurchaseFlow(Activity activity, final String productId, int requestCode,
            final PurchaseCallback callback, String developerPayload) {
        logDebug("launchPurchaseFlow: " + productId + " " + developerPayload);
        if (!paid) {
            handler.post(() -> callback.onPurchaseResult(
                    new BillingResult(1, "Not paid for " + productId), null));
            return;
        }
        final Purchase purchase = new Purchase(productId, developerPayload);
        owned.put(productId, purchase);
        handler.post(() -> callback.onPurchaseResult(new BillingResult(0, "Purchase successful"), purchase));
    }

    public void consume(final Purchase purchase, final OnConsumeFinishedListener listener) {
        logDebug("consume: " + purchase.getProductId());
        final BillingResult result = owned.remove(purchase.getProductId()) != null
                ? new BillingResult(0, "Consumed " + purchase.getProductId())
                : new BillingResult(8, "Not owned: " + purchase.getProductId());
        handler.post(() -> listener.onConsumeResult(purchase, result));
    }

    /**
     * No store screen is opened, so no activity result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Drops the answers still pending.
     */
    public void dispose() {
        logDebug("dispose");
        handler.removeCallbacksAndMessages(null);
    }
}
