/*
 * Chartboost delegate that shows the "Tank League" interstitial as soon as one is cached, while a
 * flag set by enableInterstitials and disableInterstitials allows it. The same flag decides
 * whether "Tank League" may be displayed, while every other location is always allowed. Most other
 * callbacks are empty or return true, so requests and display go ahead unhindered. A failed load
 * for "Tank League" clears the Chartboost cache.
 */
package com.dl.tank;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Chartboost.CBAgeGateConfirmation;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

class InterstitialListener implements ChartboostDelegate {
    /**
     * Starts true, so interstitials are shown until disableInterstitials is called.
     */
    private boolean interstitialEnabled = true;
    final PocketTank tank;

    InterstitialListener(PocketTank tank) {
        this.tank = tank;
    }


	public void enableInterstitials() {
		this.interstitialEnabled = true;
	}

	public void disableInterstitials() {
		this.interstitialEnabled = false;
	}

    @Override
    public boolean shouldDisplayMoreApps() {
        return true;
    }

    @Override
    public void didClickMoreApps() {
    }

    @Override
    public void didClickInterstitial(String location) {
    }

    @Override
    public void didCloseInterstitial(String location) {
    }

    @Override
    public void didDismissInterstitial(String location) {
    }

    @Override
    public void didDismissMoreApps() {
    }

    @Override
    public void didShowMoreApps() {
    }

    @Override
    public boolean shouldRequestMoreApps() {
        return true;
    }

    @Override
    public boolean shouldRequestInterstitial(String location) {
        return true;
    }

    @Override
    public boolean shouldRequestInterstitialsInFirstSession() {
        return true;
    }

    @Override
    public boolean shouldPauseClickForConfirmation(CBAgeGateConfirmation callback) {
        return true;
    }

    @Override
    public void didShowInterstitial(String location) {

    }

    /**
     * Whatever location was cached, the call shows "Tank League", and only while the flag is set.
     */
    @Override
    public void didCacheInterstitial(String location) {
    	DebugLog.log("didCacheInterstitial: " + location);
        if(interstitialEnabled) {
        	Chartboost.sharedChartboost().showInterstitial("Tank League");
        }
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
    	// Only "Tank League" failures clear the cache; failures at other locations are just
    	// logged.
    	DebugLog.log(String.format("didFailToLoadInterstitial: '%s' '%s'", location, error.name()));
    	/*
    	 * チャートブーストのロード失敗時にキャッシュをクリアする
    	 */
    	if(location.equals("Tank League")) {
    		Chartboost.sharedChartboost().clearCache();
    	}
    }

    @Override
    public boolean shouldDisplayInterstitial(String location) {
        // Only the "Tank League" location follows the flag, so disabling it never blocks other
        // locations.
        if(location.equals("Tank League")) {
        	return interstitialEnabled;
        }
        else {
            return true;
        }
   	
    }

    @Override
    public void didCacheMoreApps() {

    }

    @Override
    public void didFailToLoadMoreApps(CBError.CBImpressionError error) {

    }

    @Override
    public boolean shouldDisplayLoadingViewForMoreApps() {
        return true;
    }

    @Override
    public void didFailToRecordClick(String uri, CBError.CBClickError error) {

    }

}
