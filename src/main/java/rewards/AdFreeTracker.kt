package rewards

import ads.manager.AdManager
import androidx.datastore.preferences.core.longPreferencesKey
import datastore.DataStoreProvider
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.datetime.Clock

/**
 * The ads removed for a while by a rewarded ad, and made fewer for a while by a rewarded
 * interstitial: until when, kept in the ads' store.
 */
object AdFreeTracker {
    private val UNTIL = longPreferencesKey("adFreeUntil")

    private val REDUCED_UNTIL = longPreferencesKey("adReducedUntil")

    /** The time left of the reward; zero or less once it is over. */
    class Reward(val duration: Duration)

    class Status(val reward: Reward) {
        fun isAdFree(): Boolean = reward.duration.isPositive()
    }

    private fun store() = DataStoreProvider.getDataStore(AdManager.getAppContext(), "ads-lib-android")

    private fun now() = Clock.System.now().toEpochMilliseconds()

    fun status(): Status = Status(Reward(((store().current()[UNTIL] ?: 0L) - now()).milliseconds))

    /** Removes the ads for [duration] from now. */
    fun grant(duration: Duration) = store().mutate { it[UNTIL] = now() + duration.inWholeMilliseconds }

    /** Whether the ads are fewer now. */
    fun isReduced(): Boolean = (store().current()[REDUCED_UNTIL] ?: 0L) > now()

    /** Makes the ads fewer for [duration] from now. */
    fun reduce(duration: Duration) = store().mutate { it[REDUCED_UNTIL] = now() + duration.inWholeMilliseconds }
}
