package app.rewards

import ads.manager.AdManager
import ads.request.AdErrorEvent
import ads.request.AdShownEvent
import ads.request.AdType
import rewards.AdFreeTracker
import util.MiscHelpers.Companion.showRewardDialog

internal suspend fun RewardTracker.showRewardedInterstitialCoroutine() {
    // Any thrown error, including a null activity or a failed show result, is reported as an
    // AdErrorEvent instead of propagating.
    runCatching {
        val activity = requireNotNull(AdManager.currentActivity()) { "Activity is null" }

        val rewardEarned = preloader.showAd(activity).getOrThrow()

        if (rewardEarned) {
            val config = AdManager.config()
            val rewardAmount = config.settings.countdownDuration
            // The reward: fewer ads for the time the countdown announced.
            AdFreeTracker.reduce(rewardAmount)
            showRewardDialog(
                activity,
                "RewardedInterstitialAdSuccessDialog",
                AdManager.config().settings.countdownDuration
            )
        } else {
            // No reward was earned, so the ad is reported as shown without a reward and nothing is
            // tracked.
            finish(AdShownEvent(AdType.RewardedInterstitialAd, false))
        }
    }.onFailure { e ->
        finish(AdErrorEvent(AdType.RewardedInterstitialAd, e))
    }
}
