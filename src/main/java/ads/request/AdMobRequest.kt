package ads.request

import com.google.android.gms.ads.AdRequest

/** A request built for AdMob, handed to the ad views as it is. */
class AdMobRequest(val adRequest: AdRequest) : AdRequestSource {
    override fun buildRequest(): AdRequest = adRequest
}
