package datastore

import android.content.SharedPreferences
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.mutablePreferencesOf
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import analytics.events.PreferencesEditor
import app.impact.SoundCommands

/**
 * A named store of settings kept in a SharedPreferences file, read and written as DataStore
 * [Preferences]. The default store shares its file with the settings screen, so both see the same
 * values. [DataStoreProvider] makes one store per name.
 */
class AppDataStore(private val sharedPreferences: SharedPreferences, val name: String?) {

    /** Told of each key whose value changes, from this store or from the settings screen. */
    val listeners: MutableSet<DataStoreListener> = SoundCommands.newSet()

    /** Kept here because SharedPreferences holds its listeners only weakly. */
    private val changeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key != null) {
            listeners.forEach { it.onDataChanged(this, key) }
        }
    }

    init {
        sharedPreferences.registerOnSharedPreferenceChangeListener(changeListener)
    }

    /** The stored values now. */
    val preferences: Preferences get() = current()

    /** A snapshot of the stored values; later writes don't change it. */
    fun current(): Preferences {
        val snapshot = mutablePreferencesOf()
        sharedPreferences.all.forEach { (key, value) ->
            when (value) {
                is Boolean -> snapshot[booleanPreferencesKey(key)] = value
                is Int -> snapshot[intPreferencesKey(key)] = value
                is Long -> snapshot[longPreferencesKey(key)] = value
                is Float -> snapshot[floatPreferencesKey(key)] = value
                is String -> snapshot[stringPreferencesKey(key)] = value
                is Set<*> -> snapshot[stringSetPreferencesKey(key)] = value.filterIsInstance<String>().toSet()
            }
        }
        return snapshot.toPreferences()
    }

    /** The update interval setting: milliseconds between two readings. */
    fun getUpdateInterval(): Int = current()[UPDATE_INTERVAL]?.toIntOrNull() ?: DEFAULT_UPDATE_INTERVAL

    /** The calibration setting: dB added to each reading. */
    fun getCalibration(): Double = (current()[CALIBRATION] ?: 0f).toDouble()

    /** [mutate] for the tracker's editors. */
    fun edit(block: (PreferencesEditor) -> Any?) = mutate { block(PreferencesEditor(it)) }

    /** Lets [block] change a copy of the values, then writes what it changed to the file. */
    fun mutate(block: (MutablePreferences) -> Unit) {
        synchronized(this) {
            val before = current().asMap()
            val after = current().toMutablePreferences().also(block).asMap()
            val editor = sharedPreferences.edit()
            (before.keys - after.keys).forEach { editor.remove(it.name) }
            after.filter { (key, value) -> before[key] != value }.forEach { (key, value) ->
                when (value) {
                    is Boolean -> editor.putBoolean(key.name, value)
                    is Int -> editor.putInt(key.name, value)
                    is Long -> editor.putLong(key.name, value)
                    is Float -> editor.putFloat(key.name, value)
                    is String -> editor.putString(key.name, value)
                    is Set<*> -> editor.putStringSet(key.name, value.filterIsInstance<String>().toSet())
                    else -> throw IllegalArgumentException("A ${value::class.simpleName} can't be stored under ${key.name}")
                }
            }
            editor.apply()
        }
    }

    companion object {
        /** Guards [instances]. */
        val lock = Any()

        /** The stores made so far, one per name. */
        val instances = mutableListOf<AppDataStore>()

        /** The update interval in milliseconds, stored as a string as list preferences store it. */
        val UPDATE_INTERVAL = stringPreferencesKey("update_interval")

        const val DEFAULT_UPDATE_INTERVAL = 500

        val CALIBRATION = floatPreferencesKey("calibration")
    }
}
