// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which Maven
// Central does not serve in a usable version. Own code with only the members this app calls: an
// empty banner view of the ad's size that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public abstract class BaseAdView extends ViewGroup {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    protected BaseAdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Loads nothing: there is no network here, so the listener hears a network error, later. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(
                        AdRequest.ERROR_CODE_NETWORK_ERROR, "Network error", "com.google.android.gms.ads"));
            }
        });
    }

    /** Never holds a loaded ad. */
    public ResponseInfo getResponseInfo() {
        return null;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (adSize != null) {
            if (adSize.getWidth() != AdSize.FULL_WIDTH) width = Math.round(adSize.getWidth() * density);
            height = Math.round(adSize.getHeight() * density);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
