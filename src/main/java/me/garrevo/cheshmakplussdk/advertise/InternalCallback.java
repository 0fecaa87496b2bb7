/*
 * Receives each adapter's load, failure, click and show reports, tagged with the network name,
 * such as "admob" or "chsh", that the adapter gave NetworkAdapter.
 */
package me.garrevo.cheshmakplussdk.advertise;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * How a network's adapter reports to the ad's waterfall, under the network's name.
 */
public interface InternalCallback {
    void onLoaded(String network, @Nullable JSONObject payload);

    void onLoadFailed(String network, String message);

    void onClicked(String network, @Nullable JSONObject payload);

    void onShown(String network);
}
