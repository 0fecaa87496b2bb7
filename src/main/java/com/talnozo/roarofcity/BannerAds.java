/*
 * Shows and removes a banner ad for the game and reports its load, open and failure events back to
 * the game as async events. Initialize stores the current activity and posts creation of the ad to
 * RunnerActivity.ViewHandler. The banner joins the activity's content only when its onAdLoaded
 * callback fires, placed by the requested position. removeBannerAds posts a scan of that content
 * that detaches one banner. Both methods share the static fields, and errors are logged rather
 * than thrown.
 */
package com.talnozo.roarofcity;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import me.garrevo.cheshmakplussdk.advertise.BannerCallback;
import me.garrevo.cheshmakplussdk.advertise.GarrevoBannerAd;

public class BannerAds {
    private static final String DEBUG_TAG = "garrevo_gms";
    private static final String EVENT_TAG = "BANNER";
    /**
     * Both methods write this before posting, and the posted code reads it only when it runs, so
     * it uses whichever activity the latest call stored.
     */
    public static Activity activity;
    /**
     * Each Initialize call replaces this field, but a banner already added to the content stays
     * there.
     */
    public static GarrevoBannerAd garrevoBannerAd;

    public static void Initialize(final String adPosition) {
        try {
            activity = RunnerActivity.CurrentActivity;
            RunnerActivity.ViewHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        garrevoBannerAd = new GarrevoBannerAd(activity);
                        garrevoBannerAd.setCallback(new BannerCallback() {
                            @Override
                            public void onAdLoaded() {
                                // Ad loaded
                                Log.i(DEBUG_TAG,"onAdLoaded BannerCallback");
                                // adPosition must be non-null here. "top" gives top-centre and
                                // "center" gives centre, while any other string, such as "left",
                                // falls through to bottom-centre.
                                if (adPosition.equals("top")){
                                    garrevoBannerAd.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                                }else if (adPosition.equals("center")){
                                    garrevoBannerAd.setGravity(Gravity.CENTER);
                                }else {
                                    garrevoBannerAd.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                                }
                                // The view is added only after a successful load, so a failed load
                                // leaves the screen unchanged.
                                activity.addContentView(garrevoBannerAd, new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                // The game receives a map with type "BANNER" and result
                                // "onAdLoaded".
                                GmGarrevo.ReturnAsync(EVENT_TAG,"onAdLoaded");
                            }

                            @Override
                            public void onAdClosed() {
                                // Ad Closed on user request
                            }

                            @Override
                            public void onAdOpened() {
                                // Ad opened successfully
                                Log.i(DEBUG_TAG,"onAdOpened BannerCallback");
                                GmGarrevo.ReturnAsync(EVENT_TAG,"onAdOpened");
                            }

                            // A failure is reported, but no view is added and no retry is made.
                            @Override
                            public void onAdFailedToLoad() {
                                // Ad couldn't load
                                Log.i(DEBUG_TAG,"onAdFailedToLoad BannerCallback");
                                GmGarrevo.ReturnAsync(EVENT_TAG,"onAdFailedToLoad");
                            }
                        });

                    }catch (Exception ex){
                        Log.i(DEBUG_TAG,ex.toString());
                    }
                }
            });
        }catch (Exception ex){
            Log.i(DEBUG_TAG,ex.toString());
        }
    }

    public static void removeBannerAds() {
        try {
            activity = RunnerActivity.CurrentActivity;
            RunnerActivity.ViewHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        final ViewGroup contentView = activity.findViewById(android.R.id.content);
                        final int contentCount = contentView.getChildCount();
                        int index = -1;
                        // The scan runs only when the content holds more than one child; otherwise
                        // index stays -1 and nothing is removed.
                        if (contentCount > 1) {
                            for (int i = 0; i < contentCount; i++) {
                                View view = contentView.getChildAt(i);
                                // The last match wins. With children [game view, banner, banner],
                                // index ends at 2 and only that one is removed, so each call
                                // removes at most one banner.
                                if (view instanceof GarrevoBannerAd) {
                                    index = i;
                                }
                            }
                        }
                        if (index > 0) {
                            contentView.removeViewAt(index);
                        }
                    }catch (Exception ex){
                        Log.i(DEBUG_TAG,ex.toString());
                    }
                }
            });
        }catch (Exception ex){
            Log.i(DEBUG_TAG,"error removeBannerAds() "+ex.toString());
        }
    }
}
