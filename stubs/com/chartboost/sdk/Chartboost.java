// Stand-in for the Chartboost SDK (an ad service): caching a non-empty location succeeds, an empty one fails.
// A shown interstitial is a full-screen dialog: displayed when it shows, closed when it is dismissed.

package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final Set<String> cached = new HashSet<>();
    private static ChartboostDelegate delegate;
    private static Activity activity;

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    /**
     * The real cacheInterstitial takes only the location and needs startWithAppId first, while
     * this stub takes an activity and keeps it for showInterstitial.
     */
    public static void cacheInterstitial(Activity activity, final String location) {
        Chartboost.activity = activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (location == null || location.isEmpty()) {
                    delegate.didFailToLoadInterstitial(location, "no location");
                } else {
                    cached.add(location);
                    delegate.didCacheInterstitial(location);
                }
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    public static void showInterstitial(final String location) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                delegate.didCloseInterstitial(location);
            }
        });
        dialog.show();
        delegate.didDisplayInterstitial(location);
    }
}
