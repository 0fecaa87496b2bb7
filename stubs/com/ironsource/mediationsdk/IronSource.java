// Stand-in for the ironSource SDK (an ad service): a load with a non-empty placement name succeeds, an empty one fails.
// A loaded banner holds one plain blue block; a shown interstitial is a full-screen dialog, opened
// when it shows and closed when it is dismissed.

package com.ironsource.mediationsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class IronSource {
    private static InterstitialListener interstitialListener;
    private static Activity interstitialActivity;
    private static boolean interstitialReady;

    /**
     * The real createBanner also takes a banner size, while here every banner is 320 by 50 dp.
     */
    public static IronSourceBannerLayout createBanner(Activity activity) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, final String placementName) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementName == null || placementName.isEmpty()) {
                    banner.listener.onBannerAdLoadFailed("no placement name");
                    return;
                }
                View ad = new View(banner.getContext());
                ad.setBackgroundColor(Color.rgb(33, 150, 243));
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        banner.listener.onBannerAdClicked();
                    }
                });
                float density = banner.getResources().getDisplayMetrics().density;
                banner.addView(ad, new FrameLayout.LayoutParams((int) (320 * density), (int) (50 * density)));
                banner.listener.onBannerAdLoaded();
            }
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * The real loadInterstitial takes no arguments and needs IronSource.init first, while this
     * stub keeps the activity for showInterstitial and judges readiness from the placement name
     * alone.
     */
    public static void loadInterstitial(Activity activity, final String placementName) {
        interstitialActivity = activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = placementName != null && !placementName.isEmpty();
                if (interstitialReady) {
                    interstitialListener.onInterstitialAdReady();
                } else {
                    interstitialListener.onInterstitialAdLoadFailed("no placement name");
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        Dialog dialog = new Dialog(interstitialActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                interstitialListener.onInterstitialAdClosed();
            }
        });
        dialog.show();
        interstitialListener.onInterstitialAdOpened();
    }
}
