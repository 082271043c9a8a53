package app.ads

import ads.AdLoader
import ads.banner.BannerAdManager
import ads.request.AdType
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.ads.keys.AdKey
import app.ads.keys.AdKeyStore
import app.ads.preload.AdPreloader
import app.lifecycle.ActivityCreatedListener
import app.lifecycle.AppLifecycleTracker
import app.config.RemoteConfig
import app.config.RemoteConfigListener
import ads.manager.AdManager as AdsController
import app.rewards.RewardTracker
import kotlinx.coroutines.launch
import viewer.AdvertViewer

/**
 * The app's ads manager. Its rewarded, app-open, consent-form and debug parts are in
 * AdDebugManagerUnused.kt, kept out of the build with the flows they start.
 */
class AdDebugManager : AdvertViewer,
    ActivityCreatedListener,
    RemoteConfigListener {

    /**
     * Each ad format gets its own preloader wrapping its own loader, so their states are reported
     * separately in debugInfo.
     */
    private val interstitialState = AdPreloader(AdLoader(AdType.InterstitialAd))

    private val rewardedInterstitialState = AdPreloader(AdLoader(AdType.RewardedInterstitialAd))

    internal val adRegistry = BannerAdManager()

    /**
     * The tracker wraps the rewarded interstitial preloader and is handed to adKeys below.
     */
    private val lifecycleTracker = RewardTracker(rewardedInterstitialState)

    val adKeys = AdKeyStore().apply {
        rewardedInterstitial = lifecycleTracker
        preloader = interstitialState
        clickCounter = AdKey("InterstitialKey")
        rewardedInterstitialCounter = AdKey("RewardedInterstitialKey")
    }

    init {
        // Construction requires AppLifecycleTracker.instance to be set already; requireNotNull
        // throws otherwise.
        requireNotNull(AppLifecycleTracker.instance).startListeners.add(this)

        RemoteConfig.instance.addRemoteConfigListener(this)
    }

    override fun onRemoteConfigUpdated(remoteConfig: Map<String, String>) {
        // Settings are replaced with a snapshot of the remote section and committed in one step.
        val config = AdsController.config()
        config.settings = config.settings.remote.snapshot()
        config.commit()
    }

    override fun onActivityCreated(activity: FragmentActivity) = setupActivity(activity)

    /**
     * The fragment result listeners are bound to this activity's lifecycle and stop when it is
     * destroyed.
     */
    override fun setupActivity(activity: FragmentActivity) {
        activity.supportFragmentManager.setFragmentResultListener(
            "AdCountdownDialog",
            activity
        ) { _, _ -> startAds() }
    }

    fun startAds() {
        // Uses the app-wide scope so preloading continues after the calling activity finishes.
        requireNotNull(AppLifecycleTracker.instance).lifecycleOwner.lifecycleScope.launch {
            interstitialState.startPreload()
        }
    }
}
