// Part of the Google Mobile Ads SDK stand-in: what its full-screen ads share. The stand-in loads
// none (no network): every load reports a network error on the main thread, as the SDK does
// offline, so no full-screen ad object is ever created and nothing is shown.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public abstract ResponseInfo getResponseInfo();

    /** Reports the offline load result to the callback, later on the main thread. */
    public static void failLoad(AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(LoadAdError.networkError()));
    }
}
