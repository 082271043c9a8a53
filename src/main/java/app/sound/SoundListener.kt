package app.sound

import app.sound.data.NewSoundData

/** Told by the sound manager of each state change and of each reading added while it runs. */
interface SoundListener {
    fun onStateChanged(state: SoundState)

    fun onNewReading(soundData: NewSoundData)
}
