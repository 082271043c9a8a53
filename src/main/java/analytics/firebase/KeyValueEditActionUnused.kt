package analytics.firebase

import config.Config
import core.Response
import feature.Controller
import feature.ResultCallback
import util.ResponseChecks

// KeyValueEditAction's type 2 (see KeyValueEditAction.kt): its constructor and its branch of invoke.
// Nothing in the app constructs it, and the classes it checks are not in the tree.
class KeyValueEditAction {
    constructor(callback: ResultCallback, controller: Controller, key: String) {
        type = 2
        owner = callback
        // The controller is kept in value, which is why value is typed Any.
        value = controller
        this.key = key
    }


    override fun invoke(argument: Any?): Any? {
        return when (type) {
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
