// Stand-in for the Google Mobile Ads SDK's InterstitialAd: a full-screen interstitial ad. Loading reports a network error (see
// FullScreenAd); nothing creates one, so show is never reached.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public abstract class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        failLoad(loadCallback);
    }

    public abstract void show(Activity activity);
}
