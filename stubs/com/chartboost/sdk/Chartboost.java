/*
 * Stand-in for the ad service, which is not part of this project. It fetches nothing: caching a
 * location keeps it, and showing a cached one logs it in place of the ad.
 */
package com.chartboost.sdk;

import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final Chartboost shared = new Chartboost();

    private final Set<String> cached = new HashSet<String>();
    private ChartboostDelegate delegate;

    /**
     * The confirmation handed to the delegate when a click waits for an age gate.
     */
    public interface CBAgeGateConfirmation {
    }

    public static Chartboost sharedChartboost() {
        return shared;
    }

    public void setDelegate(ChartboostDelegate delegate) {
        this.delegate = delegate;
    }

    public void cacheInterstitial(String location) {
        if (delegate.shouldRequestInterstitial(location)) {
            cached.add(location);
            delegate.didCacheInterstitial(location);
        }
    }

    public void showInterstitial(String location) {
        if (!cached.contains(location)) {
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
        }
        else if (delegate.shouldDisplayInterstitial(location)) {
            Log.i("Chartboost", "showInterstitial: " + location);
            cached.remove(location);
            delegate.didShowInterstitial(location);
        }
    }

    public void clearCache() {
        cached.clear();
    }
}
