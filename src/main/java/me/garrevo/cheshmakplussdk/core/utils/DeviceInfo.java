/*
 * Static device helpers: an API-level gate kept in supported, the app's own version code, and the
 * mobile carrier's name.
 */
package me.garrevo.cheshmakplussdk.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {
    /**
     * Stays false until checkSupport has run, so checkSupport must be called before anything reads
     * this field.
     */
    public static boolean supported;

    /** Creatives call back through @JavascriptInterface, which needs Android 4.2. */
    public static void checkSupport() {
        supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package manager cannot find the app's own package.
            return 0;
        }
    }

    public static String getCarrierName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string when the context has no telephony service, instead of throwing.
        return manager == null ? "" : manager.getNetworkOperatorName();
    }
}
