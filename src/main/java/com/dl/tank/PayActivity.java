/*
 * Runs a single in-app purchase through a BillingHelper. On creation it registers itself with the
 * PayCenter singleton, decodes the billing key, builds the listener objects and starts the
 * helper's setup with a setup-finished listener. Purchases are launched through startPay with a
 * randomised order id, and activity results are passed back into the helper. Outcomes reach the
 * PurchaseHandler as message codes, and closing disposes the helper before a delayed close
 * message. onDestroy clears the PayCenter reference and notifies EventCenter listeners with event
 * 998.
 */
package com.dl.tank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dl.newtank.R;
import com.dl.tank.billing.Inventory;
import com.dl.tank.billing.Purchase;
import com.dl.tank.billing.PurchaseCallback;

import java.util.Hashtable;
import java.util.Random;

public class PayActivity extends Activity {
    // XOR-encoded billing public key
    final private byte[] encodedKey = new byte[] { /* ENCODED_KEY_PLACEHOLDER */ };
    /**
     * Clears the current product and the in-progress flag so a later purchase can start;
     * tryPayWith calls this when nothing could be consumed.
     */
    protected void resetPayState() {
        productId = null;
        inProgress = false;        
    }
    
    /**
     * Key that loadKey XORs the stored bytes with; each of its two bytes is a character constant
     * minus one.
     */
    private byte[] getXORKey() {
        return new byte[] { 'Y' - 1, 'p' - 1 };
    }
    
    /**
     * XOR-decodes encodedKey with getXORKey and builds the String with the platform default
     * charset.
     */
    final private String loadKey() {
        byte[] decodedKey = Helper.xorEndecode(encodedKey, getXORKey());
        return new String(decodedKey);
    }
    
    /**
     * Each character is drawn independently from the 62 letters and digits; a length of zero or
     * below yields an empty string.
     */
    private String randomString(int length) {
        if (length > 0) {
            StringBuffer buffer = new StringBuffer(length);
            String main = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            int len = main.length();
            Random rand = new Random();
            for (int i = 0; i < length; ++i) {
                int pos = rand.nextInt(len);
                char c = main.charAt(pos);
                buffer.append(c);
            }
            return buffer.toString();
        }
        else {
            return "";
        }
    }
    
    /**
     * Order ids look like prefix-item-number-postfix, with a 3 to 5 character prefix and a 4 to 7
     * character postfix; for example nextInt(100) returning 5 gives (5+100)*13 = 1365, so the
     * number always lies between 1300 and 2587.
     */
    private String buildOrderNumber(String itemId) {
        Random rand = new Random();
        int prefixLen = rand.nextInt(3) + 3;
        int postfixLen = rand.nextInt(4) + 4;
        int num = (rand.nextInt(100) + 100) * 13;
        String orderid = String.format("%s-%s-%d-%s", 
                randomString(prefixLen), itemId, 
                num, randomString(postfixLen));
        return orderid;
    }
    
    /**
     * The three-second delay leaves the error dialog on screen before the close message is posted.
     */
    final void failWithError(String err) {
        DebugLog.log(err);
        showMessage("Error: " + err);
        closeDelayed(3000);
    }
    
    /**
     * Success is reported as message code 2016 to the handler instead of being acted on here.
     */
    final void notifyPaySuccess() {
        handler.sendEmptyMessage(2016);
    }
    
    final void notifyPayCancelled() {
        handler.sendEmptyMessage(2015);
    }
    
    /**
     * Disposing and nulling payManager first makes startPay and onActivityResult do nothing
     * afterwards; the close message 2014 follows after delay milliseconds.
     */
    void closeDelayed(long delay) {
        if (payManager != null) {
            payManager.dispose();
            payManager = null;
        }
        handler.sendEmptyMessageDelayed(2014, delay);
    }
    
    /**
     * Cleared in onCreate and by resetPayState.
     */
    protected boolean inProgress = false;
    /**
     * Product id that tryPayWith looks up in the queried inventory.
     */
    protected String productId;
    protected com.dl.tank.billing.BillingHelper payManager;
    protected com.dl.tank.billing.OnInventoryQueriedListener offerListener;
    protected com.dl.tank.billing.PurchaseCallback payListener;
    protected com.dl.tank.billing.OnConsumeFinishedListener paymentCallback;
    Purchase pendingRequest;
    boolean finished = false;
    private Handler handler;
    
    
    /**
     * Creating the handler in the constructor means it already exists when onCreate and any
     * billing callback run.
     */
    public PayActivity() {
        handler = new PurchaseHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        PayCenter.instance().setPayActivity(this);
        
        // Initialize and hook up the billing library
        String key = loadKey();     
        payManager = new com.dl.tank.billing.BillingHelper(this, key);
        payManager.enableDebugLogging(true);
        offerListener = new InventoryListener(this);
        payListener = new TapjoyConnectListener(this);
        paymentCallback = new ConsumeListener(this);
        
        // Initialization
        inProgress = false;
        productId = null;
        // Setup finishes asynchronously, and its result goes to an IabHelperSetupFinishedListener
        // built with this activity.
        payManager.startSetup(new IabHelperSetupFinishedListener(this));
    }
    
    final private static int PURCHASED_REQUEST_CODE = 10001; 
    
    /**
     * Consumes the owned purchase for productId only when EventCenter.isCtrlProduct returns 0 and
     * the inventory holds that purchase; the consume result goes to paymentCallback, and in every
     * other case the pay state is reset.
     */
    protected void tryPayWith(Inventory which) {
        boolean success = false;
        if (EventCenter.isCtrlProduct(productId) == 0) {
            Purchase item = which.getPurchase(productId);
            if (item != null) {
                success = true;
                payManager.consume(item, paymentCallback);
            }
        }
        if (success == false) {
            // Can't pay, reset pay state.
            resetPayState();
        }        
    }
    
    /**
     * Runs RunnableStartPurchase, built with this activity and the item, on a new background
     * thread.
     */
    void startPurchase(final Purchase item, final PurchaseCallback callback) {
        Thread thrd = new Thread(new RunnableStartPurchase(this, item, this));
        thrd.start();
    }
    
    protected void showMessage(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(msg);
        alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();     
            }
        });
        AlertDialog dlg = alert.create();
        dlg.show();
    }
    
    /**
     * Returns false without launching once the helper has been disposed; true only means the
     * purchase flow was launched, not that it succeeded.
     */
    public boolean startPay(String productId, int requestCode) {
        boolean result = false;
        if (payManager != null) {
            String orderId = buildOrderNumber(productId);
            payManager.launchPurchaseFlow(this, productId, requestCode, payListener, orderId);
            result = true;
        }
        return result;
    }
    
    
    /**
     * Reads the "pid" entry of the request data stored by PayCenter.startIAPay; returns false when
     * there is no data or no pid, and launches with request code 10001.
     */
    protected boolean startPayFromData() {
        boolean result = false;
        PayCenter payc = PayCenter.instance();
        Hashtable data = payc.getData();
        if (data != null) {
            final String pid = (String) data.get("pid");
            if (pid != null) {
                startPay(pid, PURCHASED_REQUEST_CODE);
                result = true;
            }
        }
        
        return result;
    }

        
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With the helper already disposed the result is dropped and super is not called either.
        if (payManager != null) {
            // Pass on the activity result to the helper for handling
            if (!payManager.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        // Unregistering first stops PayCenter.closePayActivity from finishing this instance again.
        PayCenter.instance().setPayActivity(null);
        if (payManager != null) {
            payManager.dispose();
            payManager = null;
        }
        
        EventCenter.notifyListeners(998, null);        
        super.onDestroy();
    }
}
