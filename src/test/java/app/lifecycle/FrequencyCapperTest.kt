package app.lifecycle

import android.content.Context
import androidx.datastore.preferences.core.longPreferencesKey
import datastore.AppDataStore
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours

/**
 * Tests the decisions of FrequencyCapper. The minimum time is passed as zero, so only the call
 * count, the first-call rule and the shared time decide. Each capper keeps its times in one
 * AppDataStore under its own name, plus a shared key, so cappers on the same store affect each
 * other. Short sleeps make each call read a clock later than the time stored before it.
 */
@RunWith(RobolectricTestRunner::class)
class FrequencyCapperTest {
    private val store = AppDataStore(
        RuntimeEnvironment.getApplication().getSharedPreferences("capper", Context.MODE_PRIVATE),
        "capper"
    )

    /**
     * The fourth argument, the capper's own minimum time, is always Duration.ZERO here.
     */
    private fun capper(name: String, minCalls: Int = 0, sharedMinTime: Duration = Duration.ZERO, firstCallOnly: Boolean = false) =
        FrequencyCapper(store, name, Duration.ZERO, minCalls, sharedMinTime, firstCallOnly)

    @Test
    fun firstCallOnlyShowsAtOnceThenNeedsEnoughCalls() {
        // With firstCallOnly the first call shows at once. With minCalls at 2, the next call is
        // refused and the one after it is allowed.
        val capper = capper("rate", minCalls = 2, firstCallOnly = true)
        assertTrue(capper.shouldDisplay())
        Thread.sleep(5)
        assertFalse(capper.shouldDisplay())
        Thread.sleep(5)
        assertTrue(capper.shouldDisplay())
    }

    @Test
    fun missingTimestampsCountAsNotElapsed() {
        val capper = capper("feedback")
        // With no stored time the first call is refused. The next call, 5 ms later, passes the
        // zero minimum.
        assertFalse(capper.shouldDisplay())
        Thread.sleep(5)
        assertTrue(capper.shouldDisplay())
    }

    @Test
    fun anotherCappersDisplayBlocksUntilTheSharedTimeHasPassed() {
        val first = capper("first", sharedMinTime = 1.hours)
        val second = capper("second", sharedMinTime = 1.hours)
        val twoHoursAgo = System.currentTimeMillis() - 2.hours.inWholeMilliseconds
        // Puts the own and the shared timestamps two hours back, past the one-hour shared time, so
        // both cappers start out eligible.
        store.mutate {
            it[longPreferencesKey("lastTime_first")] = twoHoursAgo
            it[longPreferencesKey("lastTime_second")] = twoHoursAgo
            it[longPreferencesKey("sharedLastTime")] = twoHoursAgo
        }

        assertTrue(first.shouldDisplay())
        // The first capper's display counts as the shared last time, so the second is refused
        // within the hour.
        assertFalse(second.shouldDisplay())
    }
}
