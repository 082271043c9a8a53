/*
 * Loads one full-screen ad of the format given at construction and turns the SDK's callback-based
 * load into a suspending call that returns a Result. requestAd picks an ad unit id from
 * AdManager's config and chooses the SDK load call from the format and the request source type. It
 * then hands the coroutine's continuation to a load callback, which resumes it with a LoadedAd or
 * with an exception. runCatching turns any thrown exception, a missing unit id included, into a
 * failed Result.
 */
package ads

import ads.request.AdType
import ads.request.AdMobRequest
import ads.request.AdRequestSource
import ads.request.AppOpenAdRequestProvider
import app.support.AbstractAdLoader
import ads.manager.AdManager
import app.ads2.RewardedAdLoadListener
import app.rewards.RewardedInterstitialLoadCallback
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * adFormat is fixed for the loader's lifetime, so every requestAd call loads the same format, and
 * getAdType reports it.
 */
class AdLoader(val adFormat: AdType) : AbstractAdLoader() {
    override suspend fun requestAd(source: AdRequestSource): Result<LoadedAd> {
        return runCatching {
            // Nothing here resumes the continuation; only the callback given to the SDK load call
            // does, so the coroutine stays suspended until the SDK reports back or the caller
            // cancels.
            suspendCancellableCoroutine<LoadedAd> { continuation ->
                // In test mode the sample ad units are requested instead of the configured ones
                when (adFormat) {
                    AdType.InterstitialAd -> {
                        // requireNotNull throws when no interstitial unit is configured; this
                        // happens before any load starts, and the outer runCatching returns it as
                        // a failed Result.
                        val id = if (AdManager.config().isTestMode) "ca-app-pub-3940256099942544/1033173712" else
                            requireNotNull(AdManager.config().adUnits.interstitial)

                        // Only for interstitials does the source type change the SDK class: an
                        // AppOpenAdRequestProvider source loads through AdManagerInterstitialAd,
                        // and an AdMobRequest source loads through InterstitialAd, each with its
                        // own callback.
                        when (source) {
                            is AppOpenAdRequestProvider ->
                                AdManagerInterstitialAd.load(
                                    AdManager.getAppContext(),
                                    id,
                                    source.adRequest,
                                    AdManagerLoadCallback(continuation)
                                )

                            is AdMobRequest -> InterstitialAd.load(
                                AdManager.getAppContext(),
                                id,
                                source.adRequest,
                                InterstitialLoadCallback(continuation)
                            )
                        }

                    }

                    AdType.RewardedInterstitialAd -> {

                        run {
                            // One callback serves both source branches, because both resume the
                            // continuation the same way.
                            val callback = RewardedInterstitialLoadCallback(continuation)
                            val id = if (AdManager.config().isTestMode) "ca-app-pub-3940256099942544/5354046379" else
                                requireNotNull(AdManager.config().adUnits.rewardedInterstitial)

                            // Both branches make the same call, so the source only affects the
                            // request through source.adRequest.
                            when (source) {
                                is AppOpenAdRequestProvider -> {
                                    RewardedInterstitialAd.load(
                                        AdManager.getAppContext(),
                                        id,
                                        source.adRequest,
                                        callback
                                    )
                                }

                                is AdMobRequest -> {
                                    RewardedInterstitialAd.load(
                                        AdManager.getAppContext(),
                                        id,
                                        source.adRequest,
                                        callback
                                    )
                                }
                            }
                        }

                    }

                    else -> {
                        // Every AdType value other than the two above reaches this branch and
                        // loads a RewardedAd.
                        val callback = RewardedAdLoadListener(continuation)
                        val id = if (AdManager.config().isTestMode) "ca-app-pub-3940256099942544/5224354917" else
                            requireNotNull(AdManager.config().adUnits.rewardedAd)

                        when (source) {
                            is AppOpenAdRequestProvider -> {
                                RewardedAd.load(AdManager.getAppContext(), id, source.adRequest, callback)
                            }

                            is AdMobRequest -> {
                                RewardedAd.load(AdManager.getAppContext(), id, source.adRequest, callback)
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Reports the format fixed at construction.
     */
    override fun getAdType(): AdType = adFormat
}
