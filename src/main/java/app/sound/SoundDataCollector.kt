package app.sound

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class SoundDataCollector(
    private val owner: SoundManagerStateHandler,
) {
    suspend operator fun invoke(value: ProducerScope<Any?>) {
        // Mode 0 forwards sound data taken from state changes and data updates.
        val listener = SoundEventForwarder(value, 0)
        owner.listeners.add(listener)
        // Suspends until the channel closes, then removes the listener.
        value.awaitClose { owner.listeners.remove(listener) }
    }
}
