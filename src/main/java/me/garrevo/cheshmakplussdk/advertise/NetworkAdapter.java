/*
 * Holds the state every network's adapter shares and the steps that turn a network's events into
 * reports. An interstitial load stores the callbacks with startInterstitial, then the network's
 * listener calls interstitialLoaded, interstitialFailed, interstitialOpened or interstitialClosed;
 * load and open tell the waterfall first and the app second. Banners go through bannerLoaded the
 * same way.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import me.garrevo.cheshmakplussdk.core.utils.ActivityTracker;

/**
 * What every network's adapter shares: it reports to the ad's waterfall under the network's name,
 * and to the interstitial's own callback, which may be null.
 */
abstract class NetworkAdapter {
    final String network;
    Context context;
    InterstitialCallback interstitialCallback;
    InternalCallback interstitialListener;
    /**
     * Set true by interstitialLoaded; some adapters' isLoaded return it as it is, others combine
     * it with the network's own readiness.
     */
    public boolean loaded = false;

    NetworkAdapter(String network) {
        this.network = network;
    }

    public void init(AttributeSet attrs, Context context) {
        // Keeps the context that host and AdmobAdapter's AdView fall back on; attrs is not read
        // here.
        this.context = context;
    }

    /** The activity to show in: the one handed over, else the banner's own, else the one in front. */
    Activity host(@Nullable Activity activity) {
        if (activity != null) {
            return activity;
        }
        return context instanceof Activity ? (Activity) context : ActivityTracker.getCurrentActivity();
    }

    void bannerLoaded(GarrevoBannerAd banner, View view, InternalCallback callback) {
        // The banner shows only the newly loaded view; the waterfall is told before the app's
        // optional BannerCallback.
        banner.removeAllViews();
        banner.addView(view);
        callback.onLoaded(network, null);
        if (banner.getBannerCallback() != null) {
            banner.getBannerCallback().onAdLoaded();
        }
    }

    void startInterstitial(@Nullable InterstitialCallback callback, InternalCallback listener) {
        interstitialCallback = callback;
        interstitialListener = listener;
    }

    void interstitialLoaded() {
        loaded = true;
        interstitialListener.onLoaded(network, null);
        if (interstitialCallback != null) {
            interstitialCallback.onAdLoaded();
        }
    }

    void interstitialFailed(String message) {
        // A failed load reaches only the waterfall; the app's callback is not told.
        interstitialListener.onLoadFailed(network, message);
    }

    void interstitialOpened() {
        interstitialListener.onShown(network);
        if (interstitialCallback != null) {
            interstitialCallback.onAdOpened();
        }
    }

    /**
     * Closing is not reported to the waterfall, only to the app's callback when one is set.
     */
    void interstitialClosed() {
        if (interstitialCallback != null) {
            interstitialCallback.onAdClosed();
        }
    }
}
