/*
 * Decides at app start whether anything must be shown and returns a StartResult. With kind 0 it
 * checks Google Play services availability and records the error string and a success flag as
 * tracker settings. For four recoverable failure states it returns a pending result that asks the
 * tracker to resolve services on the activity. Any other kind shows the feedback dialog when it
 * has not been shown and its display rule allows it.
 */
package analytics.firebase

import androidx.fragment.app.FragmentActivity
import analytics.Tracker
import app.ads.DialogDismissAction
import app.lifecycle.OnAppStartListener
import app.lifecycle.DisplayRule
import app.lifecycle.DisplayingData
import app.lifecycle.NothingToDisplay
import app.lifecycle.DisplayingDataWithPendingResult
import app.lifecycle.StartResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import feedback.FeedbackState

/**
 * kind picks the check: 0 treats target as FirebaseTracker, any other value as FeedbackState;
 * a mismatched target throws ClassCastException.
 */
internal class ServicesCheckProvider(
    val kind: Int,
    val target: Any
) : OnAppStartListener {

    override suspend fun onAppStart(activity: FragmentActivity): StartResult {
        return when (kind) {
            0 -> {
                val manager = target as FirebaseTracker

                val context = FirebaseTracker.getAppContext()

                // Ensure play services are present if required
                val state = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context)
                val errorString = GoogleApiAvailability.getInstance().getErrorString(state)
                // Only SUCCESS counts as available, and both settings below are recorded on each
                // kind-0 check whether or not services are present.
                val hasServices = state == ConnectionResult.SUCCESS
                Tracker.instance.ensureSetting(errorString, "GoogleServicesState")
                Tracker.instance.ensureSetting(hasServices, "HasGoogleServices")
                if (!hasServices) {
                    when (state) {
                        // Only these states get a resolving step; any other failure yields
                        // NothingToDisplay.
                        ConnectionResult.SERVICE_MISSING, ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
                        ConnectionResult.SERVICE_DISABLED, ConnectionResult.SERVICE_INVALID
                        ->
                            DisplayingDataWithPendingResult { servicesResolveCoroutine(manager, activity) }
                        else -> NothingToDisplay
                    }
                } else {
                    NothingToDisplay
                }
            }

            else -> {
                val state = target as FeedbackState
                // wasShown is checked first, so the display rule is skipped once the dialog has
                // been shown. The config value must be a DisplayRule, or the cast throws.
                if (!state.wasShown() && (state.config.value as DisplayRule).shouldDisplay()) {
                    DisplayingData(DialogDismissAction(state, activity))
                } else {
                    NothingToDisplay
                }
            }
        }
    }
}
