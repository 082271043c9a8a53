// Stand-in for the Google Mobile Ads SDK's AdRequest: a request for an ad, which the stand-in
// views never send.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    protected AdRequest() {
    }

    public static class Builder {
        /** The stand-in sends no request, so the extras are not kept. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
