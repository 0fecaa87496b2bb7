// Stand-in for the AdMob SDK (an ad service): a load with a non-empty ad unit id succeeds, an empty one fails.

package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /**
     * The real AdSize offers getWidth and getHeight, but this stub has only package-private
     * fields.
     */
    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
