package analytics

import analytics.firebase.FirebaseTracker
import premium.SubscriptionPeriod

/** The screens' analytics calls, handed to the app's tracker ([Tracker.instance]). */
object Analytics {
    fun tracker(): Tracker = Tracker.instance

    /** A user property: [key] is set to [value]. */
    fun setProperty(value: Any?, key: String) = Tracker.instance.ensureSetting(value, key)

    @JvmStatic
    fun logEvent(name: String, params: Map<String, String>) {
        Tracker.instance.logEvent(name, params)
    }

    /** A screen that is no fragment: tracked by name. */
    fun logScreenView(screenName: String) {
        (Tracker.instance as FirebaseTracker).trackScreen(screenName)
    }

    /** A recommended app's link, as the recommendation list opened it. */
    fun logLinkOpened(appLink: String) {
        logEvent("OpenRecommendedApp", mapOf("AppLink" to appLink))
    }

    /** A property of the user that the later events carry, e.g. whether they subscribed. */
    fun setUserProperty(name: String, value: String?) = setProperty(value, name)

    /** The period of the plan the user bought, or null when none. */
    fun setSubscriptionPeriod(period: SubscriptionPeriod?) = setUserProperty("SubscriptionPeriod", period?.name)

    fun logError(error: Throwable) {
        Tracker.instance.recordException(error, emptyMap())
    }

    object Holder {
        @JvmField
        val tracker = Analytics
    }
}
