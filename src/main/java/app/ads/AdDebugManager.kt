package app.ads

import ads.AdLoader
import ads.ConsentObserver
import ads.manager.AdManager
import ads.request.AdShownEvent
import ads.request.AdSkippedEvent
import androidx.core.os.bundleOf
import app.ads2.AdDialogConfig
import app.ads2.RewardedAdDialog
import app.ads2.RewardedAdDialogFlow
import app.core.Confirm
import app.ui.dialog.LifecycleAdLoader
import appopen.AppOpenAdLoader
import appopen.AppOpenPreloader
import dialogs.ResultListener
import util.MiscHelpers
import ads.banner.BannerAdManager
import ads.request.AdType
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.ads.consent.ConsentManager
import app.ads.keys.AdKey
import app.ads.keys.AdKeyStore
import app.ads.preload.AdPreloader
import app.lifecycle.ActivityCreatedListener
import app.lifecycle.AppLifecycleTracker
import app.lifecycle.AppStartPriority
import app.config.RemoteConfig
import analytics.RemoteConfigListener
import app.rewards.RewardTracker
import kotlinx.coroutines.launch
import viewer.AdvertViewer

/**
 * The app's ads manager. Its feature-unlock, config-update and debug parts, which nothing calls,
 * are in AdDebugManagerUnused.kt, kept out of the build.
 */
class AdDebugManager : AdvertViewer,
    ActivityCreatedListener, ConsentObserver, RemoteConfigListener {

    /**
     * Each ad format gets its own preloader wrapping its own loader, so their states are reported
     * separately in debugInfo.
     */
    internal val interstitialState = AdPreloader(AdLoader(AdType.InterstitialAd))

    internal val rewardedInterstitialState = AdPreloader(AdLoader(AdType.RewardedInterstitialAd))

    internal val adRegistry = BannerAdManager()

    val rewardedState = AdPreloader(AdLoader(AdType.RewardedAd))

    internal val openState = AdPreloader(AppOpenAdLoader())

    // The tracker holds its start listeners weakly.
    private val appOpenPreloader = AppOpenPreloader(openState)

    internal val rewardedHelper = AdDialogConfig(rewardedState)

    /**
     * The tracker wraps the rewarded interstitial preloader and is handed to adKeys below.
     */
    internal val rewardTracker = RewardTracker(rewardedInterstitialState)

    val adKeys = AdKeyStore().apply {
        rewardedInterstitial = rewardTracker
        preloader = interstitialState
        clickCounter = AdKey("InterstitialKey")
        rewardedInterstitialCounter = AdKey("RewardedInterstitialKey")
    }

    init {
        // Construction requires AppLifecycleTracker.instance to be set already; requireNotNull
        // throws otherwise.
        requireNotNull(AppLifecycleTracker.instance).activityCreatedListeners.add(this)
        requireNotNull(AppLifecycleTracker.instance).addStartListener(appOpenPreloader, AppStartPriority(0.1))

        RemoteConfig.instance.addRemoteConfigListener(this)

        // AppStartRunner runs listeners sorted by priority, lower first.
        ConsentManager.instance.let {
            requireNotNull(AppLifecycleTracker.instance).addStartListener(it, AppStartPriority(0.99))
            requireNotNull(AppLifecycleTracker.instance).activityCreatedListeners.add(it)
            // This manager receives the consent manager's listener callbacks.
            it.listeners.add(this)
        }
    }

    /** Consent allows ads now: the banners are refreshed and the full-screen ads preloaded. */
    override fun onConsentUpdated() {
        requireNotNull(AppLifecycleTracker.instance).lifecycleOwner.lifecycleScope.launch {
            adLoaderCoroutine(this@AdDebugManager)
        }
    }

    override fun onRemoteConfigUpdated(remoteConfig: Map<String, String>) {
        // Settings are replaced with a snapshot of the remote section and committed in one step.
        val config = AdManager.config()
        config.settings = config.settings.remote.snapshot()
        config.commit()
    }

    override fun onActivityCreated(activity: FragmentActivity) = setupActivity(activity)

    /**
     * The fragment result listeners are bound to this activity's lifecycle and stop when it is
     * destroyed.
     */
    override fun setupActivity(activity: FragmentActivity) {
        activity.lifecycleScope.launch {
            LifecycleAdLoader.observe(activity)
        }
        activity.supportFragmentManager.setFragmentResultListener(
            "AdCountdownDialog",
            activity
        ) { _, _ ->
            startAds()
            // The countdown is over: the rewarded interstitial shows.
            requireNotNull(AppLifecycleTracker.instance).lifecycleOwner.lifecycleScope.launch {
                rewardTracker.showRewardedInterstitial()
            }
        }
        // The rewarded offer's answer: Confirm shows the rewarded ad, any other ends the request
        // unrewarded.
        activity.supportFragmentManager.setFragmentResultListener(
            "RewardedAdDialog",
            activity,
            ResultListener({ action, _ -> answerRewardedOffer(action == Confirm) }, 1)
        )
        // Every success dialog restarts interstitial preloading; the remove-ads one also ends its
        // request, rewarded.
        MiscHelpers.onDialogResult(activity, "RewardedInterstitialAdSuccessDialog") {
            startAds()
            rewardTracker.finish(AdShownEvent(AdType.RewardedInterstitialAd, true))
        }
        MiscHelpers.onDialogResult(activity, "RemoveAdsRewardedSuccessDialog") {
            startAds()
            rewardedHelper.deliver(AdShownEvent(AdType.RewardedAd, true))
        }
    }

    private fun answerRewardedOffer(confirmed: Boolean) {
        val callback = rewardedHelper.pendingCallback ?: return
        rewardedHelper.pendingCallback = null
        if (!confirmed) return callback(AdSkippedEvent(AdType.RewardedAd, "Offer declined"))
        requireNotNull(AppLifecycleTracker.instance).lifecycleOwner.lifecycleScope.launch {
            RewardedAdDialogFlow(rewardedHelper, rewardedHelper.withSuccessDialog, callback).run()
        }
    }

    fun startAds() {
        // Uses the app-wide scope so preloading continues after the calling activity finishes.
        requireNotNull(AppLifecycleTracker.instance).lifecycleOwner.lifecycleScope.launch {
            interstitialState.startPreload()
        }
    }

    /**
     * Offers a rewarded ad that removes the ads for a while ([RewardedAdDialog]), then tells
     * [onResult] whether it was earned; [withSuccessDialog] follows a reward with its success dialog.
     */
    fun showRewardedAd(withSuccessDialog: Boolean, onResult: (Boolean) -> Unit) {
        val activity = AdManager.currentActivity() ?: return onResult(false)
        // A request still waiting ends unrewarded before this one takes its place.
        rewardedHelper.deliver(AdSkippedEvent(AdType.RewardedAd, "Other ad appeared"))
        rewardedHelper.withSuccessDialog = withSuccessDialog
        rewardedHelper.pendingCallback = { onResult(it is AdShownEvent && it.hasReward) }
        RewardedAdDialog().apply { arguments = bundleOf("duration" to AdManager.config().settings.rewardTimeout.toString()) }
            .showDialog(activity.supportFragmentManager, activity, "RewardedAdDialog")
    }
}
