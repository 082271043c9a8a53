// Stand-in for the Google Mobile Ads SDK's AdSize: width and height in dp, with the adaptive
// banner sizes worked out from the screen; an inline one's height is left to an ad, which never
// loads here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    /** A width that fills its container. */
    public static final int FULL_WIDTH = -1;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** A banner anchored to the top or bottom of the screen: 50 dp high on phones, 90 on tablets. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int widthDp = widthDp(context, width);
        return new AdSize(widthDp, widthDp >= 728 ? 90 : 50);
    }

    /**
     * A banner inside scrolling content: the given width and a height of 0, since the ad server
     * picks the height (up to the screen's) only when an ad loads, and none loads here.
     */
    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(widthDp(context, width), 0);
    }

    private static int widthDp(Context context, int width) {
        if (width != FULL_WIDTH) return width;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(metrics.widthPixels / metrics.density);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AdSize)) return false;
        AdSize size = (AdSize) other;
        return width == size.width && height == size.height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
