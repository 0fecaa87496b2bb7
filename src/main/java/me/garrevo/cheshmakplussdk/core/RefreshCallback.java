/*
 * Called by RefreshAds.refresh so a registered ad can reload itself.
 */
package me.garrevo.cheshmakplussdk.core;

public interface RefreshCallback {
    void onRefresh();
}
