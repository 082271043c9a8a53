/*
 * Bridges the callback-based rewarded interstitial load to a suspending continuation: a loaded ad
 * resumes it with a LoadedAd wrapper, and a failed load resumes it with an AdLoadError wrapping
 * the SDK error.
 */
package app.rewards

import ads.request.AdLoadError
import ads.LoadedAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class RewardedInterstitialLoadCallback(val continuation: CancellableContinuation<LoadedAd>) : RewardedInterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // Resuming with an exception makes the suspended caller throw AdLoadError instead of
        // returning.
        continuation.resumeWithException(AdLoadError(loadAdError))
    }

    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        continuation.resume(LoadedAd(ad))
    }
}
