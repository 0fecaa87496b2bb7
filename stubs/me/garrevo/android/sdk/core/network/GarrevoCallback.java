package me.garrevo.android.sdk.core.network;

// Stand-in for the Garrevo tracker SDK's id callback.

public interface GarrevoCallback {
    void onGarrevoIdReceived(String garrevoId);
}
