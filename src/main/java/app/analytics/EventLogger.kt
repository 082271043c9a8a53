package app.analytics

import logging.Logger

/**
 * The app's analytics facade (also called analytics.Analytics and T2.AnalyticsTracker): the
 * screens log their events here.
 */
class EventLogger {
    fun logEvent(name: String, params: Map<String, String>) {
        Logger.instance.info("Analytics", "$name $params")
        // Firebase Analytics needs the Google services config and the network, and FirebaseTracker
        // is not in the build yet: the analytics area hands each event on from here, as
        // analytics.Tracker.instance.logEvent(name, params).
    }

    companion object {
        @JvmField
        val shared = EventLogger()
    }
}
