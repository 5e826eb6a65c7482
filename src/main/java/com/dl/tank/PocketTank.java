package com.dl.tank;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;

/**
 * The program's start. It registers itself with PayCenter and hands the ad service its delegate.
 */
public class PocketTank extends Activity {
    public static Context appContext;
    private InterstitialListener interstitialListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static reference to this activity: null until the first onCreate, and replaced by each
        // later one.
        appContext = this;
        PayCenter.instance().setBwActivity(this);
        // Built before it is handed to the ad service; showAd and hideAd use it, so they must not
        // run before onCreate.
        interstitialListener = new InterstitialListener(this);
        Chartboost.sharedChartboost().setDelegate(interstitialListener);
    }

    /**
     * Enables interstitials and caches "Tank League"; the listener shows it once it is cached.
     */
    public void showAd() {
        // Interstitials are enabled before caching, so the cached "Tank League" is allowed to
        // show.
        interstitialListener.enableInterstitials();
        Chartboost.sharedChartboost().cacheInterstitial("Tank League");
    }

    public void hideAd() {
        interstitialListener.disableInterstitials();
    }
}
