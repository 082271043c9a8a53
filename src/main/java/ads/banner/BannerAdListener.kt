/*
 * Forwards the load callbacks of one banner to BannerAdController.onLoadResult, wrapping a failure
 * in AdLoadError and passing null on success.
 */
package ads.banner

import ads.request.AdLoadError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

internal class BannerAdListener(
    private val owner: BannerAdController
) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        BannerAdController.onLoadResult(owner, AdLoadError(adError))
    }

    override fun onAdLoaded() {
        BannerAdController.onLoadResult(owner, null)
    }
}
