/*
 * Loads ironSource banners and interstitials with the ad unit ids from RemoteConfig and reports
 * under the name "is" through NetworkAdapter. A banner gets a new layout bound to the host
 * activity and is placed in the banner view only after it loads. The interstitial listener is set
 * on ironSource as a whole, so each load replaces it, and load must precede isLoaded and show.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.BannerListener;
import com.ironsource.mediationsdk.InterstitialListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import me.garrevo.cheshmakplussdk.core.RemoteConfig;

/**
 * ironSource: banner and interstitial, the ad unit id serving as the placement name.
 */
public class IronSourceAdapter extends NetworkAdapter {

    public IronSourceAdapter() {
        super("is");
    }

    public void load(@Nullable Activity activity, final GarrevoBannerAd banner, final InternalCallback callback) {
        // The layout is created against the activity host picks, so a null argument still works
        // when the banner's context or a front activity is known.
        final IronSourceBannerLayout layout = IronSource.createBanner(host(activity));
        layout.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                bannerLoaded(banner, layout, callback);
            }

            @Override
            public void onBannerAdLoadFailed(String message) {
                // A banner failure goes only to the waterfall; the banner's own BannerCallback is
                // not told.
                callback.onLoadFailed(network, message);
            }

            @Override
            public void onBannerAdClicked() {
                callback.onClicked(network, null);
            }
        });
        IronSource.loadBanner(layout, RemoteConfig.getInstance().getAdUnitId());
    }

    public void load(Activity activity, InterstitialCallback callback, InternalCallback listener) {
        startInterstitial(callback, listener);
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                interstitialLoaded();
            }

            @Override
            public void onInterstitialAdLoadFailed(String message) {
                interstitialFailed(message);
            }

            @Override
            public void onInterstitialAdOpened() {
                interstitialOpened();
            }

            @Override
            public void onInterstitialAdClosed() {
                interstitialClosed();
            }
        });
        IronSource.loadInterstitial(activity, RemoteConfig.getInstance().getInterstitialAdUnitId());
    }

    public boolean isLoaded(Activity activity, InterstitialCallback callback) {
        // Requires both an earlier load report and ironSource's own readiness at the moment of the
        // call.
        return loaded && IronSource.isInterstitialReady();
    }

    public void show(InterstitialCallback callback) {
        // This show takes no activity; only the callback is swapped before ironSource shows the
        // interstitial.
        interstitialCallback = callback;
        IronSource.showInterstitial();
    }
}
