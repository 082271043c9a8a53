package analytics

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * The app's analytics tracker (analytics.firebase.FirebaseTracker): events, screens, user
 * properties, errors and the remote config. The app creates it at start, before the consent and
 * ads managers, and every analytics name of the code reaches it through [instance].
 */
interface Tracker {
    fun ensureSetting(value: Any?, key: String)
    fun getRemoteConfigValues(): Map<String, String>
    fun addUserProperty(key: String)
    fun didCrashOnPreviousExecution(): Boolean
    fun getUserId(): String
    fun removeErrorListener(listener: TrackerListener)
    suspend fun reportError(error: Throwable): Result<Unit>
    fun trackScreen(fragment: Fragment, screenName: String)
    fun logEvent(actionName: String, details: Map<String, String>)
    fun recordException(error: Throwable, info: Map<String, String>)
    fun addErrorListener(listener: TrackerListener)
    fun addRemoteConfigListener(listener: RemoteConfigListener)
    fun removeRemoteConfigListener(listener: RemoteConfigListener)
    fun getRemoteConfigId(): String?
    fun createFeedbackIntent(email: String, input: String?): Intent

    companion object {
        lateinit var instance: Tracker
    }
}

/** Told of the errors that the tracker reports (crash.CrashListener). */
interface TrackerListener {
    fun onErrorReported(error: Throwable)
}

/** Told of the remote config's values: once at start, then after each fetch that changes them. */
interface RemoteConfigListener {
    fun onRemoteConfigUpdated(remoteConfig: Map<String, String>)
}
