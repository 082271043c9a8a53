// Stand-in for Google's User Messaging Platform (consent), which Maven Central does not serve:
// consent is never required here, so ads may be requested, no consent form is shown, and no form
// is available to load or to offer as privacy options.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private static final ConsentInformation NOT_REQUIRED = new ConsentInformation();

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return NOT_REQUIRED;
    }

    /** Consent is not required, so no form is shown and the listener hears no error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        onFailure.onConsentFormLoadFailure(new FormError(3, "No available form can be built."));
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(new FormError(3, "Privacy options form is not required."));
    }
}
