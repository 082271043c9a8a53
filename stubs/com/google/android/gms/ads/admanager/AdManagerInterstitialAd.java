// Stand-in for the Google Mobile Ads SDK's AdManagerInterstitialAd: an Ad Manager interstitial.
// Loading reports a network error (see FullScreenAd).
package com.google.android.gms.ads.admanager;

import android.content.Context;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public abstract class AdManagerInterstitialAd extends InterstitialAd {
    public static void load(Context context, String adUnitId, AdManagerAdRequest adRequest,
            AdManagerInterstitialAdLoadCallback loadCallback) {
        failLoad(loadCallback);
    }
}
