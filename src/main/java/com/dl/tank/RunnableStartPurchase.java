package com.dl.tank;

import com.dl.tank.billing.Purchase;

/**
 * Keeps the purchase as the pending request and reports it as paid; PurchaseHandler then goes on
 * on the UI thread.
 */
class RunnableStartPurchase implements Runnable {
    final PayActivity activity;
    final Purchase item;
    final PayActivity callback;

    RunnableStartPurchase(PayActivity activity, Purchase item, PayActivity callback) {
        this.activity = activity;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Set first, so the purchase is already pending when success is reported.
        activity.pendingRequest = item;
        callback.notifyPaySuccess();
    }
}
