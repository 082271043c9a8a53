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

// The parts of app.ads.AdDebugManager that the build leaves out: the rewarded ad ("remove ads"), the
// app-open ad, the feature-unlock helper, the consent manager's listener, the config-update listener
// and the debug info (the remote-config listener is in AdDebugManager.kt). They wait for those flows (map 6: J5-J8, J16, J17); the interstitial path is in
// AdDebugManager.kt. The "AdCountdownDialog" result listener and startAds are there too.
class AdDebugManager : AdManager,
    AppLifecycleListener,
    ConfigUpdateListener {

    val rewardedState = AdPreloader(AdLoader(2))

    private val openState = AdPreloader(AppOpenLoader())

    private val appOpenHelper = RewardedFeature(rewardedState)

    private val rewardedHelper = AdDialogConfig(rewardedState)

    init {
        // Construction requires AppLifecycleTracker.instance to be set already; requireNotNull
        // throws otherwise. AppStartRunner runs listeners sorted by priority, so 0.1 here is
        // ranked against the consent manager's 0.99.
        requireNotNull(AppLifecycleTracker.instance).addStartListener(AppOpenPreloader(openState), ListenerPriority(0.1))

        ConsentManager.instance.let {
            requireNotNull(AppLifecycleTracker.instance).addStartListener(it, ListenerPriority(0.99))
            requireNotNull(AppLifecycleTracker.instance).startListeners.add(it)
            // This manager receives the consent manager's listener callbacks.
            it.listeners.add(this)
        }

        RemoteConfig.instance.addConfigUpdateListener(this)

        // Launched on the app-wide lifecycle owner, so it is not tied to any single activity.
        requireNotNull(AppLifecycleTracker.instance).lifecycleOwner.lifecycleScope.launch {
            appOpenHelper.updateRewardedInterstitialDisplay()
        }
    }

    /**
     * The launches and fragment result listeners are bound to this activity's lifecycle and stop
     * when it is destroyed.
     */
    override fun setupActivity(activity: FragmentActivity) {
        activity.lifecycleScope.launch {
            LifecycleAdLoader.observe(activity)
        }
        activity.lifecycleScope.launch {
            AdsController.observe(activity)
        }
        // The dialog result always shows the rewarded ad with startAll true and ignores the
        // outcome.
        activity.supportFragmentManager.setFragmentResultListener(
            "RewardedAdDialog",
            activity,
            FragmentResultAdapter(
                CallbackAdapter { showRewardedAd(true) {} }
            )
        )
        // Every success dialog restarts interstitial preloading.
        MiscHelpers.showDialog(activity, "FeatureRewardedSuccessDialog") {
            startAds()
        }
        MiscHelpers.showDialog(activity, "RewardedInterstitialAdSuccessDialog") {
            startAds()
        }
        MiscHelpers.showDialog(activity, "RemoveAdsRewardedSuccessDialog") {
            startAds()
        }
    }

    /**
     * Banner and container indices are positions in this call's list, not stable ids.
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
        banners.forEachIndexed { i, desc ->
            tags += Pair("AdManagerBanner$i", desc)
        }

        // Pending containers come first, then attached ones; AdCompatId is null when no ad is
        // assigned.
        val containers = buildList {
            addAll(adRegistry.pendingContainers)
            addAll(adRegistry.attachedContainers.values)
        }

        containers.forEachIndexed { i, container ->
            val desc = buildString {
                append("(")
                append("Id=${container.id}, ")
                append("AdCompatId=${adRegistry.adFor(container)?.adId}, ")
                append("IsAttached=${container.container.isAttachedToWindow}, ")
                append("Activity=${container.activity.javaClass.simpleName}")
                append(")")
            }
            tags += Pair("AdManagerBannerContainer$i", desc)
        }

        tags += Pair("CanRequestAds", ConsentManager.instance.canRequestAds())
        // Stays null until MobileAds reports an initialization status.
        tags += Pair("AdmobInitializationStatus", MobileAds.getInitializationStatus()?.let { AdmobStatus.describe(it) })
        tags += Pair("AdmobVersion", MobileAds.getVersion())
        tags += Pair("CurrentAd", AdsController.currentAd?.get()?.describe())
        tags += Pair("UserActionBlockerShouldBlock", UserActionBlocker.instance.shouldBlock())

        return tags
    }

    // uses the configured rewarded ad unit right away, otherwise loads one on the app lifecycle scope
    fun showRewardedAd(startAll: Boolean, onResult: (Boolean) -> Unit) {
        val rewardedEnabled = AdsController.config().isRewardedEnabled()
        // The enabled flag is read once, when the request is made.
        val onRequest = RewardedRequestHandler(rewardedEnabled, this, onResult)
        val adUnitId = AdsController.config().rewardedAdUnitId()
        if (adUnitId != null) {
            onRequest(AdRequest(AdType.RewardedAd, adUnitId))
        } else {
            requireNotNull(AppLifecycleTracker.instance).lifecycleOwner.lifecycleScope.launch {
                rewardedHelper.load(startAll, onRequest)
            }
        }
    }
}
