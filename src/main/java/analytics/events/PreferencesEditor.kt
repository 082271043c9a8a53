package analytics.events

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/** The values of a store while [datastore.AppDataStore.edit] changes them. */
class PreferencesEditor(private val preferences: MutablePreferences) {
    fun <T> put(key: Preferences.Key<T>, value: T) = preferences.set(key, value)

    operator fun <T> set(key: Preferences.Key<T>, value: T) = preferences.set(key, value)
}
