/*
 * Passes on the version number that GarrevoPlus reports for this SDK.
 */
package me.garrevo.cheshmakplussdk.core;

public class SdkVersion {
    public static int getVersion() {
        return GarrevoPlus.getGarrevoPlusVersionNumber();
    }
}
