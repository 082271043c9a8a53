// Stand-in for Google's User Messaging Platform (consent), which Maven Central does not serve:
// consent is never required here, so ads may be requested and no form is available or shown.
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {
    private static final ConsentInformation NOT_REQUIRED = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return NOT_REQUIRED;
    }
}
