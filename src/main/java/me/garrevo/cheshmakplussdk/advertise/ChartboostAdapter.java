/*
 * Caches and shows a Chartboost interstitial, reporting through NetworkAdapter under the name
 * "ch". load stores the location that isLoaded and show later reuse, so it must run first; the
 * delegate it installs is set on Chartboost as a whole, so each load replaces the previous one.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

import me.garrevo.cheshmakplussdk.core.RemoteConfig;

/**
 * Chartboost: interstitial, the ad unit id serving as the location.
 */
public class ChartboostAdapter extends NetworkAdapter {
    private String location;

    public ChartboostAdapter() {
        super("ch");
    }

    public void load(Activity activity, InterstitialCallback callback, InternalCallback listener) {
        startInterstitial(callback, listener);
        location = RemoteConfig.getInstance().getInterstitialAdUnitId();
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didCacheInterstitial(String location) {
                interstitialLoaded();
            }

            @Override
            public void didFailToLoadInterstitial(String location, String error) {
                interstitialFailed(error);
            }

            @Override
            public void didDisplayInterstitial(String location) {
                interstitialOpened();
            }

            @Override
            public void didCloseInterstitial(String location) {
                interstitialClosed();
            }
        });
        Chartboost.cacheInterstitial(activity, location);
    }

    public boolean isLoaded(Activity activity, InterstitialCallback callback) {
        // Ready only when the delegate has reported a cache and Chartboost also holds an
        // interstitial for the stored location at call time.
        return loaded && Chartboost.hasInterstitial(location);
    }

    public void show(Activity activity, InterstitialCallback callback) {
        interstitialCallback = callback;
        Chartboost.showInterstitial(location);
    }
}
