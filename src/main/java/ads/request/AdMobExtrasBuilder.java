/*
 * Wraps one AdRequest.Builder, created at construction and exposed as builder; each addExtras call
 * attaches the given bundle as AdMob network extras to it and returns this object for chaining.
 */
package ads.request;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public final class AdMobExtrasBuilder extends RequestExtrasBuilder {

    public final AdRequest.Builder builder;

    public AdMobExtrasBuilder() {
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        this.builder = requestBuilder;
    }

    @Override
    public final RequestExtrasBuilder addExtras(Bundle bundle) {
        this.builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        return this;
    }

}
