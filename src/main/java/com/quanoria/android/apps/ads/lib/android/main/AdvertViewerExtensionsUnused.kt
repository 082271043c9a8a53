// The parts of AdvertViewerExtensions.kt that the build leaves out: the feature unlock (no caller)
// and "remove ads" for a time through a rewarded ad (Settings), which wait for the rewarded flows.
// They take the imports of AdvertViewerExtensions.kt.
package com.quanoria.android.apps.ads.lib.android.main

suspend fun AdvertViewer.unlockFeatureIfNeeded(
    featureName: String? = null,
    needShowLoadingAd: Boolean = true,
    showAdType: Boolean = true
) = suspendCancellableCoroutine<Boolean> { continuation ->
    val onUnlocked: (Boolean) -> Unit = { continuation.resume(it) }
    val debugManager = this as AdDebugManager
    val listener: (AdResult) -> Unit = { result ->
        debugManager.onUnlockResult(featureName, result, onUnlocked)
    }
    val appOpenHelper = debugManager.appOpenHelper
    val hasAccess =
        !AdManager.config().hasLockedFeatures() || appOpenHelper.unlocks.isUnlocked(featureName)
    if (hasAccess) {
        listener(AdSkippedEvent(AdType.RewardedAd, "Feature already unlocked"))
    } else {
        // A pending request from an earlier call gets an error before this one replaces it.
        appOpenHelper.deliver(AdErrorEvent(AdType.RewardedAd, Error("Other ad appeared")))
        appOpenHelper.pendingRequest = PresentationData(
            featureName, needShowLoadingAd, showAdType,
            listener
        )
        if (needShowLoadingAd) {
            val activity = AdManager.currentActivity()
            if (activity == null) {
                appOpenHelper.deliver(AdErrorEvent(AdType.RewardedAd, Error("Activity is null")))
            } else {
                showLoadingDialog(activity)
            }
        } else {
            // Without the loading dialog the ad is loaded and shown directly.
            appOpenHelper.loadAndShow()
        }
    }
}

suspend fun AdvertViewer.hideAdsForDurationIfNeeded(
    show: Boolean = true,
) = suspendCancellableCoroutine<Boolean> { continuation ->
    (this as AdDebugManager).showRewardedAd(show) { hidden -> continuation.resume(hidden) }
}
