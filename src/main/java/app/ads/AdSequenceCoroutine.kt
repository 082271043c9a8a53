package app.ads

import app.admanager.AdManager

internal suspend fun adSequenceCoroutine(owner: AdDebugManager) {
    // Without consent nothing is refreshed or loaded.
    if (!AdManager.awaitConsent()) return
    owner.adRegistry.refresh()
    // States without a loading job are skipped.
    owner.interstitialState.loadingJob()?.P()
    owner.openState.loadingJob()?.P()
    owner.rewardedState.loadingJob()?.P()
    owner.rewardedInterstitialState.loadingJob()?.P()
}
