package app.constraints

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch

/**
 * Registers a network callback for the [NetworkRequest] of the [Constraints] with the
 * [ConnectivityManager] and keeps it registered until [producerScope][invoke] is closed.
 *
 * Without a [NetworkRequest] the channel is closed right away.
 */
internal class NetworkCallbackRegistrar(
    private val constraints: Constraints,
    private val controller: NetworkRequestConstraintController,
) {

    suspend operator fun invoke(producerScope: ProducerScope<ConstraintsState>) {
        val networkRequest = constraints.requiredNetworkRequest
        // Closing without sending ends the flow at once, so collectors see it complete with no
        // states.
        if (networkRequest == null) {
            producerScope.channel.close()
            return
        }
        val delayedConstraintNotifier = DelayedConstraintNotifier(controller, producerScope)
        // The timeout job starts before registering and is a child of the producer scope, so
        // closing the flow cancels it.
        val job = producerScope.launch {
            delayedConstraintNotifier()
        }
        val callback = ConstraintNetworkCallback(job, producerScope)
        Logger.get().debug(TAG, message = "NetworkRequestConstraintController register callback")
        controller.connectivityManager.registerNetworkCallback(networkRequest, callback)
        // Suspends until the channel closes or the collector cancels; the callback stays
        // registered until then.
        producerScope.awaitClose {
            controller.connectivityManager.unregisterNetworkCallback(callback)
        }
    }
}
