/*
 * Waits out the controller's timeout inside the producer scope, then logs and offers a not-met
 * state to the channel.
 */
package app.constraints

import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.ProducerScope

/**
 * Sends [ConstraintsNotMet] to [producerScope] once the controller's timeout has passed.
 */
internal class DelayedConstraintNotifier(
    private val controller: NetworkRequestConstraintController,
    private val producerScope: ProducerScope<ConstraintsState>,
) {

    suspend operator fun invoke() {
        // delay is cancellable, so cancelling the surrounding job during the wait means nothing is
        // logged or sent.
        delay(controller.timeoutMillis)
        Logger.get().debug(
            TAG,
            message = "NetworkRequestConstraintController didn't receive neither  " +
                "onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after " +
                "${controller.timeoutMillis} ms",
        )
        // trySend does not suspend or throw, so if the channel is closed or full the state is
        // dropped.
        producerScope.trySend(ConstraintsNotMet(7))
    }
}
