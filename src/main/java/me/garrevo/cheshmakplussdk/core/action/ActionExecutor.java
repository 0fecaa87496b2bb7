/*
 * Opens the address in a creative's action with whatever app handles it, doing all the work in the
 * constructor.
 */
package me.garrevo.cheshmakplussdk.core.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.core.log.Logger;

/**
 * Runs a creative's action: {"url": ...} opens that address.
 */
public class ActionExecutor {
    public ActionExecutor(JSONObject action, Context context) {
        String url = action.optString("url");
        // optString yields an empty string for a missing url, so such an action does nothing.
        if (url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("ActionExecutor", "no activity for " + url, e);
        }
    }
}
