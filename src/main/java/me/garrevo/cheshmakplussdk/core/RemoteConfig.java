/*
 * Serves the ad settings from the JSON config held in ConfigHolder, with defaults when a key or
 * the whole config is missing. refresh seeds ConfigHolder from the SharedPreferences copy, then a
 * background thread fetches a new config; on success the main thread stores it, installs it and
 * asks every registered ad to reload through RefreshAds. Network lists are JSON array strings,
 * replaced by a one-entry list in test or control mode.
 */
package me.garrevo.cheshmakplussdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.network.ParallelLoader;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;
import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigHolder;

/**
 * The ad backend's config: each value under the key named as its getter without get/is. The last
 * config fetched is kept in SharedPreferences and used from the next start on until a new one arrives.
 */
public class RemoteConfig {
    private static final RemoteConfig instance = new RemoteConfig();
    /**
     * Lets the fetched config be stored, installed and announced on the main thread, where the ads
     * reload.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RemoteConfig getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return GarrevoPlus.applicationContext.getSharedPreferences("garrevo_plus_config", Context.MODE_PRIVATE);
    }

    /**
     * Takes up the kept config when none is held yet, then fetches a new one off the main thread. The
     * request starts once the main thread is free, as the API root is handed to EventTracker after
     * this call.
     */
    public void refresh() {
        String kept = preferences().getString("config", null);
        // The kept copy is used only when no config is held, so it never overwrites one already
        // fetched in this process.
        if (ConfigHolder.getInstance().getConfig() == null && kept != null) {
            try {
                ConfigHolder.getInstance().setConfig(new JSONObject(kept));
            } catch (JSONException e) {
                // An unreadable copy is logged and skipped; the fetch below still runs.
                Logger.error("RemoteConfig", "kept config unreadable", e);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetch();
                    }
                }).start();
            }
        });
    }

    private void fetch() {
        try {
            // Any failure, from the network or an answer that is not a JSON object, is logged and
            // leaves the current config in place.
            final JSONObject config = new JSONObject(ParallelLoader.request(EventTracker.getInstance().getApiRoot()
                    + "config?package=" + GarrevoPlus.packageName + "&version=" + GarrevoPlus.appVersion, null));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Saved for the next start, then installed, and only then are the ads told to
                    // reload, so they read the new values.
                    preferences().edit().putString("config", config.toString()).apply();
                    ConfigHolder.getInstance().setConfig(config);
                    RefreshAds.refresh();
                }
            });
        } catch (Exception e) {
            Logger.error("RemoteConfig", "config not fetched", e);
        }
    }

    private JSONObject config() {
        JSONObject config = ConfigHolder.getInstance().getConfig();
        // A missing config reads as empty, so every getter below returns its default: empty
        // strings, false, or the numbers given.
        return config == null ? new JSONObject() : config;
    }

    /** While test or control mode is on, every list is the one network that was set. */
    private String networks(String key) {
        if (GarrevoPlus.isTestMode() || isControlModeEnabled()) {
            // The list holds one object whose name is GarrevoPlus.getNetwork() as a string, so
            // every list has exactly one entry.
            return "[{\"name\":\"" + GarrevoPlus.getNetwork() + "\"}]";
        }
        // Returns the raw JSON array text, or an empty string when the key is absent.
        return config().optString(key);
    }

    public String getBannerProviders() {
        return networks("bannerProviders");
    }

    public String getInterstitialNetworks() {
        return networks("interstitialNetworks");
    }

    public String getMrecNetworks() {
        return networks("mrecNetworks");
    }

    public String getAdUnitId() {
        return config().optString("adUnitId");
    }

    public String getInterstitialAdUnitId() {
        return config().optString("interstitialAdUnitId");
    }

    public String getMrecAdUnitId() {
        return config().optString("mrecAdUnitId");
    }

    public String getRewardedAdUnitId() {
        return config().optString("rewardedAdUnitId");
    }

    public long getBannerTimeout() {
        // Timeouts default to 10000 ms, ten seconds, when the key is absent.
        return config().optLong("bannerTimeout", 10000);
    }

    public long getInterstitialTimeout() {
        return config().optLong("interstitialTimeout", 10000);
    }

    public long getMrecTimeout() {
        return config().optLong("mrecTimeout", 10000);
    }

    public long getShowInterval() {
        // Defaults to 60000 ms, one minute; maxShowCount below defaults to 3.
        return config().optLong("showInterval", 60000);
    }

    public int getMaxShowCount() {
        return config().optInt("maxShowCount", 3);
    }

    public boolean isControlModeEnabled() {
        // Absent means false; when true, networks returns the set network for every list.
        return config().optBoolean("controlMode");
    }

    public boolean isDisabled() {
        return config().optBoolean("disabled");
    }
}
