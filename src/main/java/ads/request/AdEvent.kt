package ads.request

import com.google.android.gms.ads.AdError

/** How a full-screen ad request ended: [AdShownEvent], [AdErrorEvent] or [AdSkippedEvent]. */
interface AdEvent

/** The ad of [adType] failed to load or show. */
data class AdErrorEvent(val adType: AdType, val error: Throwable) : AdEvent

/** No ad of [adType] was shown, for [reason]. */
data class AdSkippedEvent(val adType: AdType, val reason: String) : AdEvent

/** A loaded ad that failed to show, with the SDK's reason. */
class AdShowException(val adError: AdError) : Exception(adError.toString())
