/*
 * Loads an app-open ad for the shared loader framework by suspending until the load callback
 * fires. The handler resumes the coroutine, and runCatching turns a thrown AdLoadError or a
 * missing ad unit into a failed Result.
 */
package appopen

import ads.manager.AdManager
import ads.LoadedAd
import ads.request.AdRequestSource
import ads.request.AdType
import com.google.android.gms.ads.appopen.AppOpenAd
import kotlinx.coroutines.suspendCancellableCoroutine
import app.support.AbstractAdLoader

class AppOpenAdLoader: AbstractAdLoader() {
    override fun getAdType(): AdType = AdType.OpenAd
    override suspend fun requestAd(source: AdRequestSource): Result<LoadedAd> {
        return runCatching {
             suspendCancellableCoroutine { continuation ->
                val handler = AppOpenAdLoadHandler(continuation)
                val context = AdManager.getAppContext()
                val adConfig = AdManager.config()
                // In test mode a fixed ad unit id is used. Otherwise the configured app-open unit
                // must be set, or requireNotNull throws and the Result fails.
                val adUnitId = if(adConfig.isTestMode) {
                    "ca-app-pub-3940256099942544/9257395921"
                } else {
                    requireNotNull(adConfig.adUnits.appOpen)
                }
                val adRequest = source.buildRequest()
                AppOpenAd.load(
                    context,
                    adUnitId,
                    adRequest,
                    handler
                )
            }
        }
    }

}
