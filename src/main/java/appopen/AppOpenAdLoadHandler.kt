/*
 * Bridges the Google Mobile Ads app-open load callback to a suspended coroutine. A failed load
 * resumes the continuation with an AdLoadError, and a successful load resumes it with the ad
 * wrapped in a LoadedAd.
 */
package appopen

import ads.LoadedAd
import ads.request.AdLoadError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class AppOpenAdLoadHandler(val continuation: CancellableContinuation<LoadedAd>): AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        continuation.resumeWithException(AdLoadError(loadAdError))
    }

    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        continuation.resume(LoadedAd(appOpenAd))
    }
}
