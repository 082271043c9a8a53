/*
 * Bridges the Ad Manager interstitial load callback to a suspended requestAd call: a successful
 * load resumes it with a LoadedAd wrapping the ad, and a failed load resumes it with an
 * AdLoadError built from the SDK's LoadAdError, which runCatching in requestAd turns into a failed
 * Result.
 */
package ads

import ads.request.AdLoadError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class AdManagerLoadCallback(val continuation: CancellableContinuation<LoadedAd>) :
    AdManagerInterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        continuation.resumeWithException(AdLoadError(loadAdError))
    }

    override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
        continuation.resume(LoadedAd(interstitialAd))
    }
}
