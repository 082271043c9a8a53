package app.sound

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class SoundStateCollector(
    private val owner: SoundManagerStateHandler,
) {
    suspend operator fun invoke(value: ProducerScope<Any?>) {
        // Mode 1 forwards only state objects; data updates are ignored.
        val listener = SoundEventForwarder(value, 1)
        owner.listeners.add(listener)
        // Suspends until the channel closes, then removes the listener.
        value.awaitClose { owner.listeners.remove(listener) }
    }
}
