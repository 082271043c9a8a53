package app.rewards

import ads.manager.AdEvent
import ads.manager.AdManager
import ads.request.AdErrorEvent
import ads.request.AdShownEvent
import ads.request.AdType
import ui.dialogs.showRewardDialog

internal suspend fun AdEventListener.showRewardedInterstitialCoroutine() {
    // Any thrown error, including a null activity or a failed show result, is reported as an
    // AdErrorEvent instead of propagating.
    runCatching {
        val activity = requireNotNull(AdManager.currentActivity()) { "Activity is null" }

        val displaySuccess = ad.showAd(activity).getOrThrow()

        if (displaySuccess) {
            val config = AdManager.adsConfig()
            val tracker = config.tracker
            val rewardAmount = config.settings.rewardAmount
            val (firstId, secondId) = tracker.sessionIds(null)
            tracker.executor.post(AdEvent(tracker, firstId, secondId, rewardAmount))
            showRewardDialog(
                activity,
                "RewardedInterstitialAdSuccessDialog",
                AdManager.adsConfig().settings.rewardAmount
            )
        } else {
            // The ad was not displayed, so it is reported as not shown and no reward is tracked.
            onAdEvent(AdShownEvent(AdType.RewardedInterstitialAd, false))
        }
    }.onFailure { e ->
        onAdEvent(AdErrorEvent(AdType.RewardedInterstitialAd, e))
    }
}
