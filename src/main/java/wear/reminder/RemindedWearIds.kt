package wear.reminder

import analytics.events.DataStoreProvider
import analytics.events.PreferencesReader

/** Key for the set of IDs of Wear OS devices for which a reminder to open the store has been shown. */
internal val remindedWearIdsKey = DataStoreProvider<Set<String>>("settingsRemindedWearIds")

/** Returns the IDs of the Wear OS devices for which a reminder to open the store has already been shown. */
internal fun PreferencesReader.getRemindedWearIds(): Set<String> {
    // A missing key reads as an empty set, so no device counts as reminded yet.
    return this[remindedWearIdsKey] ?: setOf()
}
