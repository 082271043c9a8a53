package settings

import com.quanoria.android.apps.soundmeter.ui.settings.SettingsFragment

/**
 * Callback shared by the settings screen: kind 0 stores a chosen sound level,
 * any other kind refreshes the ad-free state.
 */
class SettingsCallback(private val fragment: SettingsFragment, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 must receive a Double; anything else throws ClassCastException.
                val soundLevel = value as Double
                fragment.dataStore.mutate(PreferenceWriter(soundLevel, 0))
            }
            else -> {
                // The cast only checks the type; the flag's value is never used.
                value as Boolean
                fragment.refreshAdFreeStatus()
            }
        }
    }
}
