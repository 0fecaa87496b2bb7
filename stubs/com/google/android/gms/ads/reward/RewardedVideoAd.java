// Stand-in for the AdMob SDK (an ad service): a rewarded video loads and shows as an interstitial
// does; when it is dismissed it gives its reward, then reports closed.

package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

public class RewardedVideoAd {
    private final InterstitialAd video;

    public RewardedVideoAd(Context context) {
        video = new InterstitialAd(context);
    }

    public void setRewardedVideoAdListener(final RewardedVideoAdListener listener) {
        video.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                listener.onRewardedVideoAdFailedToLoad(error);
            }

            @Override
            public void onAdOpened() {
                listener.onRewardedVideoAdOpened();
            }

            @Override
            public void onAdClosed() {
                // Here any dismissal grants the reward, even an instant one, while the real SDK
                // rewards only once the user has watched the video.
                listener.onRewarded(new RewardItem());
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void loadAd(String adUnitId, AdRequest request) {
        video.setAdUnitId(adUnitId);
        video.loadAd(request);
    }

    public boolean isLoaded() {
        return video.isLoaded();
    }

    public void show() {
        video.show();
    }
}
