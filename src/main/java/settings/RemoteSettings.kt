package settings

import android.os.Handler
import android.os.Looper
import androidx.datastore.preferences.core.stringSetPreferencesKey
import analytics.firebase.AppContextHolder
import datastore.DataStoreProvider
import datastore.preferenceKey
import firebase.FirebaseInstances

/**
 * The settings that the tracker was given and the Analytics user properties among them: each
 * setting is stored under [key]; [commit] hands the stored value of each property to Analytics.
 */
class RemoteSettings {
    val store = DataStoreProvider.getDataStore(AppContextHolder.appContext(), "firebase-manager-lib-android")
    val keysKey = stringSetPreferencesKey("SettingKeysV1")
    val storedKeys: MutableSet<String> = store.current()[keysKey].orEmpty().toMutableSet()
    /** The settings that are user properties. */
    val propertyKeys: MutableSet<String> = FirebaseInstances.createSet()
    /** Settings that the last remote-config fetch made user properties. */
    var lastFetch: Set<String> = emptySet()
    val pendingKeys: MutableSet<String> = FirebaseInstances.createSet()
    var properties: List<String> = emptyList()
    var facebookUserId: Set<String> = emptySet()
    /** Runs the changes of the user properties in order, on the main thread. */
    val dispatcher = Handler(Looper.getMainLooper())

    fun key(name: String) = preferenceKey("Setting_$name")

    /** Hands each user property's stored value to Analytics. */
    fun commit() {
        val analytics = FirebaseInstances.analytics() ?: return
        val values = store.current()
        (propertyKeys + lastFetch + properties).forEach { analytics.setUserProperty(it, values[key(it)]) }
    }

    fun flush() = commit()

    /** Drops the stored settings. */
    fun clearSettings() = store.mutate { values -> storedKeys.forEach { values.remove(key(it)) } }

    fun removeProperties(keys: List<String>) {
        propertyKeys.removeAll(keys.toSet())
        keys.forEach { FirebaseInstances.analytics()?.setUserProperty(it, null) }
    }

    fun addProperties(keys: List<String>) {
        propertyKeys.addAll(keys)
        commit()
    }
}
