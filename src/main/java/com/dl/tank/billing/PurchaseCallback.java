/*
 * Receives the purchase result; BillingHelper gives a null purchase when unpaid.
 */
package com.dl.tank.billing;

public interface PurchaseCallback {
    void onPurchaseResult(BillingResult result, Purchase purchase);
}
