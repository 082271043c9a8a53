package wear.reminder

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

/** Key for the set of IDs of Wear OS devices for which a reminder to open the store has been shown. */
internal val remindedWearIdsKey = stringSetPreferencesKey("settingsRemindedWearIds")

/** Key for the ID of the Wear OS device waiting for its reminder. */
internal val pendingNodeIdKey = stringPreferencesKey("settingsPendingNodeId")

/** Returns the IDs of the Wear OS devices for which a reminder to open the store has already been shown. */
internal fun Preferences.getRemindedWearIds(): Set<String> {
    // A missing key reads as an empty set, so no device counts as reminded yet.
    return this[remindedWearIdsKey] ?: setOf()
}
