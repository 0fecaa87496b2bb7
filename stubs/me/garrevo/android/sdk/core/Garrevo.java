// Stand-in for the Garrevo tracker SDK: the device id and its tags, kept in SharedPreferences.

package me.garrevo.android.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import me.garrevo.android.sdk.core.network.GarrevoCallback;

public class Garrevo {
    private static Context context;

    public static void with(Context context) {
        Garrevo.context = context.getApplicationContext();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("garrevo_tracker", Context.MODE_PRIVATE);
    }

    /** An empty appKey gives a null id; any other gets the id kept from an earlier start, or a new one. */
    public static void initTracker(String appKey, final GarrevoCallback callback) {
        String id = null;
        if (!appKey.isEmpty()) {
            id = preferences(context).getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences(context).edit().putString("id", id).apply();
            }
        }
        final String garrevoId = id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onGarrevoIdReceived(garrevoId);
            }
        });
    }

    public static void sendTag(String tag) {
        Set<String> tags = new HashSet<>(preferences(context).getStringSet("tags", new HashSet<String>()));
        tags.add(tag);
        preferences(context).edit().putStringSet("tags", tags).apply();
    }

    public static void deleteTag(String tag) {
        Set<String> tags = new HashSet<>(preferences(context).getStringSet("tags", new HashSet<String>()));
        tags.remove(tag);
        preferences(context).edit().putStringSet("tags", tags).apply();
    }

    public static String getGarrevoID(Context context) {
        String id = preferences(context).getString("id", null);
        if (id == null) {
            throw new IllegalStateException("Garrevo tracker is not started");
        }
        return id;
    }
}
