/*
 * If consent allows ad requests, reattaches registered ads and then preloads each ad format in
 * turn, waiting for each non-null preload job.
 */
package app.ads

import app.ads.consent.ConsentManager

internal suspend fun adSequenceCoroutine(owner: AdDebugManager) {
    if (!ConsentManager.instance.canRequestAds()) return
    owner.adRegistry.reattachAll()
    owner.interstitialState.startPreload()?.join()
    owner.openState.startPreload()?.join()
    owner.rewardedState.startPreload()?.join()
    owner.rewardedInterstitialState.startPreload()?.join()
}
