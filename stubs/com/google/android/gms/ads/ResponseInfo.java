// Stand-in for the Google Mobile Ads SDK's ResponseInfo: which ad network served a loaded ad. The
// stand-in banner never loads one, so nothing creates it.
package com.google.android.gms.ads;

public final class ResponseInfo {
    private final String mediationAdapterClassName;

    private ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
