// Stand-in for the Google Mobile Ads SDK's MobileAds: initialising starts nothing, as there is
// no network and no ad network to reach.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
