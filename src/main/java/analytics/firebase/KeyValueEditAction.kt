package analytics.firebase

import config.Config
import core.Response
import analytics.events.PreferencesEditor
import datastore.preferenceKey
import feature.Controller
import feature.ResultCallback
import settings.RemoteSettings
import util.ResponseChecks

/**
 * Editor callback whose behaviour depends on type: 0 writes to an AppContextHolder, 1 to
 * RemoteSettings, and any other value checks a Response.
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

    constructor(callback: ResultCallback, controller: Controller, key: String) {
        type = 2
        owner = callback
        // The controller is kept in value, which is why value is typed Any.
        value = controller
        this.key = key
    }

    override fun invoke(argument: Any?): Any? {
        return when (type) {
            0 -> {
                // Stores a prefixed setting and remembers its key
                val preferencesEditor = argument as PreferencesEditor
                val self = owner as AppContextHolder
                preferencesEditor.put(preferenceKey(self.prefix + key), value as String)
                val keys = self.keys
                // The key set is written back only when the key was not already in it.
                if (keys.add(key)) {
                    preferencesEditor.put(self.keysKey, keys)
                }
                Unit
            }
            1 -> {
                val preferencesEditor = argument as PreferencesEditor
                val self = owner as RemoteSettings
                preferencesEditor.put(self.key(key), value as String)
                Unit
            }
            else -> {
                val response = argument as Response
                val callback = owner as ResultCallback
                val controller = value as Controller
                ResponseChecks.verify(response)
                val state = controller.state
                // True whenever the config is inactive; otherwise only if the controller's store
                // has the key.
                callback.invoke(!Config.getInstance().isActive() || state.store.has(key))
                Unit
            }
        }
    }
}
