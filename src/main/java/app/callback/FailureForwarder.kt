/*
 * Forwards a Play services task failure to the target's handler, cast to ErrorHandler; all three
 * index branches do the same thing, so index does not change the outcome.
 */
package app.callback

import app.ads3.ErrorHandler
import app.install.InstallCallback
import com.google.android.gms.tasks.OnFailureListener

class FailureForwarder(val target: InstallCallback, val index: Int) : OnFailureListener {
    override fun onFailure(e: java.lang.Exception) {
        when (index) {
            0 -> {
                (target.handler as ErrorHandler).handle(e)
            }

            1 -> {
                (target.handler as ErrorHandler).handle(e)
            }

            else -> {
                (target.handler as ErrorHandler).handle(e)
            }
        }
    }
}
