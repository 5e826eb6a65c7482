/*
 * Drives PayActivity through the pay flow against the test BillingHelper, whose paid flag decides
 * whether a purchase succeeds. Each outcome is read from the events caught by GameTest, the latest
 * alert, BillingHelper's debug log and owned(). The screen must close after a delay that depends
 * on the outcome: 3000 ms after an error, 2400 after a consumed purchase, 400 after a control
 * product and 1200 when there is nothing to pay.
 */
package com.dl.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dl.tank.billing.BillingHelper;
import com.dl.tank.billing.BillingResult;
import com.dl.tank.billing.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Hashtable;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTest extends GameTest {
    /**
     * Held so assertClosesAfter can check and destroy the same activity.
     */
    ActivityController<PayActivity> pay;

    /** Calls startIAPay as the game does and builds PayActivity from the intent it starts. */
    PayActivity startPay(String pid) {
        Hashtable<String, String> data = new Hashtable<String, String>();
        // Without a pid the table has no "pid" key, the case nothingToPayClosesAfterDelay tests.
        if (pid != null) {
            data.put("pid", pid);
        }
        PayCenter.instance().startIAPay(data);
        ShadowActivity.IntentForResult started = shadowOf(tank).getNextStartedActivityForResult();
        // startIAPay must start PayActivity for a result with request code 998.
        assertEquals(998, started.requestCode);
        pay = Robolectric.buildActivity(PayActivity.class, started.intent);
        return pay.setup().get();
    }

    /** startPurchase runs on its own thread: waits for its message, idling the main looper. */
    void awaitEvent(int event) throws InterruptedException {
        // Polls at most 500 times at 10 ms, about 5 seconds, and returns quietly if the event
        // never comes, leaving the next assertion to fail.
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Checks that the screen closes after its delay (showing the alert takes a frame), and that 998 follows. */
    void assertClosesAfter(long delay) {
        // For a 3000 ms delay the screen must still be open at 2900 ms and be finishing at 3000
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay - 100));
        assertFalse(pay.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(pay.get().isFinishing());
        pay.destroy();
        // Whatever happens on close, the last event seen after destroy must be 998.
        assertEquals(998, (int) events.get(events.size() - 1));
    }

    String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    boolean owned(String pid) {
        boolean[] owned = new boolean[1];
        // A fresh helper sees the same purchases because BillingHelper keeps owned purchases in a
        // static map. idle delivers the posted answer before the array is read.
        new BillingHelper(tank, "").queryInventory((result, inventory) -> owned[0] = inventory.hasPurchase(pid));
        idle();
        return owned[0];
    }

    void own(String pid) {
        BillingHelper.setPaid(true);
        // The purchase is recorded as owned within this call, so resetting paid right after is
        // safe; idle only delivers the ignored callback.
        new BillingHelper(tank, "").launchPurchaseFlow(tank, pid, 1, (result, purchase) -> { }, "payload");
        BillingHelper.setPaid(false);
        idle();
    }

    @Test
    public void unpaidPayShowsErrorAndCloses() {
        // Without setPaid the purchase flow fails, so an error alert must appear.
        startPay("gold");
        assertTrue(alertMessage().startsWith("Error: "));
        pay.get().notifyPaySuccess(); // a stale success after the failure is ignored
        idle();
        assertClosesAfter(3000);
    }

    @Test
    public void paidPayReportsConsumesAndCloses() throws InterruptedException {
        BillingHelper.setPaid(true);
        startPay("gem");
        awaitEvent(300);
        assertEquals("gem", eventData.get(300).get("pid"));
        // A bought product carries no "restore" key; only restored ones do.
        assertNull(eventData.get(300).get("restore"));
        // Not owned afterwards, so the purchase was consumed.
        assertFalse(owned("gem"));
        assertClosesAfter(2400);

        // This log line exists only if PayActivity enabled BillingHelper's debug logging. It holds
        // the product id and then the developer payload, whose form and embedded number the
        // assertions check.
        Matcher order = Pattern.compile("launchPurchaseFlow: gem [a-zA-Z0-9]{3,5}-gem-(\\d+)-[a-zA-Z0-9]{4,7}")
                .matcher(ShadowLog.getLogsForTag("BillingHelper").toString());
        assertTrue(order.find());
        int num = Integer.parseInt(order.group(1));
        assertTrue(num % 13 == 0 && num >= 1300 && num <= 2587);
    }

    @Test
    public void paidControlProductIsReportedNotConsumed() throws InterruptedException {
        // "tank" is both the only product and the only control product.
        EventCenter.setProducts("tank", "tank");
        BillingHelper.setPaid(true);
        startPay("tank");
        awaitEvent(300);
        assertEquals("tank", eventData.get(300).get("pid"));
        // Still owned, so a control product is reported but not consumed.
        assertTrue(owned("tank"));
        assertClosesAfter(400);
    }

    @Test
    public void restoreConsumesFirstOwnedProductThenPays() {
        own("medal");
        own("badge");
        // Both owned products are listed in this order and neither is a control product.
        EventCenter.setProducts("medal&badge", null);
        startPay("coin");
        assertEquals("medal", eventData.get(300).get("pid"));
        // Only "medal", the first owned product in list order, is restored and consumed, with
        // "restore" set to "1". "badge" stays owned, and the purchase of "coin" is still launched.
        assertEquals("1", eventData.get(300).get("restore"));
        assertFalse(owned("medal"));
        assertTrue(owned("badge"));
        assertTrue(ShadowLog.getLogsForTag("BillingHelper").toString().contains("launchPurchaseFlow: coin "));
    }

    @Test
    public void nothingToPayClosesAfterDelay() {
        startPay(null);
        assertClosesAfter(1200);
    }

    @Test
    public void gameClosesPayScreen() {
        PayActivity activity = startPay("gold");
        // The game's call closes the screen at once, with no delay, and 998 is the last event.
        PayCenter.instance().closePayActivity();
        assertTrue(activity.isFinishing());
        assertEquals(998, (int) events.get(events.size() - 1));
    }

    void assertBillingErrorCloses(String error, Consumer<PayActivity> failure) {
        // Built without an intent and only created, so each failure is delivered by hand below.
        pay = Robolectric.buildActivity(PayActivity.class).create();
        failure.accept(pay.get());
        assertTrue(alertMessage().startsWith("Error: " + error));
        assertClosesAfter(3000);
    }

    @Test
    public void billingErrorsShowAlertAndClose() {
        // Response 6 is nonzero, so isFailure is true; the alert must start with "Error: " and the
        // listener's message.
        BillingResult failed = new BillingResult(6, "Error");
        assertBillingErrorCloses("Problem setting up in-app billing",
                activity -> new IabHelperSetupFinishedListener(activity).onSetupResult(failed));
        assertBillingErrorCloses("Failed to query inventory",
                activity -> activity.offerListener.onInventoryResult(failed, null));
        // Covers the third failure path: a consume that fails after a purchase.
        assertBillingErrorCloses("Error while consuming",
                activity -> activity.paymentCallback.onConsumeResult(new Purchase("gem", ""), failed));
    }
}
