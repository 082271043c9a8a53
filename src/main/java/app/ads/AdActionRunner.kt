/*
 * Runs one of four ad follow-up actions against the shared AdDebugManager, chosen by actionIndex.
 * Indexes 0 to 2 hand a shown event for a rewarded ad type to a helper or tracker. Any other index
 * launches the rewarded interstitial display on the app lifecycle scope.
 */
package app.ads

import androidx.lifecycle.lifecycleScope
import app.lifecycle.AppLifecycleTracker
import ads.request.AdShownEvent
import ads.request.AdType
import kotlinx.coroutines.launch

internal class AdActionRunner(
    private val owner: AdDebugManager,
    @JvmField internal val actionIndex: Int
) : () -> Unit {
    override fun invoke() {
        when (actionIndex) {
            0 -> owner.appOpenHelper.onAdShown(AdShownEvent(AdType.RewardedAd, true))
            1 -> owner.rewardTracker.finish(AdShownEvent(AdType.RewardedInterstitialAd, true))
            2 -> {
                val helper = owner.rewardedHelper
                val event = AdShownEvent(AdType.RewardedAd, true)
                // The pending callback is delivered at most once.
                helper.pendingCallback?.invoke(event)
                helper.pendingCallback = null
            }
            else -> {
                val tracker = owner.rewardTracker
                // requireNotNull throws IllegalArgumentException when no AppLifecycleTracker
                // instance is set, so the launch is never reached.
                val appTracker = requireNotNull(AppLifecycleTracker.instance)
                appTracker.lifecycleOwner.lifecycleScope.launch { tracker.showRewardedInterstitial() }
            }
        }
    }
}
