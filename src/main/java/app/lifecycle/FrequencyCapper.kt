/*
 * Decides whether a capped item may display, keeping its counters in a preferences store. The
 * first call displays at once and resets the state. Later calls are counted. Such a call displays
 * only once three conditions hold: minTime has passed since this item's last display,
 * sharedMinTime has passed since any display by a capper on the same store, and minNumberOfCalls
 * is reached. A display resets the counter and both timestamps.
 */
package app.lifecycle

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import datastore.AppDataStore
import kotlin.time.Duration
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

internal class FrequencyCapper(
    private val prefs: AppDataStore,
    name: String,
    private val minTime: Duration,
    private val minNumberOfCalls: Int,
    private val sharedMinTime: Duration,
    private val firstCallOnly: Boolean
) : DisplayRule {
    val lastTimeKey: Preferences.Key<Long> = longPreferencesKey("lastTime_$name")
    val numberOfCallsKey: Preferences.Key<Int> = intPreferencesKey("numberOfCalls_$name")
    /**
     * This key has no name suffix, so every capper on the same store reads and writes this one
     * timestamp.
     */
    val sharedLastTimeKey: Preferences.Key<Long> = longPreferencesKey("sharedLastTime")
    val firstTimeKey: Preferences.Key<Boolean> = booleanPreferencesKey("firstTime_$name")

    init {
        // Zero is allowed, and only negative values throw IllegalArgumentException.
        require(!minTime.isNegative()) { "minTime has to be positive" }
        require(minNumberOfCalls >= 0) { "minNumberOfCalls has to be positive" }
        require(!sharedMinTime.isNegative()) { "sharedMinTime has to be positive" }
    }

    // a missing timestamp is stored as now and counts as not elapsed
    fun hasElapsed(key: Preferences.Key<Long>, duration: Duration): Boolean {
        val lastTime: Instant? = prefs.current().get(key)?.let { Instant.fromEpochMilliseconds(it) }
        var elapsed = false
        if (lastTime == null) {
            prefs.mutate { it.set(key, Clock.System.now().toEpochMilliseconds()) }
        } else if ((Clock.System.now() - lastTime).compareTo(duration) > 0) {
            elapsed = true
        }
        return elapsed
    }

    override fun shouldDisplay(): Boolean {
        // With no stored flag, firstCallOnly decides. After the first display, the stored false
        // wins.
        val firstTime: Boolean = prefs.current().get(firstTimeKey) ?: firstCallOnly

        if (firstTime) {
            prefs.mutate { it.set(firstTimeKey, false) }
            prefs.mutate { it.set(numberOfCallsKey, 0) }
            prefs.mutate { it.set(lastTimeKey, Clock.System.now().toEpochMilliseconds()) }
            prefs.mutate { it.set(sharedLastTimeKey, Clock.System.now().toEpochMilliseconds()) }
            return true
        }

        val calls: Int = prefs.current().get(numberOfCallsKey) ?: 0
        // The counter includes this call. With minNumberOfCalls 3, the third call after a reset is
        // enough, given the times.
        prefs.mutate { it.set(numberOfCallsKey, calls + 1) }
        // Both checks always run, so a missing timestamp on either key is seeded now.
        val minTimeElapsed = hasElapsed(lastTimeKey, minTime)
        val sharedMinTimeElapsed = hasElapsed(sharedLastTimeKey, sharedMinTime)
        val enoughCalls = (prefs.current().get(numberOfCallsKey) ?: 0) >= minNumberOfCalls

        val display = minTimeElapsed && enoughCalls && sharedMinTimeElapsed
        if (display) {
            // Resetting the shared timestamp makes every other capper on the store wait
            // sharedMinTime again.
            prefs.mutate { it.set(numberOfCallsKey, 0) }
            prefs.mutate { it.set(lastTimeKey, Clock.System.now().toEpochMilliseconds()) }
            prefs.mutate { it.set(sharedLastTimeKey, Clock.System.now().toEpochMilliseconds()) }
        }
        return display
    }
}
