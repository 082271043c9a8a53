/*
 * Implements SoundState for a paused measurement, carrying its sound data.
 */
package app.sound

import app.sound.data.NewSoundData

data class PausedState(override val soundData: NewSoundData) : SoundState
