package app.config

import analytics.Tracker
import androidx.fragment.app.Fragment

/** The remote config's listener, under the name the ads manager uses. */
typealias RemoteConfigListener = analytics.RemoteConfigListener

/** The app's remote-config and screen facade, on the app's tracker ([Tracker.instance]). */
object RemoteConfig {
    val instance get() = this

    /** Called when [fragment] is created as the screen [screenName]: tracked while resumed. */
    fun onScreenCreated(fragment: Fragment, screenName: String) {
        Tracker.instance.trackScreen(fragment, screenName)
    }

    fun addRemoteConfigListener(listener: RemoteConfigListener) = Tracker.instance.addObserver(listener)

    fun removeListener(listener: RemoteConfigListener) = Tracker.instance.removeListener(listener)

    fun logEvent(name: String, params: Map<String, String>) = Tracker.instance.logEvent(name, params)
}
