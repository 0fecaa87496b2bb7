/*
 * Keeps one process-wide instance whose preferences hold the interstitial cap's counters; init
 * must be called before getInstance returns anything but null. It also lets an ad's request
 * trigger a config fetch when none has arrived yet, and reports whether the device is supported.
 */
package me.garrevo.cheshmakplussdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import me.garrevo.cheshmakplussdk.core.utils.DeviceInfo;
import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigHolder;

/**
 * The SDK's state on this device: whether ads may load, and the interstitial cap's show count and
 * the time it was last reset, kept in SharedPreferences.
 */
public class SdkInitializer {
    private static SdkInitializer instance;
    private final SharedPreferences preferences;

    private SdkInitializer(Context context) {
        // The application context is used, so the instance does not hold on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("garrevo_plus_sdk", Context.MODE_PRIVATE);
    }

    public static SdkInitializer init(Context context) {
        // Later calls ignore their context and return the first instance.
        if (instance == null) {
            instance = new SdkInitializer(context);
        }
        return instance;
    }

    public static SdkInitializer getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return DeviceInfo.supported;
    }

    /** An ad asking for a load while no config is known yet asks the backend for one again. */
    public void onAdRequested() {
        if (ConfigHolder.getInstance().getConfig() == null) {
            RemoteConfig.getInstance().refresh();
        }
    }

    public int getShowCount() {
        // Nothing stored yet reads as a count of zero, and lastResetTime below as 0 ms.
        return preferences.getInt("showCount", 0);
    }

    public void setShowCount(int showCount) {
        preferences.edit().putInt("showCount", showCount).apply();
    }

    public long getLastResetTime() {
        return preferences.getLong("lastResetTime", 0);
    }

    public void setLastResetTime(long lastResetTime) {
        preferences.edit().putLong("lastResetTime", lastResetTime).apply();
    }
}
