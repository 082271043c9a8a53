/*
 * Bridges the rewarded ad load callback to a coroutine. A loaded ad resumes the continuation with
 * a LoadedAd wrapping it, and a load failure resumes it with an AdLoadError built from the error.
 */
package app.ads2

import ads.request.AdLoadError

import ads.LoadedAd

import kotlinx.coroutines.CancellableContinuation

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedAdLoadListener(val continuation: CancellableContinuation<LoadedAd>) : RewardedAdLoadCallback() {

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        continuation.resumeWith(Result.success(LoadedAd(rewardedAd)))
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        continuation.resumeWith(Result.failure(AdLoadError(loadAdError)))
    }
}
