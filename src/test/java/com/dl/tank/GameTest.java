/*
 * Every test starts from a PocketTank built through its full lifecycle, so onCreate has registered
 * it with PayCenter and set the ad delegate before the test body runs. Events sent to EventCenter
 * reach the lambda added here, which the tests read. After each test the static billing and
 * product state they change is reset.
 */
package com.dl.tank;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dl.tank.billing.BillingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Starts PocketTank as the program does and records what the game's listeners are told.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    PocketTank tank;
    /**
     * Keeps every event id in arrival order, duplicates included, so tests can read the last one.
     */
    final List<Integer> events = new ArrayList<Integer>();
    /**
     * Keeps only the latest data for each event id.
     */
    final Map<Integer, Hashtable> eventData = new HashMap<Integer, Hashtable>();

    @Before
    public void startGame() {
        tank = Robolectric.buildActivity(PocketTank.class).setup().get();
        EventCenter.addListener((event, data) -> {
            events.add(event);
            eventData.put(event, data);
        });
    }

    @After
    public void resetGame() {
        BillingHelper.setPaid(false);
        // Clearing the products also clears the control products, so isCtrlProduct gives 0 in the
        // next test.
        EventCenter.setProducts(null, null);
    }

    void idle() {
        // Runs the tasks posted to the main looper, which is where BillingHelper posts every
        // answer.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
