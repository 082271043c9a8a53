package analytics.firebase

import analytics.events.PreferencesEditor
import datastore.preferenceKey
import settings.RemoteSettings

/**
 * Editor callback whose behaviour depends on type: 0 writes to an AppContextHolder, 1 to
 * RemoteSettings. Type 2, which checks a Response (merged in from another caller that the app does
 * not have), is in KeyValueEditActionUnused.kt, kept out of the build.
 */
class KeyValueEditAction : (Any?) -> Any? {
    private val type: Int
    private val owner: Any
    private val key: String
    private val value: Any

    constructor(type: Int, owner: Any, key: String, value: String) {
        this.type = type
        this.owner = owner
        this.key = key
        this.value = value
    }

    override fun invoke(argument: Any?): Any? {
        return when (type) {
            0 -> {
                // Stores a prefixed setting and remembers its key
                val preferencesEditor = argument as PreferencesEditor
                val localStore = owner as AppContextHolder
                preferencesEditor.put(preferenceKey(localStore.prefix + key), value as String)
                val keys = localStore.keys
                // The key set is written back only when the key was not already in it.
                if (keys.add(key)) {
                    preferencesEditor.put(localStore.keysKey, keys)
                }
                Unit
            }
            else -> {
                val preferencesEditor = argument as PreferencesEditor
                val settings = owner as RemoteSettings
                preferencesEditor.put(settings.key(key), value as String)
                Unit
            }
        }
    }
}
