/*
 * Applies a consent result and rereads whether ads may be requested. It refreshes the ad registry
 * only when that answer differs from previousConsent, then passes the answer to the callback.
 */
package app.ads

import ads.request.ConsentResult
import app.admanager.AdManager
import app.consent.handleConsentResult

internal class ConsentResultHandler(
    private val previousConsent: Boolean, private val owner: AdDebugManager,
    private val callback: (Boolean) -> Unit
) : (ConsentResult) -> Unit {
    override fun invoke(result: ConsentResult) {
        val manager = owner
        val resultCallback = callback
        handleConsentResult(result)
        val canRequestAds = AdManager.consentInfo().canRequestAds()
        if (previousConsent != canRequestAds) manager.adRegistry.refresh()
        resultCallback.invoke(canRequestAds)
    }
}
