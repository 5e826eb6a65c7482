package com.dl.tank;

import com.dl.tank.billing.BillingResult;
import com.dl.tank.billing.Purchase;
import com.dl.tank.billing.PurchaseCallback;

/**
 * Takes the end of the purchase flow: a paid purchase goes on to be confirmed, anything else
 * is reported as cancelled.
 */
class TapjoyConnectListener implements PurchaseCallback {
    final PayActivity activity;

    TapjoyConnectListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseResult(BillingResult result, Purchase purchase) {
        // Any nonzero response, including the store's errors, is reported as a cancel, not as an
        // error.
        if (result.isFailure()) {
            activity.notifyPayCancelled();
        }
        else {
            // Only a successful result reaches startPurchase.
            activity.startPurchase(purchase, this);
        }
    }
}
