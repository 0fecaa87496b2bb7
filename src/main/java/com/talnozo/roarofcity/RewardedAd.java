package com.talnozo.roarofcity;

import android.app.Activity;
import android.util.Log;

import me.garrevo.cheshmakplussdk.advertise.GarrevoRewardedAd;
import me.garrevo.cheshmakplussdk.advertise.RewardedCallback;

/**
 * Static bridge that holds one rewarded ad and forwards its callbacks to GmGarrevo under the
 * "REWARDED" tag.
 */
public class RewardedAd {
    private static final String EVENT_TAG = "REWARDED";
    private static final String DEBUG_TAG = "garrevo_gms";
    public static GarrevoRewardedAd garrevoRewardedAd;
    public static Activity activity;

    public static void Initialize() {
        try {
            // The activity is captured here, before the post, so the posted runnable builds the ad
            // with it. show() treats a null value as "not initialized".
            activity = RunnerActivity.CurrentActivity;
            // The ad is built later on the handler thread, so garrevoRewardedAd can still be null
            // when Initialize returns.
            RunnerActivity.ViewHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        garrevoRewardedAd = new GarrevoRewardedAd(activity, new RewardedCallback() {
                            @Override
                            public void onRewardedVideoAdLoaded() {
                                // Called when the rewarded video ad has been loaded
                                Log.i(DEBUG_TAG, "onAdLoaded RewardedCallback");
                                GmGarrevo.ReturnAsync(EVENT_TAG, "onAdLoaded");
                            }

                            @Override
                            public void onRewardedVideoAdOpened() {
                                // Called when the rewarded video ad has been opened
                                Log.i(DEBUG_TAG, "onAdOpened RewardedCallback");
                                GmGarrevo.ReturnAsync(EVENT_TAG, "onAdOpened");            }

                            // Closing the ad sends no event to GmGarrevo.
                            @Override
                            public void onRewardedVideoAdClosed() {
                                // Called when the rewarded video ad has been closed

                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad() {
                                // Called when failed to load the rewarded video ad
                                Log.i(DEBUG_TAG, "onAdFailedToLoad RewardedCallback");
                                GmGarrevo.ReturnAsync(EVENT_TAG, "onAdFailedToLoad");            }

                            @Override
                            public void onRewarded() {
                                // Called when the rewarded is given to the user who watched the video
                                Log.i(DEBUG_TAG, "onRewarded RewardedCallback");
                                GmGarrevo.ReturnAsync(EVENT_TAG, "onRewarded");            }
                        });

                    } catch (Exception e) {
                        Log.i(DEBUG_TAG, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.i(DEBUG_TAG, e.toString());
        }
    }

    /**
     * When activity is null, this call only initializes and shows nothing. The caller must call
     * again, for example after "onAdLoaded".
     */
    public static void show() {
        try {
            if(activity == null) {
                Initialize();
            }
            else {
                // This goes on the same handler as construction, so a show queued after Initialize
                // runs after the ad is created.
                RunnerActivity.ViewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An ad that is not loaded is skipped with no event. If construction
                            // failed, the resulting exception is caught and logged.
                            if (garrevoRewardedAd.isLoaded()) {
                                garrevoRewardedAd.show();
                            }
                        } catch (Exception e) {
                            Log.i(DEBUG_TAG, e.toString());
                        }
                    }
                });
            }

        } catch (Exception e) {
            Log.i(DEBUG_TAG, e.toString());
        }
    }
}
