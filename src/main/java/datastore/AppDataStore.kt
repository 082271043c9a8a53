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

/**
 * A named store of settings kept in a SharedPreferences file, read and written as DataStore
 * [Preferences]. The default store shares its file with the settings screen, so both see the same
 * values. [DataStoreProvider] makes one store per name.
 */
class AppDataStore(private val sharedPreferences: SharedPreferences, val name: String?) {

    /** The stored values now. */
    val preferences: Preferences get() = current()

    /** The settings now, as [current] reads them. */
    fun currentSettings(): Preferences = current()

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
    }
}
