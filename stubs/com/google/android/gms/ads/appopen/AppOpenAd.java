// Stand-in for the Google Mobile Ads SDK's AppOpenAd: the ad shown when the app comes to the foreground. Loading reports a network error (see
// FullScreenAd); nothing creates one, so show is never reached.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public abstract class AppOpenAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, AppOpenAd.AppOpenAdLoadCallback loadCallback) {
        failLoad(loadCallback);
    }

    public abstract static class AppOpenAdLoadCallback extends com.google.android.gms.ads.AdLoadCallback<AppOpenAd> {
    }

    public abstract void show(Activity activity);
}
