/*
 * Exposes the config's disabled switch to the rest of the SDK.
 */
package me.garrevo.cheshmakplussdk.core;

public class SdkStatus {
    /** The config's switch: "disabled" true turns every ad off. */
    public static boolean isDisabled() {
        return RemoteConfig.getInstance().isDisabled();
    }
}
