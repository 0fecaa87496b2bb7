/*
 * Fetches the network chosen on the ad backend for this app's package on a background thread, then
 * applies it on the main thread, where the ads reload. apply is also called directly by
 * ModeChangeReceiver with a network code.
 */
package me.garrevo.cheshmakplussdk.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.network.ParallelLoader;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

/**
 * Asks the ad backend which network this tester's app uses, and applies it.
 */
public class SyncService {
    public static void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String network = new JSONObject(ParallelLoader.request(EventTracker.getInstance().getApiRoot()
                            + "sync?package=" + GarrevoPlus.packageName, null)).getString("network");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            apply(network);
                        }
                    });
                } catch (Exception e) {
                    Logger.error("SyncService", "sync failed", e);
                }
            }
        }).start();
    }

    /** Sets the network with this code, if there is one, and reloads the ads with it. */
    public static void apply(String code) {
        for (GarrevoPlus.AdNetwork adNetwork : GarrevoPlus.AdNetwork.values()) {
            // Codes are compared exactly; a code no network has changes nothing and triggers no
            // reload.
            if (adNetwork.getCode().equals(code)) {
                GarrevoPlus.setNetwork(adNetwork);
                RefreshAds.refresh();
            }
        }
    }
}
