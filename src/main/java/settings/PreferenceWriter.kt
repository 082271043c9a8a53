package settings

import prefkeys.PreferenceKeys
import androidx.datastore.preferences.core.MutablePreferences

/** Writes [value] as a float into the preference chosen by [kind]. */
class PreferenceWriter(private val value: Double, private val kind: Int) : (MutablePreferences) -> Unit {

    override fun invoke(editor: MutablePreferences) {
        when (kind) {
            // Saved as a float, so precision beyond about seven significant digits is lost. Any
            // kind other than 0 writes the secondary key.
            0 -> editor[PreferenceKeys.SOUND_LEVEL] = value.toFloat()
            else -> editor[PreferenceKeys.SECONDARY_SOUND_LEVEL] = value.toFloat()
        }
    }
}
