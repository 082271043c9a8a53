package app.ads.keys

import ads.ShowAdSuspendFunction
import ads.request.AdEvent
import app.ads.preload.AdPreloader
import app.rewards.RewardTracker
import kotlinx.coroutines.coroutineScope

/**
 * The interstitial's preloader and click counter with the rewarded interstitial's tracker and
 * counter, as the ads manager hands them to showInterstitialAdIfNeeded.
 */
class AdKeyStore {
    lateinit var preloader: AdPreloader
    lateinit var clickCounter: AdKey
    lateinit var rewardedInterstitial: RewardTracker
    lateinit var rewardedInterstitialCounter: AdKey

    /** Shows the interstitial, loading it first when none is loaded; [listener] hears the outcome once. */
    suspend fun showWhenLoaded(listener: (AdEvent) -> Unit) = coroutineScope {
        ShowAdSuspendFunction(this@AdKeyStore, listener)(this)
    }
}
