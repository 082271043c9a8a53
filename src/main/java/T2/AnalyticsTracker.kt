package T2

import analytics.Tracker

/** The app's tracker under the name the account screens use. */
object AnalyticsTracker {
    fun instance(): Tracker = Tracker.instance
}
