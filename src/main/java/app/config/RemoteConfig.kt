package app.config

import androidx.fragment.app.Fragment
import logging.Logger

/**
 * The app's remote-config and analytics facade. For now it holds only the screen hook; the
 * analytics area adds its tracking here.
 */
object RemoteConfig {

    /** Told of each remote-config update; the analytics area fetches the config. */
    val listeners: MutableSet<RemoteConfigListener> = mutableSetOf()

    fun addRemoteConfigListener(listener: RemoteConfigListener) = listeners.add(listener)

    fun removeListener(listener: RemoteConfigListener) = listeners.remove(listener)

    /** Called when [fragment] is created as the screen [screenName]. */
    fun onScreenCreated(fragment: Fragment, screenName: String) {
        Logger.instance.debug("halo_remote_config", "Screen created $screenName (${fragment.javaClass.simpleName})")
    }
}
