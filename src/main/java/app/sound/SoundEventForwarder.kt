package app.sound

import app.sound.data.NewSoundData
import kotlinx.coroutines.channels.ProducerScope

/** Sends sound events into [channel]; mode 0 sends sound data, any other mode sends the states. */
class SoundEventForwarder(
    private val channel: ProducerScope<Any?>,
    private val mode: Int
) : SoundListener {
    override fun onStateChanged(state: SoundState) {
        when (mode) {
            // trySend never suspends; if the channel is full or closed, the event is dropped.
            0 -> channel.trySend(state.currentSoundData())
            else -> channel.trySend(state)
        }
    }

    override fun onNewReading(soundData: NewSoundData) {
        // In any other mode, raw data updates are ignored.
        if (mode == 0) {
            channel.trySend(soundData)
        }
    }
}
