/*
 * Loads AdMob banners, medium rectangles, interstitials and rewarded videos with the ad unit ids
 * from RemoteConfig, and turns AdMob's listener calls into the shared reports of NetworkAdapter.
 * Banners and MRECs get a fresh AdView on each load, which is put into the host view only after it
 * has loaded; failures and clicks of both go through ViewListener. The interstitial and rewarded
 * objects are kept in fields, so loadInterstitial or loadRewarded must run before the matching
 * isLoaded or show call, and each new load replaces the previous object.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import me.garrevo.cheshmakplussdk.core.RemoteConfig;

/**
 * AdMob: banner, MREC, interstitial and rewarded video.
 */
public class AdmobAdapter extends NetworkAdapter {
    /**
     * Set by loadInterstitial and replaced on each load; null until the first load, which
     * isInterstitialLoaded treats as not loaded.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set by loadRewarded; null until then, which isRewardedLoaded treats as not loaded.
     */
    private RewardedVideoAd rewardedVideoAd;

    public AdmobAdapter() {
        super("admob");
    }

    public void load(final GarrevoBannerAd banner, final InternalCallback callback) {
        // The AdView is created before the listener is set, so the anonymous listener can capture
        // it and hand it to bannerLoaded once AdMob reports success.
        final AdView adView = adView(banner, AdSize.BANNER, RemoteConfig.getInstance().getAdUnitId());
        adView.setAdListener(new ViewListener(callback) {
            @Override
            public void onAdLoaded() {
                bannerLoaded(banner, adView, callback);
            }
        });
        // An empty request; loading is asynchronous and the outcome arrives only through the
        // listener above.
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void loadMrec(final GarrevoMrecAd mrec, final InternalCallback callback) {
        final AdView adView = adView(mrec, AdSize.MEDIUM_RECTANGLE, RemoteConfig.getInstance().getMrecAdUnitId());
        adView.setAdListener(new ViewListener(callback) {
            @Override
            public void onAdLoaded() {
                // Clears whatever the MREC showed before so only the new AdView remains, then
                // reports to the waterfall first and to the app's own MREC callback last, which
                // may be absent.
                mrec.removeAllViews();
                mrec.addView(adView);
                callback.onLoaded(network, null);
                if (mrec.getMrecCallback() != null) {
                    mrec.getMrecCallback().onAdLoaded();
                }
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    private AdView adView(ViewGroup ad, AdSize size, String adUnitId) {
        // Prefers the context handed to init, falling back to the host view's own context when
        // init was never called.
        AdView adView = new AdView(context != null ? context : ad.getContext());
        adView.setAdSize(size);
        adView.setAdUnitId(adUnitId);
        return adView;
    }

    /** Reports a banner's or MREC's failure and clicks. */
    private abstract class ViewListener extends AdListener {
        private final InternalCallback callback;

        ViewListener(InternalCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            // Only the error's message goes to the waterfall, under this adapter's name "admob".
            callback.onLoadFailed(network, error.getMessage());
        }

        @Override
        public void onAdClicked() {
            callback.onClicked(network, null);
        }
    }

    public void loadInterstitial(Activity activity, InterstitialCallback callback, InternalCallback listener) {
        // Stores both callbacks before creating the ad, so listener calls that arrive during the
        // load find them set.
        startInterstitial(callback, listener);
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(RemoteConfig.getInstance().getInterstitialAdUnitId());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialFailed(error.getMessage());
            }

            @Override
            public void onAdOpened() {
                interstitialOpened();
            }

            @Override
            public void onAdClosed() {
                interstitialClosed();
            }

            @Override
            public void onAdClicked() {
                // Clicks go straight to the waterfall listener; the app's InterstitialCallback has
                // no click method.
                interstitialListener.onClicked(network, null);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isInterstitialLoaded(Activity activity, InterstitialCallback callback) {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void showInterstitial(Activity activity, InterstitialCallback callback) {
        // Replaces the callback given at load time, so open and close events reach the one passed
        // here.
        interstitialCallback = callback;
        interstitialAd.show();
    }

    public void loadRewarded(Activity activity, final RewardedCallback callback) {
        // The listener and the load below are set on the object returned for this activity each
        // time loadRewarded runs.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                callback.onRewardedVideoAdLoaded();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(LoadAdError error) {
                // The error itself is dropped; RewardedCallback only learns that the load failed.
                callback.onRewardedVideoAdFailedToLoad();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                callback.onRewardedVideoAdOpened();
            }

            @Override
            public void onRewarded(RewardItem reward) {
                // The reward's type and amount are not passed on.
                callback.onRewarded();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                callback.onRewardedVideoAdClosed();
            }
        });
        rewardedVideoAd.loadAd(RemoteConfig.getInstance().getRewardedAdUnitId(), new AdRequest.Builder().build());
    }

    public boolean isRewardedLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    public void showRewarded() {
        rewardedVideoAd.show();
    }
}
