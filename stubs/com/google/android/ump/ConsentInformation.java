// Stand-in for the User Messaging Platform's ConsentInformation: consent is not required.
package com.google.android.ump;

public class ConsentInformation {
    public static final int CONSENT_STATUS_UNKNOWN = 0;
    public static final int CONSENT_STATUS_NOT_REQUIRED = 1;
    public static final int CONSENT_STATUS_REQUIRED = 2;
    public static final int CONSENT_STATUS_OBTAINED = 3;

    ConsentInformation() {
    }

    public boolean canRequestAds() {
        return true;
    }

    public int getConsentStatus() {
        return CONSENT_STATUS_NOT_REQUIRED;
    }

    public boolean isConsentFormAvailable() {
        return false;
    }
}
