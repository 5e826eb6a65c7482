/*
 * Serves as the billing setup callback for PayActivity. A failed setup goes to failWithError; a
 * successful one starts the inventory query answered to offerListener.
 */
package com.dl.tank;

import com.dl.tank.billing.BillingResult;
import com.dl.tank.billing.OnSetupFinishedListener;

/**
 * Once billing is set up, queries the inventory for the offer listener.
 */
class IabHelperSetupFinishedListener implements OnSetupFinishedListener {
    final PayActivity activity;

    IabHelperSetupFinishedListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupResult(BillingResult result) {
        // Any response code but 0 fails; PayTest expects an "Error: " alert.
        if (result.isFailure()) {
            activity.failWithError("Problem setting up in-app billing: " + result);
        }
        else {
            activity.payManager.queryInventory(activity.offerListener);
        }
    }
}
