package ads.request

import com.google.android.gms.ads.admanager.AdManagerAdRequest

/** A request built for Google Ad Manager, handed to the ad loaders as it is. */
class AppOpenAdRequestProvider(val adRequest: AdManagerAdRequest) : AbstractAdRequestProvider() {
    override fun buildRequest(): AdManagerAdRequest = adRequest
}
