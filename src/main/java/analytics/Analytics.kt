package analytics

import logging.Logger

/**
 * The screens' analytics events. Until the analytics tracker (FirebaseTracker, kept out) is joined
 * here, the events go to the Logger's buffer under "halo_analytics".
 */
object Analytics {

    @JvmStatic
    fun logEvent(name: String, params: Map<String, String>) {
        Logger.instance.info("halo_analytics", "$name $params")
    }

    fun logScreenView(screenName: String) {
        logEvent("screen_view", mapOf("screen_name" to screenName))
    }

    /** A recommended app's link, as the recommendation list opened it. */
    fun logLinkOpened(appLink: String) {
        logEvent("OpenRecommendedApp", mapOf("AppLink" to appLink))
    }

    /** A property of the user that the later events carry, e.g. whether they subscribed. */
    fun setUserProperty(name: String, value: String?) {
        Logger.instance.info("halo_analytics", "user property $name=$value")
    }

    fun logError(error: Throwable) {
        Logger.instance.error("halo_analytics", error.toString())
    }

    object Holder {
        @JvmField
        val tracker = Analytics
    }
}
