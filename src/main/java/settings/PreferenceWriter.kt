package settings

import prefkeys.PreferenceKeys
import analytics.events.PreferencesEditor

/** Writes [value] as a float into the preference chosen by [kind]. */
class PreferenceWriter(private val value: Double, private val kind: Int) : (PreferencesEditor) -> Unit {

    override fun invoke(editor: PreferencesEditor) {
        when (kind) {
            // Saved as a float, so precision beyond about seven significant digits is lost. Any
            // kind other than 0 writes the secondary key.
            0 -> editor.put(PreferenceKeys.SOUND_LEVEL, value.toFloat())
            else -> editor.put(PreferenceKeys.SECONDARY_SOUND_LEVEL, value.toFloat())
        }
    }
}
