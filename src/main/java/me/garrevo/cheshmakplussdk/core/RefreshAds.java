/*
 * Keeps a process-wide list of refresh callbacks and calls each of them on refresh.
 */
package me.garrevo.cheshmakplussdk.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads registered here reload when a new config arrives or the ad network changes.
 */
public class RefreshAds {
    private static final List<RefreshCallback> callbacks = new ArrayList<>();

    public static void addRefreshCallback(RefreshCallback callback) {
        callbacks.add(callback);
    }

    public static void refresh() {
        // Iterates over a copy, so a callback that registers another during the refresh does not
        // break the loop.
        for (RefreshCallback callback : new ArrayList<>(callbacks)) {
            callback.onRefresh();
        }
    }
}
