package com.appodeal.ads;

/**
 * Stand-in for the ad service's interstitial callbacks (see README, stubs/).
 */
public interface InterstitialCallbacks {
    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialFailedToLoad();

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialClosed();
}
