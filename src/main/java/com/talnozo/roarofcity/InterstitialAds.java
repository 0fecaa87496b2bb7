/*
 * Loads an interstitial ad and shows it on request, reporting load, open and failure events to the
 * game. Initialize stores the current activity and posts creation of the ad, with its callback, to
 * RunnerActivity.ViewHandler. show posts a check that displays the ad only if it has loaded.
 * Errors are logged, not thrown.
 */
package com.talnozo.roarofcity;

import android.app.Activity;
import android.util.Log;

import me.garrevo.cheshmakplussdk.advertise.GarrevoInterstitialAd;
import me.garrevo.cheshmakplussdk.advertise.InterstitialCallback;

public class InterstitialAds {

    private static final String DEBUG_TAG = "garrevo_gms";
    private static final String EVENT_TAG= "INTERSTITIAL";

    public static Activity activity;
    public static GarrevoInterstitialAd garrevoInterstitialAd;

    public static void Initialize() {
        try {
            activity = RunnerActivity.CurrentActivity;
            RunnerActivity.ViewHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Each call builds a new ad and replaces the static field, and its events
                        // reach the game with type "INTERSTITIAL".
                        garrevoInterstitialAd = new GarrevoInterstitialAd(activity, new InterstitialCallback() {
                            @Override
                            public void onAdLoaded() {
                                // Ad loaded
                                Log.i(DEBUG_TAG,"onAdLoaded InterstitialCallback");
                                GmGarrevo.ReturnAsync(EVENT_TAG,"onAdLoaded");
                            }

                            // Closing sends no event to the game.
                            @Override
                            public void onAdClosed() {
                                // Ad Closed on user request
                            }

                            @Override
                            public void onAdOpened() {
                                // Ad opened successfully
                                Log.i(DEBUG_TAG,"onAdOpened InterstitialCallback");
                                GmGarrevo.ReturnAsync(EVENT_TAG,"onAdOpened");
                            }

                            @Override
                            public void onAdFailedToLoad() {
                                // Ad couldn't load
                                Log.i(DEBUG_TAG,"onAdFailedToLoad InterstitialCallback");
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

    public static void show() {
        try {
            // activity is null only before any Initialize call. In that case show starts loading
            // and returns without displaying anything, so the game has to call show again, for
            // example after the "onAdLoaded" event.
            if(activity == null) {
                Initialize();
                return;
            }
            activity = RunnerActivity.CurrentActivity;
            RunnerActivity.ViewHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        // If the posted creation has not run yet or has failed, the field is null
                        // and the resulting exception is caught and logged below. An ad that has
                        // not loaded is skipped without any event.
                        if (garrevoInterstitialAd.isLoaded()) {
                            garrevoInterstitialAd.show();
                        }
                    }catch (Exception ex){
                        Log.i(DEBUG_TAG,ex.toString());
                    }
                }
            });
        }catch (Exception ex){
            Log.i(DEBUG_TAG,ex.toString());
        }
    }

}
