/*
 * Wraps AdmobAdapter's rewarded video for the app: the constructor starts the load when the AdMob
 * classes are present, and otherwise reports a failed load at once.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import me.garrevo.cheshmakplussdk.core.utils.DependencyChecker;

/**
 * A rewarded video through AdMob, with the config's rewarded ad unit id. Loading starts at once.
 */
public class GarrevoRewardedAd {
    private final AdmobAdapter admobAdapter = new AdmobAdapter();

    public GarrevoRewardedAd(Activity activity, RewardedCallback callback) {
        // Checked by class name, so an app without the AdMob library gets a failed load instead of
        // a missing-class error.
        if (DependencyChecker.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
            admobAdapter.loadRewarded(activity, callback);
        } else {
            callback.onRewardedVideoAdFailedToLoad();
        }
    }

    public boolean isLoaded() {
        return admobAdapter.isRewardedLoaded();
    }

    public void show() {
        admobAdapter.showRewarded();
    }
}
