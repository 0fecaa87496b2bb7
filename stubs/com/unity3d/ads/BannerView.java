// Stand-in for the Unity Ads SDK (an ad service): a load with a non-empty placement id succeeds, an empty one fails.
// A loaded banner holds one plain grey block; a click on it is reported.

package com.unity3d.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    private final String placementId;
    private IListener listener;

    /**
     * In the real listener, a failed load passes a BannerErrorInfo rather than a String.
     */
    public interface IListener {
        void onBannerLoaded(BannerView banner);

        void onBannerFailedToLoad(BannerView banner, String message);

        void onBannerClick(BannerView banner);
    }

    /**
     * The real BannerView also takes a UnityBannerSize, while here the block is always 320 by 50
     * dp.
     */
    public BannerView(Activity activity, String placementId) {
        super(activity);
        this.placementId = placementId;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        UnityAds.load(placementId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                View ad = new View(getContext());
                ad.setBackgroundColor(Color.DKGRAY);
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onBannerClick(BannerView.this);
                    }
                });
                float density = getResources().getDisplayMetrics().density;
                addView(ad, new LayoutParams((int) (320 * density), (int) (50 * density)));
                listener.onBannerLoaded(BannerView.this);
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, String message) {
                listener.onBannerFailedToLoad(BannerView.this, message);
            }
        });
    }
}
