package com.talnozo.roarofcity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.yoyogames.runner.RunnerJNILib;

import me.garrevo.android.sdk.core.Garrevo;
import me.garrevo.android.sdk.core.network.GarrevoCallback;
import me.garrevo.cheshmakplussdk.advertise.GarrevoBannerAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoInterstitialAd;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;

/**
 * Application class that starts Garrevo tracking and passes the game's ad calls on to the ad
 * classes.
 */
public class GmGarrevo extends RunnerApplication {

    private static final String DEBUG_TAG = "garrevo_gms";

    private static final int EVENT_OTHER_SOCIAL = 70;

    private static GarrevoBannerAd garrevoBannerAd;
    private static GarrevoInterstitialAd garrevoInterstitialAd;

    @Override
    public void onCreate() {
        // The runner application finishes its own setup before Garrevo starts.
        super.onCreate();
        // Garrevo initializing
        try {
            Garrevo.with(this);
            // appKey comes from the manifest meta-data. With no meta-data or no appKey entry the
            // tracker is not started and no GarrevoId event is sent.
            final ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                String appKey = ai.metaData.getString("appKey");
                if (appKey != null) {
                    Garrevo.initTracker(appKey, new GarrevoCallback() {
                        @Override
                        public void onGarrevoIdReceived(String garrevoId) {
                            if (garrevoId != null) {
                                Log.i(DEBUG_TAG, garrevoId);
                                // The id reaches the game as type "GarrevoId". A null id is only
                                // logged.
                                ReturnAsync("GarrevoId",garrevoId);
                            } else {
                                Log.i(DEBUG_TAG, "garrevoId is null");
                            }
                        }
                    });
                }
            }

            // This try is nested so a GarrevoPlus failure is logged without undoing the tracker
            // set up above.
            try {
                GarrevoPlus.with(this);
                Log.i(DEBUG_TAG, "GarrevoPlus is running");
            } catch (Exception cpEx) {
                Log.i(DEBUG_TAG, "GarrevoPlus not included! ");
            }
        }catch (Exception ex){
            Log.i(DEBUG_TAG,ex.toString());
        }
    }

    /**
     * Errors are logged, not thrown, so the game keeps running when GarrevoPlus is absent.
     */
    public void setTestMode(){
        Log.i(DEBUG_TAG, "try setTestMode()");
        try {
            GarrevoPlus.setTestMode(true);
            Log.i(DEBUG_TAG, "GarrevoPlus testMode is running");

        } catch (Exception cpEx) {
            Log.i(DEBUG_TAG, "setTestMode GarrevoPlus not included! ");
        }
    }

    public void sendTag(String tag){
        Garrevo.sendTag(tag);
    }
    public void deleteTag(String tag){
        Garrevo.deleteTag(tag);
    }
    public String getGarrevoID(){
        try {
            return Garrevo.getGarrevoID(RunnerActivity.CurrentActivity);
        }catch (Exception ex){
            Log.i(DEBUG_TAG,ex.toString());
            // On any exception the game receives an empty string instead of an error.
            return "";
        }
    }
    public void initializeBannerAds(String adPosition){
        BannerAds.Initialize(adPosition);
    }
    public void removeBannerAds(){
        BannerAds.removeBannerAds();
    }
    public void initializeMrecAds(String adPosition){
        MrecAds.Initialize(adPosition);
    }
    public void removeMrecAds(){
        MrecAds.removeMrecAds();
    }
    public void initializeInterstitialAds(){
        InterstitialAds.Initialize();
    }
    public void showInterstitialAds(){
        InterstitialAds.show();
    }
    public void initializeRewardedAd(){
        RewardedAd.Initialize();
    }
    public void showRewardedAd(){
        RewardedAd.show();
    }

    /**
     * Raises one async event in the game: a map holding "type" and "result" strings, sent with
     * event id EVENT_OTHER_SOCIAL (70).
     */
    public static void ReturnAsync(String type,String result) {
        int map = RunnerJNILib.jCreateDsMap(null, null, null);
        RunnerJNILib.DsMapAddString(map, "type", type);
        RunnerJNILib.DsMapAddString(map, "result", result);
        RunnerJNILib.CreateAsynEventWithDSMap(map, EVENT_OTHER_SOCIAL);
    }

}
