package storage

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.sound.scale.ScaleResolver

/**
 * The auto-save setting as the level (dB) above which readings are kept: mode `pref_time_range`
 * "1" takes the preset `pref_duration` (an index into the bounds of the intensity scale), "2" the
 * custom level `pref_custom_duration`; any other mode means auto-save is off.
 */
object AutoSaveThreshold {
    val MODE = stringPreferencesKey("pref_time_range")
    val PRESET = stringPreferencesKey("pref_duration")
    val CUSTOM_LEVEL = floatPreferencesKey("pref_custom_duration")

    /** The preset levels: the finite upper bounds of the chosen intensity scale. */
    fun presets(settings: Preferences): List<Double> =
        ScaleResolver.resolve(settings).levels.map { it.upperBound }.filter { it.isFinite() }

    /** The threshold in dB, or null when auto-save is off. */
    fun of(settings: Preferences): Double? = when (settings[MODE]?.toIntOrNull()) {
        1 -> presets(settings).let { it.getOrNull(settings[PRESET]?.toIntOrNull() ?: 0) ?: it.firstOrNull() }
        2 -> settings[CUSTOM_LEVEL]?.toDouble()?.takeIf { it > 0.0 }
        else -> null
    }
}
