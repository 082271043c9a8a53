/*
 * Exposes network-request constraint state as a cold flow. Each collection of track runs a
 * registrar inside callbackFlow, and the registrar keeps a connectivity callback until the
 * collector stops. A spec is constrained here only if its constraints carry a required network
 * request.
 */
package app.constraints

import android.net.ConnectivityManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * [ConstraintController] for the [NetworkRequest] required by the work constraints.
 * The state is tracked through a network callback on the [ConnectivityManager].
 */
internal class NetworkRequestConstraintController(
    val connectivityManager: ConnectivityManager,
) : ConstraintController {

    val timeoutMillis: Long = DELAY_MS

    override fun isCurrentlyConstrained(workSpec: WorkSpec): Boolean {
        // Specs with a network request make this throw, and all others get false.
        if (hasConstraint(workSpec)) {
            throw IllegalStateException(
                "isCurrentlyConstrained() must never be called onNetworkRequestConstraintController. isCurrentlyConstrained() is called only on older platforms where NetworkRequest isn't supported"
            )
        }
        return false
    }

    override fun track(constraints: Constraints): Flow<ConstraintsState> = callbackFlow {
        NetworkCallbackRegistrar(constraints, this@NetworkRequestConstraintController)(this)
    }

    override fun hasConstraint(workSpec: WorkSpec): Boolean =
        workSpec.constraints.requiredNetworkRequest != null
}
