/*
 * Probes the classpath by class name to tell whether WebView can be loaded, because the SDK's own
 * network needs it.
 */
package me.garrevo.cheshmakplussdk.core.utils;

public class DependencyChecker {
    public static boolean isClassAvailable(String className) {
        try {
            // A missing class throws ClassNotFoundException, which is turned into false.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The SDK's own network shows its creatives in a WebView. */
    public static boolean isSupported() {
        return isClassAvailable("android.webkit.WebView");
    }
}
