package app.rewards

import ads.request.AdEvent
import app.ads.preload.AdPreloader

/**
 * The rewarded interstitial: its [preloader] and the [callback] of the click waiting for it, which
 * [finish] ends once.
 */
class RewardTracker(val preloader: AdPreloader) {
    var callback: ((AdEvent) -> Unit)? = null

    /** Why the rewarded interstitial can't be shown now, or null when one is loaded. */
    fun notReadyReason(): String? = if (preloader.hasLoadedAd) null else "No loaded rewarded interstitial"

    /** Shows the loaded rewarded interstitial; its end, or its success dialog's closing, finishes the click. */
    suspend fun showRewardedInterstitial() = showRewardedInterstitialCoroutine()

    fun finish(event: AdEvent) {
        val waiting = callback
        callback = null
        waiting?.invoke(event)
    }
}
