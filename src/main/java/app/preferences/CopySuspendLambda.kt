/*
 * Runs block on a new, unfrozen MutablePreferences built from a copy of prefs' entries, so block's
 * set calls leave prefs' map unchanged.
 */
package app.preferences

import java.util.Collections.unmodifiableMap

internal suspend fun copy(prefs: MutablePreferences, block: suspend (MutablePreferences)-> Unit):
        MutablePreferences {
    val item = LinkedHashMap(unmodifiableMap(prefs.map))
    val res = MutablePreferences(item, false)
    block(res)
    return res
}
