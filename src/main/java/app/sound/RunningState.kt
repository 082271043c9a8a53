/*
 * Implements SoundState for a running measurement, carrying its sound data.
 */
package app.sound

import app.sound.data.NewSoundData

data class RunningState(override val soundData: NewSoundData) : SoundState
