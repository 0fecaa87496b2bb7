// Stand-in for the Unity Ads SDK (an ad service): a load with a non-empty placement id succeeds, an empty one fails.
// A shown ad is a full-screen dialog: started when it shows, complete when it is dismissed.

package com.unity3d.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    listener.onUnityAdsFailedToLoad(placementId, "no placement id");
                } else {
                    listener.onUnityAdsAdLoaded(placementId);
                }
            }
        });
    }

    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Here any dismissal counts as complete, while the real SDK's completion state
                // tells a skipped ad from a finished one.
                listener.onUnityAdsShowComplete(placementId);
            }
        });
        dialog.show();
        listener.onUnityAdsShowStart(placementId);
    }
}
