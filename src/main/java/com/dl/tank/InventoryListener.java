/*
 * Handles the inventory query result. It splits EventCenter's product list on '&' and looks for
 * the first product the inventory holds a purchase for. That product becomes the activity's
 * in-progress product, and the inventory is passed to tryPayWith. If nothing is in progress
 * afterwards, it tries to start payment from stored data and closes after 1200 ms if that does not
 * start.
 */
package com.dl.tank;

import com.dl.tank.billing.BillingResult;
import com.dl.tank.billing.Inventory;
import com.dl.tank.billing.OnInventoryQueriedListener;

class InventoryListener implements OnInventoryQueriedListener {
	final PayActivity activity;
	
	InventoryListener(PayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onInventoryResult(BillingResult result, Inventory inventory) {

        if (result.isFailure()) {
            activity.failWithError("Failed to query inventory: " + result);
        }
        else {
        	// 支払い商品があれば、それに応じて処理する
        	String productIds = EventCenter.getProducts();
        	if(productIds != null && productIds.length() > 0) {
        		// 商品情報を確認しつつ、未消費支払い商品を探す
        		String[] keys = productIds.split("&");
        		for(String key : keys) {
	        		if(inventory.hasPurchase(key)) {
	        			// Yes、使用可能なコンシューム商品は存在する
                        String payload = inventory.getPurchase(key).getDeveloperPayload();
                        DebugLog.log("ped:" + payload);
	        			activity.productId = key;
	        			activity.inProgress = true;
	        			// 支払い可能な商品があれば、直接消費処理に移行する。
	        			activity.tryPayWith(inventory);
	        			// Only the first owned product is handled in one pass.
	        			break;
	        		}
        		}
        	}
        	
        	// inProgress can also be true from before this callback; in that case nothing is
        	// started or closed here.
        	if(!activity.inProgress && !activity.startPayFromData()) {
        		/*
        		 * 支払いも消費処理も行ってなければ、データより開始することを試み、
        		 * 開始されなかったら、約１秒後にクローズする。
        		 */
				activity.closeDelayed(1200);
        	}
        }
	}
}
