// Stand-in for the Google Mobile Ads SDK's AdMob adapter: only the key its request extras are
// filed under.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
