package session

import androidx.datastore.preferences.core.stringPreferencesKey
import datastore.AppDataStore

/** Keeps the sound manager's session, its saved state as JSON, under one key of the settings store. */
class AdSession(val dataStore: AppDataStore) {

    /** The saved session JSON, or null when none was saved. */
    fun read(): String? = dataStore.current()[SESSION_KEY]

    companion object {
        val SESSION_KEY = stringPreferencesKey("sound_manager_session")
    }
}
