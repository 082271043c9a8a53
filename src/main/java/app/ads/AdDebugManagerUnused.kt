/*
 * Registers itself with the remote config and starts updating how the rewarded interstitial is
 * displayed, so `RemoteConfig.instance` and `AppLifecycleTracker.instance` must exist before it is
 * constructed. Each activity handed to `setupActivity` observes `AdsController` for its own
 * lifetime and restarts the ads once the rewarded-success dialog reports back. `debugInfo` turns
 * the four full-screen states, every banner and container, consent and the SDK status into
 * labelled pairs for a debug listing.
 */
package app.ads

import ads.AdLoader
import ads.banner.BannerAdManager
import ads.request.AdRequest
import ads.request.AdType
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.ads.admob.AdmobStatus
import app.ads.blocker.UserActionBlocker
import app.ads.consent.ConsentManager
import app.ads.keys.AdKey
import app.ads.keys.AdKeyStore
import app.ads.open.AppOpenLoader
import app.ads.open.AppOpenPreloader
import app.ads.preload.AdPreloader
import app.ads.state.AdsController
import app.ads2.AdDialogConfig
import app.ads2.RewardedFeature
import app.config.ConfigUpdateListener
import app.config.RemoteConfig
import app.lifecycle.AppLifecycleListener
import app.lifecycle.AppLifecycleTracker
import app.lifecycle.ListenerPriority
import app.rewards.RewardTracker
import app.ui.dialog.CallbackAdapter
import app.ui.dialog.LifecycleAdLoader
import com.google.android.gms.ads.MobileAds
import kotlinx.coroutines.launch
import util.FragmentResultAdapter
import util.MiscHelpers

// The parts of app.ads.AdDebugManager that the build leaves out: the feature-unlock helper, the
// config-update listener, the loading-dialog and controller observers and the debug info. They wait
// for those flows; the interstitial, rewarded, app-open, consent and remote-config parts are in
// AdDebugManager.kt.
class AdDebugManager : AdManager,
    AppLifecycleListener,
    ConfigUpdateListener {

    /**
     * Built on `rewardedState` while the object is being constructed, so that state must already
     * be set up when this initializer runs.
     */
    internal val appOpenHelper = RewardedFeature(rewardedState)

    init {

        // Passing `this` is what lets remote config changes reach this manager through its
        // `ConfigUpdateListener` side.
        RemoteConfig.instance.addConfigUpdateListener(this)

        // `requireNotNull` throws `IllegalArgumentException` when the tracker instance is not yet
        // set. The update runs in the app-wide lifecycle scope, so it is cancelled only when that
        // owner is destroyed.
        requireNotNull(AppLifecycleTracker.instance).lifecycleOwner.lifecycleScope.launch {
            appOpenHelper.updateRewardedInterstitialDisplay()
        }
    }

    override fun setupActivity(activity: FragmentActivity) {
        // The observation is tied to this activity's `lifecycleScope` and stops when the activity
        // is destroyed. Each activity passed in gets its own observer.
        activity.lifecycleScope.launch {
            AdsController.observe(activity)
        }
        // The block handed over with the result name `FeatureRewardedSuccessDialog` calls
        // `startAds()`.
        MiscHelpers.onDialogResult(activity, "FeatureRewardedSuccessDialog") {
            startAds()
        }
    }

    /**
     * Pairs come out in a fixed order: the four full-screen states, the banners, the containers,
     * then consent, SDK status and version, the current ad and the blocker flag. Values may be
     * null.
     */
    override suspend fun debugInfo(): List<Pair<String, Any?>> {
        val tags: MutableList<Pair<String, Any?>> = mutableListOf()

        tags += Pair("AdManagerInterstitial", interstitialState.describe())
        tags += Pair("AdManagerOpen", openState.describe())
        tags += Pair("AdManagerRewardedInterstitial", rewardedInterstitialState.describe())
        tags += Pair("AdManagerRewarded", rewardedState.describe())

        // one entry per banner ad, tagged with the simple class name of its owner
        val banners = adRegistry.bannersByOwner.flatMap { (owner, ads) ->
            ads.map { "${owner.javaClass.simpleName}=${it.describe()}" }
        }
        // Numbering runs across all owners in flattened order. For example, two ads of one owner
        // and one of another give `AdManagerBanner0` to `AdManagerBanner2`.
        banners.forEachIndexed { i, desc ->
            tags += Pair("AdManagerBanner$i", desc)
        }

        // Pending containers come first, then attached ones, and a single index runs over both.
        val containers = buildList {
            addAll(adRegistry.pendingContainers)
            addAll(adRegistry.attachedContainers.values)
        }

        containers.forEachIndexed { i, container ->
            val desc = buildString {
                append("(")
                append("Id=${container.id}, ")
                // `adFor` can return null, which prints as `AdCompatId=null` for a container that
                // has no ad yet.
                append("AdCompatId=${adRegistry.adFor(container)?.adId}, ")
                append("IsAttached=${container.container.isAttachedToWindow}, ")
                append("Activity=${container.activity.javaClass.simpleName}")
                append(")")
            }
            tags += Pair("AdManagerBannerContainer$i", desc)
        }

        tags += Pair("CanRequestAds", ConsentManager.instance.canRequestAds())
        // Null when the SDK reports no initialization status yet.
        tags += Pair("AdmobInitializationStatus", MobileAds.getInitializationStatus()?.let { AdmobStatus.describe(it) })
        tags += Pair("AdmobVersion", MobileAds.getVersion())
        // Null when no ad is current or its weak reference has been cleared.
        tags += Pair("CurrentAd", AdsController.currentAd?.get()?.describe())
        tags += Pair("UserActionBlockerShouldBlock", UserActionBlocker.instance.shouldBlock())

        return tags
    }
}
