/*
 * Shows a preloaded rewarded ad from the host and reports the outcome through host.emit. When the
 * ad is shown, an AdEvent with a session pair and the feature timeout is published on the
 * session's event bus. After that, either a success dialog is shown or an AdShownEvent carrying
 * shown is emitted. Any throwable, including a failed showAd result, becomes an AdErrorEvent.
 */
package app.ads2

import ads.request.AdErrorEvent
import ads.request.AdShownEvent
import ads.request.AdType

import analytics.events.EventBus

import ads.AdEvent
import ads.AdManager

import util.MiscHelpers

class FeatureRewardedFlow(private val host: RewardedFeature) {

    suspend fun run() {
        try {
            val activity = AdManager.getActivity() ?: throw IllegalArgumentException("Activity is null")

            val preloader = host.preloader
            val shown = preloader.showAd(activity).getOrThrow()

            val rewardTimeout = AdManager.getConfig().settings.featureTimeout
            if (shown) {
                val clientData = host.presentation?.key
                val pair = host.session.createPair(clientData)
                (host.session.eventBus as EventBus).publish(
                    AdEvent(
                        host.session, pair.first, pair.second, rewardTimeout
                    )
                )
            }

            // When the success dialog is shown, no AdShownEvent is emitted here.
            if (host.presentation?.withSuccessDialog == true && shown) {
                // The activity is fetched again after the ad has been shown.
                val activity = AdManager.getActivity()
                if (activity != null) {
                    MiscHelpers.showRewardDialog(
                        activity, "FeatureRewardedSuccessDialog", rewardTimeout
                    )
                } else {
                    host.emit(AdErrorEvent(AdType.RewardedAd, Error("Activity is null")))
                }
            } else {
                host.emit(AdShownEvent(AdType.RewardedAd, shown))
            }
        } catch (e: Throwable) {
            host.emit(AdErrorEvent(AdType.RewardedAd, e))
        }
    }
}
