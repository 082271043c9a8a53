package app.analytics

import analytics.Tracker

/**
 * The analytics facade that the Record screen logs its clicks through: the events go to the app's
 * tracker.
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
