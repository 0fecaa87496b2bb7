// Stand-in for the AdMob SDK (an ad service): a load with a non-empty ad unit id succeeds, an empty one fails.
// A loaded AdView holds one plain green block of the ad's size; a click on it is reported.

package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Here a null or empty ad unit id reaches the listener as a failed load, while the
                // real AdView throws at loadAd when the id or size is unset.
                if (adUnitId == null || adUnitId.isEmpty()) {
                    listener.onAdFailedToLoad(new LoadAdError("no ad unit id"));
                    return;
                }
                float density = getResources().getDisplayMetrics().density;
                View ad = new View(getContext());
                ad.setBackgroundColor(Color.rgb(52, 168, 83));
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAdClicked();
                    }
                });
                addView(ad, new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
                listener.onAdLoaded();
            }
        });
    }
}
