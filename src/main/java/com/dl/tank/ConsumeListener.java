/*
 * Handles the result of consuming a purchase. On success it sends EventCenter event 300 with the
 * product id under "pid", and adds "restore" = "1" when the activity was in progress for that same
 * product. It then either restarts payment from stored data or closes the activity after 2400 ms.
 * On failure it reports the error through the activity.
 */
package com.dl.tank;

import com.dl.tank.billing.BillingResult;
import com.dl.tank.billing.OnConsumeFinishedListener;
import com.dl.tank.billing.Purchase;

import java.util.Hashtable;

class ConsumeListener implements OnConsumeFinishedListener {
	final PayActivity activity;

	ConsumeListener(PayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onConsumeResult(Purchase purchase, BillingResult result) {

        if (result.isSuccess()) {
            // 正常に消費されました - これでより多くの商品を購入することができます。
        	boolean doRestore = false;
            String pId = purchase.getProductId();
            Hashtable<String, String> hash = new Hashtable<String, String>();
            hash.put("pid", pId);
            // A restore happens only when a pay flow is running for exactly this product. The
            // state is reset before listeners are notified and before startPayFromData runs.
            if (activity.inProgress && pId.equals(activity.productId)) {
            	doRestore = true;
            	hash.put("restore", "1");
                activity.resetPayState();
            }

            EventCenter.notifyListeners(300, hash);
            
            // Without a restore there is nothing left to pay, so the activity closes after a
            // delay.
            if(doRestore) {
	            activity.startPayFromData();
            }
            else {
            	activity.closeDelayed(2400);
            }
        }
        else {
            activity.failWithError("Error while consuming: " + result);
        }
	}
}
