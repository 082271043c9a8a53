package app.analytics

import analytics.Tracker

/**
 * The app's analytics facade (also called analytics.Analytics and T2.AnalyticsTracker): the
 * screens log their events here, and they go to the app's tracker.
 */
class EventLogger {
    fun logEvent(name: String, params: Map<String, String>) {
        Tracker.instance.logEvent(name, params)
    }

    companion object {
        @JvmField
        val shared = EventLogger()
    }
}
