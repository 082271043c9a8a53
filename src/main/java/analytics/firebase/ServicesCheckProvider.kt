package analytics.firebase

import androidx.fragment.app.FragmentActivity
import analytics.Tracker
import app.ads.DialogDismissAction
import app.lifecycle.OnAppStartListener as CheckProvider
import app.lifecycle.DisplayRule
import app.lifecycle.DisplayingData as DisplayingResult
import app.lifecycle.NothingToDisplay as NoResult
import app.lifecycle.DisplayingDataWithPendingResult as ResolvingResult
import app.lifecycle.StartResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import feedback.FeedbackState

/**
 * javaClass picks the check: 0 treats kotlin as FirebaseTracker, any other value as FeedbackState;
 * a mismatched kotlin throws ClassCastException.
 */
internal class ServicesCheckProvider(
    val javaClass: Int,
    val kotlin: Any
) : CheckProvider {

    override suspend fun onAppStart(activity: FragmentActivity): StartResult {
        return when (javaClass) {
            0 -> {
                val manager = kotlin as FirebaseTracker

                val context = FirebaseTracker.getAppContext()

                // Ensure play services are present if required
                val state = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context)
                val errorString = GoogleApiAvailability.getInstance().getErrorString(state)
                val hasServices = state == ConnectionResult.SUCCESS
                // Both properties are recorded on every check, including on success.
                Tracker.instance.ensureSetting(errorString, "GoogleServicesState")
                Tracker.instance.ensureSetting(hasServices, "HasGoogleServices")
                if (!hasServices) {
                    when (state) {
                        // Only these states get a resolving step; any other failure yields
                        // NoResult.
                        ConnectionResult.SERVICE_MISSING, ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
                        ConnectionResult.SERVICE_DISABLED, ConnectionResult.SERVICE_INVALID
                        ->
                            ResolvingResult { servicesResolveCoroutine(manager, activity) }
                        else -> NoResult
                    }
                } else {
                    NoResult
                }
            }

            else -> {
                val state = kotlin as FeedbackState
                // Feedback shows only if not yet shown and the rule allows it; config.value must
                // be a DisplayRule.
                if (!state.wasShown() && (state.config.value as DisplayRule).shouldDisplay()) {
                    DisplayingResult(DialogDismissAction(state, activity))
                } else {
                    NoResult
                }
            }
        }
    }
}
