// Stand-in for the Google Mobile Ads SDK's RewardedInterstitialAd: an interstitial that rewards the user. Loading reports a network error (see
// FullScreenAd); nothing creates one, so show is never reached.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedInterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedInterstitialAdLoadCallback loadCallback) {
        failLoad(loadCallback);
    }

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
