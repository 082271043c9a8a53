package settings

import androidx.datastore.preferences.core.booleanPreferencesKey

/** Keys of the settings that the measuring code reads. */
object SettingsKeys {
    /** Whether a low battery stops the measurement; off when unset. */
    @JvmField
    val lowBattery = booleanPreferencesKey("low_battery")
}
