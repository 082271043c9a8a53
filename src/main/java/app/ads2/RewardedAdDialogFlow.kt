package app.ads2

import ads.request.AdErrorEvent
import ads.request.AdShownEvent
import ads.request.AdType

import analytics.events.EventBus

import ads.AdEvent
import ads.AdManager

import app.ads.ConsentResultHandler

import util.MiscHelpers

class RewardedAdDialogFlow(
    private val dialogConfig: AdDialogConfig,
    private val withSuccessDialog: Boolean,
    private val callback: ConsentResultHandler
) {
    suspend fun run() {
        try {

            val activity = AdManager.getActivity() ?: throw IllegalArgumentException("Activity is null")

            val preloader = dialogConfig.preloader

            // getOrThrow sends a failed show result to the catch below, which reports it as
            // AdErrorEvent.
            val willShow = preloader.showAd(activity).getOrThrow()
            if (willShow) {
                val config = AdManager.getConfig()
                val session = config.session
                val rewardTimeout = config.settings.rewardTimeout
                // No client data is attached to this pair.
                val pair = session.createPair(null)
                (session.eventBus as EventBus).publish(
                    AdEvent(
                        session,
                        pair.first,
                        pair.second,
                        rewardTimeout
                    )
                )
            }

            if (withSuccessDialog && willShow) {
                // The old onDismiss handler is told it was replaced before callback takes its
                // place. Reversing these steps would send this error to callback.
                dialogConfig.onDismiss?.invoke(AdErrorEvent(AdType.RewardedAd, Error("Other ad appeared")))
                dialogConfig.onDismiss = callback
                MiscHelpers.showRewardDialog(
                    activity, "RemoveAdsRewardedSuccessDialog", AdManager.getConfig().settings.rewardTimeout
                )
            } else {
                // Also reached when no ad was shown, with willShow false.
                callback.invoke(AdShownEvent(AdType.RewardedAd, willShow))
            }
        } catch (e: Throwable) {
            callback.invoke(AdErrorEvent(AdType.RewardedAd, e))
        }
    }
}
