package prefkeys

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.floatPreferencesKey
import storage.AutoSaveThreshold

/** The auto-save sound levels that the settings store. */
object PreferenceKeys {
    /** The custom auto-save level, the one the auto-save reads. */
    val SOUND_LEVEL = AutoSaveThreshold.CUSTOM_LEVEL

    val SECONDARY_SOUND_LEVEL = floatPreferencesKey("pref_secondary_sound_level")

    /** The custom auto-save level, or null when none is stored. */
    fun readSoundLevel(preferences: Preferences): Double? = preferences[SOUND_LEVEL]?.toDouble()
}
