/*
 * Receives a consumed purchase together with the store's result.
 */
package com.dl.tank.billing;

public interface OnConsumeFinishedListener {
    void onConsumeResult(Purchase purchase, BillingResult result);
}
