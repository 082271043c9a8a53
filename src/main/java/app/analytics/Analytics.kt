package app.analytics

import analytics.Tracker

/** The app's tracker under the name the feedback and ads-blocked code uses. */
object Analytics {
    fun get(): Tracker = Tracker.instance

    @JvmStatic
    fun logEvent(name: String, params: Map<String, String>) = Tracker.instance.logEvent(name, params)
}
