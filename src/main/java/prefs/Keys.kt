package prefs

import androidx.datastore.preferences.core.booleanPreferencesKey

/** Whether closing the app stops the measuring service; a missing value counts as true. */
val KEY_STOP_SERVICE_ON_CLOSE = booleanPreferencesKey("stop_service_on_close")
