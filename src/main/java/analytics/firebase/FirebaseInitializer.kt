/*
 * Runs Firebase setup when an activity is created, but only while the tracker is not yet enabled.
 * It reads a stored user id from the datastore. Without one, it resets analytics data and clears
 * the settings' properties, some steps posted to their dispatcher. Otherwise, it empties the
 * Facebook id set and flushes. It then stores a fresh UUID if needed, sets that id on Crashlytics
 * and Analytics, rebuilds the remote config map and notifies listeners only if the map changed.
 */
package analytics.firebase

import androidx.fragment.app.FragmentActivity

import app.lifecycle.ActivityCreatedListener
import datastore.dataStore
import firebase.FirebaseInstances
import logging.Logger

import java.util.UUID

internal class FirebaseInitializer(
    private val manager: FirebaseTracker
) : ActivityCreatedListener {
    override fun onActivityCreated(activity: FragmentActivity) {
        // The flag is set before any other work, so a failure later in this method still leaves
        // setup marked as done.
        if (manager.enabled) return

        manager.enabled = true

        val storedUserId = FirebaseTracker.getAppContext().dataStore(name = "firebase-manager-lib-android")
            .current().get(manager.userIdKey) as String?

        val settings = manager.remoteSettings
        if (storedUserId == null) {
            // No stored user id: reset analytics data and clear the user properties
            requireNotNull(FirebaseInstances.analytics()).resetAnalyticsData()
            val dispatcher = settings.dispatcher
            dispatcher.post { settings.clearSettings() }
            val properties = emptyList<String>()
            dispatcher.post { settings.removeProperties(properties) }
            settings.pendingKeys.clear()
            dispatcher.post { settings.addProperties(properties) }
            settings.properties = properties
        } else {
            settings.facebookUserId = mutableSetOf()
            settings.flush()
        }

        // Ensure a userId exists (assign and store one if missing)
        val userId = storedUserId ?: UUID.randomUUID().toString().also { newUserId ->
            FirebaseTracker.getAppContext().dataStore(name = "firebase-manager-lib-android").edit { preferences ->
                preferences[manager.userIdKey] = newUserId
            }
        }

        // Set the user id on Crashlytics and Analytics
        Logger.instance.debug("halo_firebase_lib", "Settings user id to $userId")
        requireNotNull(FirebaseInstances.crashlytics()).setUserId(userId)
        requireNotNull(FirebaseInstances.analytics()).setUserId(userId)

        val oldConfig = manager.remoteConfigValues
        manager.remoteConfigValues = FirebaseTracker.buildRemoteConfigMap()
        Logger.instance.info("halo_firebase_lib", "Starting app with remote config ${manager.remoteConfigValues}")
        // Listeners hear only a real change, so a rebuilt map equal to the old one sends nothing.
        if (oldConfig != manager.remoteConfigValues) {
            val config = manager.remoteConfigValues
            manager.listeners.forEach { listener ->
                listener.onRemoteConfigUpdated(config)
            }
        }
    }
}
