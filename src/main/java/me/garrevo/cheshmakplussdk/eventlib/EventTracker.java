/*
 * Builds one JSON object per event and hands it to a background thread that posts it to apiRoot
 * followed by "events". Each event merges the caller's parameter objects, then adds the type,
 * network, ad type, package, version and test-mode fields. init must run before getInstance
 * returns anything other than null. trackWithPayload and sendEvent both pass their arguments
 * straight to track.
 */
package me.garrevo.cheshmakplussdk.eventlib;

import android.content.Context;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.network.ParallelLoader;

/**
 * Posts the SDK's events to the ad backend as JSON, one after another off the main thread.
 */
public class EventTracker {
    /**
     * Null until init runs. Each call to init replaces it with a new tracker, and that tracker has
     * its own executor.
     */
    private static EventTracker instance;
    private final String apiRoot;
    /**
     * A single worker thread, so events are posted one at a time in the order track was called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public enum EventType {
        latency("latency"),
        Click("click"),
        Show("show");
        private final String value;

        EventType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private EventTracker(String apiRoot) {
        this.apiRoot = apiRoot;
    }

    /** The system property "garrevoplus.api" points the SDK at another backend. */
    public static void init(Context context, String apiRoot) {
        // When the property is set, the apiRoot argument is ignored. The root is joined to
        // "events" with no separator, so it must end with a slash.
        instance = new EventTracker(System.getProperty("garrevoplus.api", apiRoot));
    }

    public static EventTracker getInstance() {
        return instance;
    }

    public String getApiRoot() {
        return apiRoot;
    }

    /**
     * Wraps one key-value pair in a new object. If put fails, the error is logged and an empty
     * object is returned.
     */
    public JSONObject param(String key, Object value) {
        JSONObject param = new JSONObject();
        try {
            param.put(key, value);
        } catch (JSONException e) {
            Logger.error("EventTracker", "bad param " + key, e);
        }
        return param;
    }

    public void trackWithPayload(String type, String network, String adType, JSONObject payload) {
        track(type, network, adType, payload);
    }

    /** A creative's own event, under its own label. */
    public void sendEvent(String label, String network, String adType, JSONObject payload) {
        track(label, network, adType, payload);
    }

    public void track(String type, String network, String adType, JSONObject... params) {
        final JSONObject event = new JSONObject();
        try {
            // A later param overwrites an earlier one that uses the same key. The fixed fields
            // below then overwrite any param named type, network, adType, package, version or
            // testMode.
            for (JSONObject param : params) {
                for (Iterator<String> keys = param.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    event.put(key, param.get(key));
                }
            }
            event.put("type", type).put("network", network).put("adType", adType)
                    .put("package", GarrevoPlus.packageName).put("version", GarrevoPlus.appVersion)
                    .put("testMode", GarrevoPlus.isTestMode());
        } catch (JSONException e) {
            // A failed put is only logged; the partly built event is still sent.
            Logger.error("EventTracker", "bad event " + type, e);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the worker thread. Any failure here is logged and nothing more, so a
                    // lost event is never retried.
                    ParallelLoader.request(apiRoot + "events", event.toString());
                } catch (Exception e) {
                    Logger.error("EventTracker", "event not sent", e);
                }
            }
        });
    }
}
