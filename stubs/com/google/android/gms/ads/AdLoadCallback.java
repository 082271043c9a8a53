// Stand-in for the Google Mobile Ads SDK's AdLoadCallback: told of a full-screen ad's load result.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
