/*
 * Checks each call the game makes on PayCenter's static methods by its visible effect under
 * Robolectric. The effects are lines logged by the ad and tracking classes or under the DebugLog
 * tag, events caught by GameTest's listener, intents started from the PocketTank activity, the
 * latest toast and the recorded process kill. The ad tests also trace how InterstitialListener
 * answers the shared Chartboost instance, which PocketTank's onCreate made its delegate.
 */
package com.dl.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.chartboost.sdk.Chartboost;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.stream.Collectors;

public class GameCallsTest extends GameTest {

    /**
     * Keeps only each entry's message text, in logging order, so a test can compare the whole
     * sequence at once.
     */
    List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void showAdShowsTankLeagueUntilClosed() {
        // The single show line proves the location was shown straight after showAd cached it, with
        // no further call.
        PayCenter.showAd();
        assertEquals(Arrays.asList("showInterstitial: Tank League"), logs("Chartboost"));
        PayCenter.closeAd();
        // The Chartboost class forgets a location once shown, so it is cached again here; after
        // closeAd this must not show it, leaving the count at one.
        Chartboost.sharedChartboost().cacheInterstitial("Tank League");
        assertEquals(1, logs("Chartboost").size());
    }

    @Test
    public void interstitialRules() {
        // Built apart from the delegate PocketTank registered, so these checks touch only this
        // listener's own enabled flag.
        InterstitialListener ads = new InterstitialListener(tank);
        ads.disableInterstitials();
        // Disabling blocks only the "Tank League" location; any other location, such as "Shop",
        // still displays.
        assertFalse(ads.shouldDisplayInterstitial("Tank League"));
        assertTrue(ads.shouldDisplayInterstitial("Shop"));
        ads.enableInterstitials();
        assertTrue(ads.shouldDisplayInterstitial("Tank League"));

        // A failed load of another location keeps the cache; one of "Tank League" clears it.
        PayCenter.closeAd();
        Chartboost ad = Chartboost.sharedChartboost();
        // The shared instance is static, so its cache is emptied first and the trace below starts
        // from nothing.
        ad.clearCache();
        ad.cacheInterstitial("Shop");
        ad.showInterstitial("Arena");
        ad.showInterstitial("Shop");
        ad.cacheInterstitial("Shop");
        ad.showInterstitial("Tank League");
        ad.showInterstitial("Shop");
        // Trace: "Arena" is not cached and its failed load keeps "Shop", so "Shop" shows and is
        // dropped; "Shop" is cached again, then the failed "Tank League" load clears the cache, so
        // the last "Shop" show fails and only one line remains.
        assertEquals(Arrays.asList("showInterstitial: Shop"), logs("Chartboost"));
    }

    @Test
    public void analyticsGetsEachCall() {
        PayCenter.umStartLevel("1");
        PayCenter.umFailLevel("2");
        PayCenter.umFinishLevel("3");
        PayCenter.umOnEventDuration("4", 60);
        PayCenter.umBuy("shell", 2, 1.5);
        PayCenter.umUse("shield", 1, 3.0);
        PayCenter.umPay("6.0", "coin", "100", "0.06", "2");
        PayCenter.umOnEvent("win");
        try {
            // The money argument is parsed as a number, so "six" must throw NumberFormatException.
            PayCenter.umPay("six", "coin", "100", "0.06", "2");
            throw new AssertionError("umPay took a value that is not a number");
        } catch (NumberFormatException expected) {
        }
        // The failed umPay adds no line, since only the first um-pay appears. Doubles print with
        // six decimals, so 1.5 reads "1.500000", and the lines keep call order.
        assertEquals(Arrays.asList("um-startlevel: 1", "um-faillevel: 2", "um-finishlevel: 3",
                "um-duration: 4 duration-60", "um-buy: shell number-2 price-1.500000",
                "um-use: shield number-1 price-3.000000",
                "um-pay: coin money-6.000000 number-100 price-0.060000 source-2", "um-onevent: win"), logs("DebugLog"));
    }

    @Test
    public void appFlyerTrackSendsPurchase() {
        PayCenter.appFlyerTrack("4.99");
        // The value passes through as the given string under the event name "purchase".
        assertEquals(Arrays.asList("event: purchase value: 4.99"), logs("AppsFlyerLib"));
    }

    @Test
    public void pointsReachListeners() {
        PayCenter.instance().getUpdatePoints("gold", 250);
        assertEquals("gold", eventData.get(102).get("currency"));
        // Points arrive as the string "250", not as the int that was passed.
        assertEquals("250", eventData.get(102).get("points"));
        PayCenter.instance().getUpdatePointsFailed(null);
        // A null error reaches the listeners as the empty string under "error".
        assertEquals("", eventData.get(100).get("error"));
        PayCenter.spendYoumiPoint(5);
        assertTrue(events.contains(202));
        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put("pid", "gem");
        PayCenter.instance().startIAPay(data);
        PayCenter.startRequestForYoumiPoint();
        // Event 200 must carry a table equal to the one given to startIAPay earlier. eventData
        // keeps only the latest table for each event id.
        assertEquals(data, eventData.get(200));
    }

    @Test
    public void openWebBrowserStartsView() {
        PayCenter.openWebBrowser("http://localhost/tank");
        // The intent is read from the PocketTank activity, so PayCenter starts it from the
        // activity registered in onCreate.
        Intent intent = shadowOf(tank).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost/tank", intent.getDataString());
    }

    @Test
    public void sendEmailStartsChooserAroundMail() {
        PayCenter.sendEmail("title", "a@localhost", "Hi", "Hello", "Send with");
        Intent withBody = shadowOf(tank).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hello", withBody.getStringExtra(Intent.EXTRA_TEXT));
        // getNextStartedActivity consumes the queue in order, so the next read sees this second,
        // bodiless mail.
        PayCenter.sendEmail("title", "a@localhost", "Hi", null, "Send with");
        Intent chooser = shadowOf(tank).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("a@localhost", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // A null body leaves EXTRA_TEXT out entirely rather than setting it to null.
        assertFalse(mail.hasExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void makeToastShowsText() {
        PayCenter.makeToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quitGameKillsProcess() {
        PayCenter.quitGame();
        // ShadowProcess records the kill of the test's own pid instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
