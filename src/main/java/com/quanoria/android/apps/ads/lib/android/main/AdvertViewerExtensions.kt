/*
 * Suspends the caller until an interstitial attempt ends. It first finds a reason to skip,
 * checking premium status, click counts, block reasons and preload state. If there is a reason, it
 * starts a preload and resumes right away with a skipped event. Otherwise it records the click and
 * dispatches AdStateChange(false). It then shows either a rewarded interstitial behind a countdown
 * dialog or waits for the plain interstitial via showWhenLoaded. The coroutine resumes only when
 * listener is called.
 */
@file:Keep
@file:JvmName("AdvertViewerExtensions")

package com.quanoria.android.apps.ads.lib.android.main

import androidx.annotation.Keep
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.lifecycle.AppLifecycleTracker
import app.ui.dialog.ProgressDialogFragment
import ads.request.AdErrorEvent
import ads.request.AdEvent
import ads.request.AdSkippedEvent
import ads.request.AdType
import kotlin.coroutines.resume
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import ads.manager.AdManager
import ads.manager.AdStateChange
import app.ads.AdDebugManager
import viewer.AdvertViewer

suspend fun AdvertViewer.showInterstitialAdIfNeeded(
    placementName: String? = null,
    clicksBetweenAds: Int? = null
) = suspendCancellableCoroutine<Unit> { continuation ->
    val adType = AdType.InterstitialAd
    val onFinished: (AdEvent) -> Unit = { continuation.resume(Unit) }
    val listener: (AdEvent) -> Unit = { result -> onFinished(result) }
    // Throws ClassCastException if this viewer is not also an AdDebugManager.
    val adKeys = (this as AdDebugManager).adKeys

    // A missing or null premium entry counts as not subscribed.
    val hasSubscription = AdManager.store().state().get(AdManager.premiumKey) as Boolean? ?: false
    val preloader = adKeys.preloader
    val clickCounter = adKeys.clickCounter

    // Reason why the interstitial must not be shown, or null when it may be shown.
    run reason@{
        // Subscribers skip the click gate but still go through the block and preload checks below.
        if (!hasSubscription) {
            val counter = clickCounter.count(placementName)
            val config = AdManager.config()
            // clicksBetweenAds overrides the configured gap; e.g. multiplier 1.5 × 3 clicks = 4.5,
            // rounded to 5.
            val requiredClicks =
                (config.clickMultiplier() * (clicksBetweenAds ?: config.settings.clicksBetweenAds)).roundToInt()
            if (counter < requiredClicks) {
                return@reason "Not enough clicks to show ad Counter=$counter, RequiredClicks=$requiredClicks"
            }
        }
        // Checks run in order and the first non-null reason wins; an ad is blocked when
        // requirePreload is set and nothing is loaded.
        return@reason AdManager.adsBlockedReason()
            ?: AdManager.config().blockReason()
            ?: (if (AdManager.config().settings.requirePreload && !preloader.hasLoadedAd)
                "No preloaded ad"
            else null)
    }.let {

        // A null reason means the ad may be shown.
        if (it == null) {
            // Reads the premium flag again so that only non-subscribers get a click recorded, on
            // the counter's executor.
            val subscribed = AdManager.store().state().get(AdManager.premiumKey) as Boolean?
            if (subscribed != true) {
                clickCounter.executor.execute { clickCounter.registerClick(placementName) }
            }
            AdManager.store().dispatch(
                AdStateChange(false)
            )
            val rewardedInterstitial = adKeys.rewardedInterstitial
            // The rewarded variant is chosen only when features are not unlocked, its own click
            // count has reached the threshold and it reports no not-ready reason.
            if (!AdManager.config().featureUnlocks.isUnlocked(null) &&
                adKeys.rewardedInterstitialCounter.count(placementName) >=
                AdManager.config().settings.clicksBeforeRewardedInterstitial &&
                rewardedInterstitial.notReadyReason() == null
            ) {
                val rewardedInterstitialCounter = adKeys.rewardedInterstitialCounter
                rewardedInterstitialCounter.executor.execute {
                    rewardedInterstitialCounter.registerClick(placementName)
                }
                val activity = AdManager.currentActivity()
                // Without an activity, the listener gets an error event and the coroutine resumes
                // at once.
                if (activity == null) {
                    listener(AdErrorEvent(AdType.RewardedInterstitialAd, Error("Activity is null")))
                } else {
                    // Readiness is checked again after the click registration.
                    val notReadyReason = rewardedInterstitial.notReadyReason()
                    if (notReadyReason != null) {
                        listener(AdSkippedEvent(AdType.RewardedInterstitialAd, notReadyReason))
                    } else {
                        // Ends any rewarded flow still in progress with an error before its
                        // callback is replaced by this call's listener.
                        rewardedInterstitial.finish(
                            AdErrorEvent(AdType.RewardedInterstitialAd, Error("Other ad appeared"))
                        )
                        rewardedInterstitial.callback = listener
                        val duration = AdManager.config().settings.countdownDuration.toString()
                        val bundle = bundleOf("duration" to duration)
                        val fragmentManager = activity.supportFragmentManager
                        // Reuses an already attached countdown dialog, otherwise creates a new one.
                        val dialog = fragmentManager.findFragmentByTag("AdCountdownDialog") as ProgressDialogFragment?
                        if (dialog != null) {
                            // A reused dialog keeps its existing arguments, so the new duration
                            // bundle is not applied to it.
                            dialog.showDialog(fragmentManager, activity, "AdCountdownDialog")
                        } else {
                            // Creates the dialog through its no-argument constructor and passes
                            // the countdown duration as a string argument.
                            ProgressDialogFragment::class.java.getDeclaredConstructor().newInstance().apply {
                                arguments = bundle
                                showDialog(fragmentManager, activity, "AdCountdownDialog")
                            }
                        }
                    }
                }
            } else {
                // Preloads the rewarded ad for later calls, then waits for the plain interstitial
                // in the app lifecycle scope; requireNotNull throws if no tracker instance exists.
                rewardedInterstitial.preloader.startPreload()
                requireNotNull(AppLifecycleTracker.instance).lifecycleOwner.lifecycleScope.launch {
                    adKeys.showWhenLoaded(listener)
                }
            }
        } else {
            // Preloading on a skip lets a later call pass the requirePreload check.
            preloader.startPreload()

            listener(AdSkippedEvent(adType, it))
        }
    }
}
