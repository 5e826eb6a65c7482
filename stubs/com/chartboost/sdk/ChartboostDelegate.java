/*
 * Stand-in for the ad service's delegate interface: the callbacks that InterstitialListener
 * implements.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Chartboost.CBAgeGateConfirmation;
import com.chartboost.sdk.Model.CBError;

public interface ChartboostDelegate {
    boolean shouldDisplayMoreApps();

    void didClickMoreApps();

    void didClickInterstitial(String location);

    void didCloseInterstitial(String location);

    void didDismissInterstitial(String location);

    void didDismissMoreApps();

    void didShowMoreApps();

    boolean shouldRequestMoreApps();

    boolean shouldRequestInterstitial(String location);

    boolean shouldRequestInterstitialsInFirstSession();

    boolean shouldPauseClickForConfirmation(CBAgeGateConfirmation callback);

    void didShowInterstitial(String location);

    void didCacheInterstitial(String location);

    void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

    boolean shouldDisplayInterstitial(String location);

    void didCacheMoreApps();

    void didFailToLoadMoreApps(CBError.CBImpressionError error);

    boolean shouldDisplayLoadingViewForMoreApps();

    void didFailToRecordClick(String uri, CBError.CBClickError error);
}
