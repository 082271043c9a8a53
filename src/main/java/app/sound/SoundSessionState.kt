/*
 * Holds the sound data and running flag that the state handler decodes from the saved session JSON
 * when initializing.
 */
package app.sound

import app.sound.data.NewSoundData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.quanoria.android.apps.soundmeter.model.sound.SoundManagerStateHandler.State")
internal data class SoundSessionState(
    val soundData: NewSoundData?,
    val running: Boolean
)
