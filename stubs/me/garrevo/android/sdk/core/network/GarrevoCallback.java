// Stand-in for the Garrevo tracker SDK's id callback.

package me.garrevo.android.sdk.core.network;

public interface GarrevoCallback {
    void onGarrevoIdReceived(String garrevoId);
}
