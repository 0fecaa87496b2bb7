/*
 * The app's listener for a medium rectangle's load, failure, opening and closing.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface MrecCallback {
    void onAdLoaded();

    void onAdOpened();

    void onAdClosed();

    void onAdFailedToLoad();
}
