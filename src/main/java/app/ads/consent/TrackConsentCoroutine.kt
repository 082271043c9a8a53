/*
 * Refreshes consent, shows the form when the platform requires it, and logs whether that worked
 * while ads were blocked, notifying listeners once ads are allowed.
 */
package app.ads.consent

import analytics.Analytics
import androidx.fragment.app.FragmentActivity
import forms.ConsentCommands

class TrackConsentCoroutine(
    val manager: ConsentManager,
    val activity: FragmentActivity
) {
    suspend fun run() {
        ConsentCommands.requestUpdate(activity)
        // Read after the refresh but before the form, so events fire only when ads were blocked
        // going into the form.
        val adsWereBlocked = !manager.canRequestAds()
        val result = ConsentCommands.showFormIfRequired(activity)

        if (result.isSuccess) {
            if (adsWereBlocked) {
                Analytics.logEvent("ShowAdsTracking", emptyMap())
            }
        }

        if (result.exceptionOrNull() != null && adsWereBlocked) {
            Analytics.logEvent("FailedShowAdsTracking", emptyMap())
        }

        if (manager.canRequestAds()) {
            manager.notifyListeners()
        }
    }
}
