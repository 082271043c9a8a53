/*
 * Shows the ad held by adHolder's preloader in AdManager's current activity and reports the
 * outcome through callback. A failure, including a missing activity, is sent as an AdErrorEvent; a
 * success is sent as an AdShownEvent carrying showAd's Boolean result. Both events are tagged
 * InterstitialAd whatever the ad's format.
 */
package ads

import ads.request.AdErrorEvent
import ads.request.AdEvent
import ads.request.AdType
import ads.request.AdShownEvent
import app.ads.keys.AdKeyStore
import ads.manager.AdManager
import kotlinx.coroutines.CoroutineScope

class ShowAdSuspendFunction(
    val adHolder: AdKeyStore,
    val callback: (AdEvent) -> Unit
) {
    suspend operator fun invoke(
        scope: CoroutineScope
    ) {
        val result = runCatching {
            // A null activity throws inside runCatching, so it is reported as an AdErrorEvent and
            // does not escape.
            val currentActivity = requireNotNull(AdManager.currentActivity()) { "Activity is null" }
            adHolder.preloader.showAd(currentActivity).getOrThrow()
        }
        result.exceptionOrNull()?.let { error ->
            callback(AdErrorEvent(AdType.InterstitialAd, error))
        }
        result.onSuccess { value ->
            callback(AdShownEvent(AdType.InterstitialAd, value))
        }
    }

}
