/*
 * A lazily created, process-wide holder for the latest config JSON. getConfig returns null until
 * setConfig has been called, and GameTest.start waits on that to know config has arrived.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.config;

import org.json.JSONObject;

/**
 * Holds the ad backend's config once one is known, from this start or kept from an earlier one.
 */
public class ConfigHolder {
    private static ConfigHolder instance;
    /**
     * Replaced as a whole by setConfig; null means no config is known yet.
     */
    private JSONObject config;

    public static ConfigHolder getInstance() {
        if (instance == null) {
            instance = new ConfigHolder();
        }
        return instance;
    }

    public JSONObject getConfig() {
        return config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }
}
