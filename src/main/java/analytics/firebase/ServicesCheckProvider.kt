package analytics.firebase

import androidx.fragment.app.FragmentActivity
import analytics.events.SoundCallbackWrapper
import app.lifecycle.CheckProvider
import app.lifecycle.DisplayRule
import app.lifecycle.DisplayingResult
import app.lifecycle.NoResult
import app.lifecycle.ResolvingResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import feedback.FeedbackState
import properties.UserPropertyStore

/**
 * javaClass picks the check: 0 treats kotlin as FirebaseTracker, any other value as FeedbackState;
 * a mismatched kotlin throws ClassCastException.
 */
internal class ServicesCheckProvider(
    val javaClass: Int,
    val kotlin: Any
) : CheckProvider {

    override suspend fun check(activity: FragmentActivity): Any {
        return when (javaClass) {
            0 -> {
                val manager = kotlin as FirebaseTracker

                val context = FirebaseTracker.getAppContext()

                // Ensure play services are present if required
                val state = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context)
                val errorString = GoogleApiAvailability.getInstance().getErrorString(state)
                val hasServices = state == ConnectionResult.SUCCESS
                // Both properties are recorded on every check, including on success.
                UserPropertyStore.instance.set(errorString, "GoogleServicesState")
                UserPropertyStore.instance.set(hasServices, "HasGoogleServices")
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
                    DisplayingResult(
                        SoundCallbackWrapper(
                            callbacks = state,
                            type = 1,
                            kotlin = activity
                        )
                    )
                } else {
                    NoResult
                }
            }
        }
    }
}
