package datastore

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

/** A string setting's key. */
fun preferenceKey(name: String): Preferences.Key<String> = stringPreferencesKey(name)

/** The store [name] (see [DataStoreProvider]). */
fun Context.dataStore(name: String?): AppDataStore = DataStoreProvider.getDataStore(this, name)
