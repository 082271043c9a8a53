package authresult

import android.os.Bundle
import app.core.Action
import app.core.Cancel

/**
 * Hands a dialog's result on to [callback] as (the button's [Action], the result bundle): kind 0
 * takes (request key, bundle) and reads the action from the bundle, kind 1 passes (action, bundle)
 * on as it is.
 */
class IntentConfigurer(private val callback: (Any?, Any?) -> Any?, private val kind: Int) : (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?) {
        val bundle = second as Bundle
        if (kind == 0) {
            @Suppress("DEPRECATION")
            callback(bundle.getParcelable<Action>("action") ?: Cancel, bundle)
        } else {
            callback(first, bundle)
        }
    }
}
