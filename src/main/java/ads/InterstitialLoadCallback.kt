/*
 * Bridges the interstitial load callback to a suspended requestAd call: a loaded InterstitialAd
 * resumes it as a LoadedAd with a one-hour lifetime, and a load failure resumes it with an
 * AdLoadError, which requestAd returns as a failed Result.
 */
package ads

import ads.request.AdLoadError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class InterstitialLoadCallback(val continuation: CancellableContinuation<LoadedAd>) :
    InterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        continuation.resumeWithException(AdLoadError(loadAdError))
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        continuation.resume(LoadedAd(interstitialAd))
    }


}
