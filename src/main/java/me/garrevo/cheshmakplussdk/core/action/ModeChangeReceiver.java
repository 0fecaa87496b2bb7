/*
 * Applies a network code from a broadcast to the SDK through SyncService.apply.
 */
package me.garrevo.cheshmakplussdk.core.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.garrevo.cheshmakplussdk.core.SyncService;

/**
 * The manager's "com.andrx.manager.control.mode" broadcast names the network in its "network" extra.
 */
public class ModeChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String network = intent.getStringExtra("network");
        // Broadcasts without the extra are ignored.
        if (network != null) {
            SyncService.apply(network);
        }
    }
}
