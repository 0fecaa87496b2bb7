// Stand-in for the AdMob SDK (an ad service): a load with a non-empty ad unit id succeeds, an empty one fails.

package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
