/*
 * Loads Unity Ads banners and interstitials with the ad unit ids from RemoteConfig, reporting
 * under "un" through NetworkAdapter. The interstitial's placement id is stored at load and reused
 * by show, so load must come first. Readiness is tracked only by the shared loaded flag, and
 * showing installs its own listener, whose start and completion become the open and close reports.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.unity3d.ads.BannerView;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import me.garrevo.cheshmakplussdk.core.RemoteConfig;

/**
 * Unity Ads: banner and interstitial, the ad unit id serving as the placement id.
 */
public class UnityAdapter extends NetworkAdapter {
    /**
     * Set from the config on each interstitial load; null until then.
     */
    private String placementId;

    public UnityAdapter() {
        super("un");
    }

    public void load(@Nullable Activity activity, final GarrevoBannerAd banner, final InternalCallback callback) {
        // The banner view is built against the host activity and the config's banner ad unit id,
        // and is added to the banner only once it has loaded.
        BannerView bannerView = new BannerView(host(activity), RemoteConfig.getInstance().getAdUnitId());
        bannerView.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView view) {
                bannerLoaded(banner, view, callback);
            }

            @Override
            public void onBannerFailedToLoad(BannerView view, String message) {
                callback.onLoadFailed(network, message);
            }

            @Override
            public void onBannerClick(BannerView view) {
                callback.onClicked(network, null);
            }
        });
        bannerView.load();
    }

    public void load(Activity activity, InterstitialCallback callback, InternalCallback listener) {
        startInterstitial(callback, listener);
        placementId = RemoteConfig.getInstance().getInterstitialAdUnitId();
        UnityAds.load(placementId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                interstitialLoaded();
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, String message) {
                interstitialFailed(message);
            }
        });
    }

    public boolean isLoaded(Activity activity, InterstitialCallback callback) {
        // Relies only on the load report; Unity Ads itself is not asked again.
        return loaded;
    }

    public void show(Activity activity, InterstitialCallback callback) {
        interstitialCallback = callback;
        UnityAds.show(activity, placementId, new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowStart(String placementId) {
                interstitialOpened();
            }

            @Override
            public void onUnityAdsShowComplete(String placementId) {
                // Completion of the show is reported as the close, so the app hears onAdClosed
                // through interstitialClosed.
                interstitialClosed();
            }
        });
    }
}
