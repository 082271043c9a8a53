package app.ads2

import ads.request.AdErrorEvent
import ads.request.AdEvent
import ads.request.AdShownEvent
import ads.request.AdType

import ads.manager.AdManager

import rewards.AdFreeTracker

import util.MiscHelpers

class RewardedAdDialogFlow(
    private val dialogConfig: AdDialogConfig,
    private val withSuccessDialog: Boolean,
    private val callback: (AdEvent) -> Unit
) {
    suspend fun run() {
        try {

            val activity = AdManager.currentActivity() ?: throw IllegalArgumentException("Activity is null")

            val preloader = dialogConfig.preloader

            // getOrThrow sends a failed show result to the catch below, which reports it as
            // AdErrorEvent.
            val rewardEarned = preloader.showAd(activity).getOrThrow()
            if (rewardEarned) {
                val config = AdManager.config()
                val rewardTimeout = config.settings.rewardTimeout
                // The reward: no ads for rewardTimeout from now, and the banners go at once.
                AdFreeTracker.grant(rewardTimeout)
                AdManager.viewer?.adRegistry?.reattachAll()
            }

            if (withSuccessDialog && rewardEarned) {
                // The old pending callback is told it was replaced before callback takes its
                // place. Reversing these steps would send this error to callback.
                dialogConfig.pendingCallback?.invoke(AdErrorEvent(AdType.RewardedAd, Error("Other ad appeared")))
                dialogConfig.pendingCallback = callback
                MiscHelpers.showRewardDialog(
                    activity, "RemoveAdsRewardedSuccessDialog", AdManager.config().settings.rewardTimeout
                )
            } else {
                // Also reached when the ad was shown without a reward, with rewardEarned false.
                callback.invoke(AdShownEvent(AdType.RewardedAd, rewardEarned))
            }
        } catch (e: Throwable) {
            callback.invoke(AdErrorEvent(AdType.RewardedAd, e))
        }
    }
}
