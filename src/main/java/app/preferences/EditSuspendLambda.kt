/*
 * Applies block, then freezes whatever preferences it returns, so later set calls fail.
 */
package app.preferences

internal suspend fun edit(prefs: MutablePreferences, block: suspend (MutablePreferences)-> MutablePreferences): MutablePreferences {
    val res = block(prefs)
    res.committed.set(true)
    return res
}
