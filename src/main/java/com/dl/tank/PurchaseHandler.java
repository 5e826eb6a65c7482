/*
 * Android Handler that acts on three message codes for the pay activity and passes every message
 * on to the base handler. Code 2014 disposes of the pay manager and finishes the activity. Code
 * 2015 drops the pending request and reports a verification failure. Code 2016 takes the pending
 * request and either consumes it through the pay manager, or, for other products, notifies
 * listeners with event 300 and then restarts payment or closes after 400 ms.
 */
package com.dl.tank;

import android.os.Handler;
import android.os.Message;

import java.util.Hashtable;

class PurchaseHandler extends Handler {
	final PayActivity activity;
	
	PurchaseHandler(PayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
        switch (msg.what) {
	        // 終了要求
	        case 2014:
	        {
	            // The null check and the clearing afterwards make a repeated 2014 message finish
	            // the activity without disposing of the manager twice.
	            if (activity.payManager != null) {
		            activity.payManager.dispose();
		            activity.payManager = null;
	            }
	            activity.finish();
	            break;
	        }
	        // 購入の確認に失敗
	        case 2015:
	        {
	            DebugLog.log("Shippai!");
	            activity.pendingRequest = null;
	            activity.failWithError("Failed to verify this purchase.");

	            break;
	        }
	        // 購入の確認に成功
	        case 2016:
	        {
	            DebugLog.log("Kakunin Seiko!");
	            // A 2016 arriving after a 2015 has cleared pendingRequest is stale and ignored.
	            if (activity.pendingRequest == null) {
	            	break;
	            }
	            String pId = activity.pendingRequest.getProductId();
	            // A result of 0 sends the purchase to the pay manager for consumption with
	            // paymentCallback; any other value treats it as done without consuming.
	            if(EventCenter.isCtrlProduct(pId) == 0) {
	            	DebugLog.log("Shohi Kaishi!");
		            activity.payManager.consume(activity.pendingRequest, activity.paymentCallback) ;
	            }
	            else {
                    Hashtable<String, String> hash = new Hashtable<String, String>();
                    hash.put("pid", pId);
                    
	            	boolean doRestore = false;
		            // Uses the same rule as a consume result: restore only when the in-progress
		            // product matches. The state is reset before listeners are notified.
		            if (activity.inProgress && pId.equals(activity.productId)) {
		            	doRestore = true;
		                activity.resetPayState();
	                   	hash.put("restore", "1");
		            }

	                EventCenter.notifyListeners(300, hash);

	            	if(doRestore) {
	                    DebugLog.log("Aratana Hajimari!");
	                	activity.startPayFromData();
	            	}
	            	else {
	                    DebugLog.log("Watashi no Taijou!");
						activity.closeDelayed(400);
	            	}
	            }
                DebugLog.log("Finished!!");
	            break;
	        }
        }

        // Runs for every message, including codes this handler does not recognise.
        super.handleMessage(msg);

    }
}
