package app.sound

import app.sound.data.NewSoundData

/**
 * What the sound manager is doing: idle with no measurement ([IdleState]), or running
 * ([RunningState]) or paused ([PausedState]) with the measurement's data.
 */
sealed interface SoundState {
    /** The measurement's data; null when idle. */
    val soundData: NewSoundData?

    fun currentSoundData(): NewSoundData? = soundData
}

/** No measurement is loaded. */
data object IdleState : SoundState {
    override val soundData: NewSoundData? get() = null
}
