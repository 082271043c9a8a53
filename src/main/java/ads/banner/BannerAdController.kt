/*
 * Creates one banner view for an activity and tracks how its load ends. Building the controller
 * creates the view for the configured provider, attaches a BannerAdListener and starts loading at
 * once. The listener sends success or failure to onLoadResult, which logs timing, reports to
 * AdManager and stores the error. describe and attachedState read the shared loadError,
 * loadStartTime and lastFailureTime to summarise the ad. destroy releases the view before logging
 * that summary.
 */
package ads.banner

import ads.manager.AdManager
import ads.request.AbstractAdRequestProvider
import ads.request.AdLoadError
import ads.request.AdMobRequest
import ads.request.AdRequestSource
import ads.request.AdType
import ads.request.BannerMode
import ads.request.describeError
import ads.util.format
import app.ads.AdProvider
import androidx.fragment.app.FragmentActivity
import android.view.ViewGroup
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.admanager.AdManagerAdView
import java.util.UUID
import kotlin.time.Duration.Companion.hours
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import logging.Logger

internal class BannerAdController(
    activity: FragmentActivity,
    val config: BannerMode,
    val adSize: AdSize,
    request: AdRequestSource
) {
    /**
     * The random UUID suffix keeps ids distinct even for controllers with the same mode and size.
     */
    val adId = "${config}_${adSize}_${UUID.randomUUID()}"
    private var loadError: AdLoadError? = null
    /**
     * Set at construction because loading starts inside the adView initializer. onLoadResult
     * clears it, so null afterwards marks every later result as a refresh.
     */
    private var loadStartTime: Instant? = Clock.System.now()
    /**
     * Null until the first failed load; only onLoadResult writes it.
     */
    private var lastFailureTime: Instant? = null
    private val refreshInterval = 1.hours
    /**
     * Initialized after the state fields above, so they are already set when the listener is
     * attached and the load call runs.
     */
    val adView =
        when(AdManager.config().provider) {
            AdProvider.Admob -> {
                val adView = AdView(activity).apply {
                    setAdSize(this@BannerAdController.adSize)
                    // This local config shadows the BannerMode property of the same name inside
                    // the apply block.
                    val config = AdManager.config()
                    // Test mode overrides the configured unit; otherwise a missing adUnitId makes
                    // requireNotNull throw IllegalArgumentException.
                    adUnitId = if (config.isTestMode) "ca-app-pub-3940256099942544/6300978111"
                        else requireNotNull(config.adUnit.adUnitId)
                    adListener = BannerAdListener(this@BannerAdController)
                    when (request) {
                        is AbstractAdRequestProvider -> (this as AdManagerAdView).loadAd(null)
                        is AdMobRequest -> loadAd(request.adRequest)
                    }
                }
                adView
            }
        }

    /**
     * Recomputed on every read: an attached view yields AttachedState for its parent, and a
     * detached one yields Detached with a refresh flag.
     */
    val attachedState: ExpiryState get() {
        val parent = adView.parent
        return if (parent != null) {
            // Throws if the parent is a ViewParent that is not a ViewGroup.
            AttachedState(parent as? ViewGroup
                ?: throw IllegalArgumentException("Parent of adView is not ViewGroup"))
        } else {
            // With no recorded failure, the current time is used, so the elapsed time is about
            // zero and shouldRefresh is false.
            val lastFailureTime = lastFailureTime ?: Clock.System.now()
            val now = Clock.System.now()
            val timeSinceFailure = now - lastFailureTime
            // Example: a failure 90 minutes ago exceeds the one-hour interval, so shouldRefresh is
            // true; at exactly 60 minutes it stays false.
            val shouldRefresh = timeSinceFailure.compareTo(refreshInterval) > 0
            Detached(shouldRefresh)
        }
    }

    fun destroy() {
        adView.destroy()
        // Runs after the view is destroyed and can still throw through attachedState.
        val description = describe()
        Logger.instance.info("halo_ads_lib", "Destroyed BannerAd $adId, $description")
    }

    /**
     * Builds a one-line summary, choosing the load state in priority order: failed, loaded, still
     * loading, unknown.
     */
    fun describe(): String {
        val described = buildString {
            append("(")
            append("Id=$adId, ")
            append("IsAttached=${adView.isAttachedToWindow}, ")
            append("LoadState=")
            val error = loadError
            val adInfo = adView.responseInfo
            val startTime = loadStartTime
            if (error != null) {
                append("Failed ($error)")
            } else if (adInfo != null) {
                append("Success (${adInfo.format()})")
            } else if (startTime != null) {
                val duration = Clock.System.now() - startTime
                append("Loading ($duration)")
            } else {
                append("Unknown state")
            }
            append(", ")
            append("State=$attachedState")
            append(")")
        }
        return described
    }

    companion object {
        // обрабатывает окончание загрузки баннера: либо логирует ошибку (если error != null) либо успех
        internal fun onLoadResult(
            controller: BannerAdController,
            error: AdLoadError?
        ) {
            // Recorded before anything else, so attachedState sees the newest failure.
            if (error != null) controller.lastFailureTime = Clock.System.now()
            // Debug banner load time
            val startTime = controller.loadStartTime
            // Clearing it sends every later callback for the same view down the refresh branches
            // below.
            controller.loadStartTime = null
            // Response info for success logging
            val responseInfo = controller.adView.responseInfo
            val adId = controller.adId
            // A non-null start time means this is the first result since construction, so the load
            // duration is logged.
            if (startTime != null) {
                if (error != null) {
                    val description = error.describeError()
                    val duration = Clock.System.now() - startTime
                    Logger.instance.error("halo_ads_lib",
                        "Failed to load ad ${AdType.BannerAd} $adId $description in $duration")
                } else {
                    val info = responseInfo?.format()
                    val duration = Clock.System.now() - startTime
                    Logger.instance.debug("halo_ads_lib",
                        "Successfully loaded ad ${AdType.BannerAd} ($info) $adId in $duration")
                }
            } else if (error != null) {
                Logger.instance.error("halo_ads_lib",
                    "Failed to refresh ad ${AdType.BannerAd} $adId ${error.describeError()}")
            } else {
                val info = responseInfo?.format()
                Logger.instance.debug("halo_ads_lib",
                    "Successfully refreshed ad ${AdType.BannerAd} ($info) $adId")
            }
            // Reports the underlying loadAdError to AdManager, or null on success.
            AdManager.reportLoadResult(AdType.BannerAd, (error as? AdLoadError)?.loadAdError)
            // Stored last, so describe shows Failed until a later success resets it to null.
            controller.loadError = error
        }
    }
}
