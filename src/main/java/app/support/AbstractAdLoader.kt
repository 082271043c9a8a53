/*
 * Loads one ad of a subclass's kind. loadAdCoroutine checks that AdManager is ready and
 * initialized, builds an AdMobRequest from a fresh AdMobExtrasBuilder and hands it to requestAd.
 * Any failure, whether a precondition or the subclass's own, ends as a failed Result that is
 * reported to AdManager and logged with the time taken. Success is logged with the ad's response
 * info.
 */
package app.support

import ads.LoadedAd
import ads.manager.AdManager
import ads.request.AdLoadError
import ads.request.AdMobExtrasBuilder
import ads.request.AdMobRequest
import ads.request.AdRequestSource
import ads.request.AdType
import ads.util.format
import kotlinx.datetime.Clock
import logging.Logger

/**
 * The ad-loader base that R8 merged into CommonHelpers: ads.AdLoader and
 * appopen.AppOpenAdLoader build on it, app.ads.preload.AdPreloader loads through it.
 */
abstract class AbstractAdLoader {

    abstract fun getAdType(): AdType
    /**
     * A failed Result is rethrown in loadAdCoroutine and reported to AdManager.reportLoadResult.
     */
    abstract suspend fun requestAd(request: AdRequestSource): Result<LoadedAd>

    companion object {
        suspend fun loadAdCoroutine(loader: AbstractAdLoader): Result<LoadedAd> {
            // Taken before the checks, so the logged time covers them as well as the request.
            val startDate = Clock.System.now()
            val result = runCatching {
                if (!AdManager.isReady()) {
                    throw IllegalArgumentException("shouldShowAds=false")
                }

                val request: AdRequestSource?
                if (!AdManager.isInitialized.get()) {
                    request = null
                } else {
                    val extrasBuilder = AdMobExtrasBuilder()
                    val extras = extrasBuilder.builder.build()
                    request = AdMobRequest(extras)
                }

                if (request == null) throw IllegalArgumentException("Ad request is null")

                loader.requestAd(request).getOrThrow()
            }
            // The AdMob error is passed on only when the exception is an AdLoadError; other
            // failures report null.
            result.exceptionOrNull()?.let { e ->
                AdManager.reportLoadResult(loader.getAdType(), (e as? AdLoadError)?.loadAdError)
                Logger.instance.error(
                    "halo_ads_lib",
                    "Failed to load ad ${loader.getAdType()} ${describeError(e)} in ${(Clock.System.now() - startDate)}"
                )
            }
            result.onSuccess { ad ->
                Logger.instance.info(
                    "halo_ads_lib",
                    "Successfully loaded ad ${loader.getAdType()} (${ad.responseInfo.format()}) in ${(Clock.System.now() - startDate)}"
                )
            }
            return result
        }

        fun failure(exception: Throwable): Result<Any?> {
            return Result.failure(exception)
        }

        fun describeError(e: Throwable): String {
            return e.toString()
        }
    }
}
