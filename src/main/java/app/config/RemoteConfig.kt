package app.config

import analytics.RemoteConfigListener
import analytics.Tracker
import androidx.fragment.app.Fragment

/** The app's remote-config and screen facade, on the app's tracker ([Tracker.instance]). */
object RemoteConfig {
    val instance get() = this

    /** Called when [fragment] is created as the screen [screenName]: tracked while resumed. */
    fun onScreenCreated(fragment: Fragment, screenName: String) {
        Tracker.instance.trackScreen(fragment, screenName)
    }

    fun addRemoteConfigListener(listener: RemoteConfigListener) = Tracker.instance.addRemoteConfigListener(listener)

    fun removeRemoteConfigListener(listener: RemoteConfigListener) = Tracker.instance.removeRemoteConfigListener(listener)

    fun logEvent(name: String, params: Map<String, String>) = Tracker.instance.logEvent(name, params)
}
