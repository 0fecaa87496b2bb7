/*
 * Four no-argument callbacks for a banner's load, open, close and load failure.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface BannerCallback {
    void onAdLoaded();

    void onAdOpened();

    void onAdClosed();

    void onAdFailedToLoad();
}
