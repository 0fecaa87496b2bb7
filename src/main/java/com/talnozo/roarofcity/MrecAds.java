/*
 * Shows and removes an MREC ad for the game and passes its load, open and failure events to the
 * game as async events of type "MREC". Initialize stores the current activity and posts creation
 * of the ad to RunnerActivity.ViewHandler. The ad view is attached to the activity's content only
 * inside its onAdLoaded callback, positioned by the requested placement. removeMrecAds posts a
 * scan of the content that detaches one MREC view. The static activity and ad fields are shared by
 * both methods, and exceptions are only logged.
 */
package com.talnozo.roarofcity;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import me.garrevo.cheshmakplussdk.advertise.GarrevoMrecAd;
import me.garrevo.cheshmakplussdk.advertise.MrecCallback;

public class MrecAds {

    private static final String DEBUG_TAG = "garrevo_gms";
    private static final String EVENT_TAG = "MREC";

    /**
     * The posted code reads this field when it runs rather than when it was posted, so a later
     * call from either method changes which activity it uses.
     */
    public static Activity activity;
    /**
     * It is overwritten on every Initialize call, and views added by earlier calls remain in the
     * content.
     */
    public static GarrevoMrecAd garrevoMrecAd;

    public static void Initialize(final String adPosition) {
        try {
            activity = RunnerActivity.CurrentActivity;
            RunnerActivity.ViewHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        garrevoMrecAd = new GarrevoMrecAd(activity);
                        garrevoMrecAd.setCallback(new MrecCallback() {
                            @Override
                            public void onAdLoaded() {
                                // Ad loaded
                                Log.i(DEBUG_TAG,"onAdLoaded MRECCallback");
                                // adPosition must not be null. "top" maps to top-centre and
                                // "center" to centre, and every other value, e.g. "bottom" or
                                // "right", maps to bottom-centre.
                                if (adPosition.equals("top")){
                                    garrevoMrecAd.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                                }else if (adPosition.equals("center")){
                                    garrevoMrecAd.setGravity(Gravity.CENTER);
                                }else {
                                    garrevoMrecAd.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                                }
                                // The view is added only once loading succeeds, so a failed load
                                // adds nothing to the screen.
                                activity.addContentView(garrevoMrecAd, new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                GmGarrevo.ReturnAsync(EVENT_TAG,"onAdLoaded");
                            }

                            @Override
                            public void onAdClosed() {
                                // Ad Closed on user request
                            }

                            @Override
                            public void onAdOpened() {
                                // Ad opened successfully
                                Log.i(DEBUG_TAG,"onAdOpened MRECCallback");
                                GmGarrevo.ReturnAsync(EVENT_TAG,"onAdOpened");
                            }

                            // Failure sends "onAdFailedToLoad" to the game, with no view added and
                            // no new load attempted.
                            @Override
                            public void onAdFailedToLoad() {
                                // Ad couldn't load
                                Log.i(DEBUG_TAG,"onAdFailedToLoad MRECCallback");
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

    public static void removeMrecAds() {
        try {
            activity = RunnerActivity.CurrentActivity;
            RunnerActivity.ViewHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        final ViewGroup contentView = activity.findViewById(android.R.id.content);
                        final int contentCount = contentView.getChildCount();
                        int index = -1;
                        // The scan runs only when the content has two or more children; with
                        // fewer, index keeps -1 and no view is removed.
                        if (contentCount > 1) {
                            for (int i = 0; i < contentCount; i++) {
                                View view = contentView.getChildAt(i);
                                // Later matches overwrite earlier ones. For children [game view,
                                // mrec, mrec], index becomes 2 and only that view is removed,
                                // leaving one MREC for the next call.
                                if (view instanceof GarrevoMrecAd) {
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
            Log.i(DEBUG_TAG,"error removeMRECAds() "+ex.toString());
        }
    }

}
