// Stand-in for the ironSource SDK (an ad service): a load with a non-empty placement name succeeds, an empty one fails.

package com.ironsource.mediationsdk;

/**
 * The real listener passes an IronSourceError on failure and also has show-succeeded, show-failed
 * and clicked callbacks.
 */
public interface InterstitialListener {
    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(String message);

    void onInterstitialAdOpened();

    void onInterstitialAdClosed();
}
