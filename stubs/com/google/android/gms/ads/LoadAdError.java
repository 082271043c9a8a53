// Stand-in for the Google Mobile Ads SDK's LoadAdError: why an ad did not load.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** What the offline stand-in reports to every load: a network error, as the SDK does offline. */
    static LoadAdError networkError() {
        return new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network error", "com.google.android.gms.ads");
    }
}
