/*
 * Receives the result of starting billing setup.
 */
package com.dl.tank.billing;

public interface OnSetupFinishedListener {
    void onSetupResult(BillingResult result);
}
