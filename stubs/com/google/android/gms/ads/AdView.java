// Stand-in for the Google Mobile Ads SDK's banner view (see BaseAdView): an empty view that loads
// nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
