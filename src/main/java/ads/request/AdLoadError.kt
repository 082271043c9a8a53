package ads.request

import com.google.android.gms.ads.LoadAdError

/** An ad that failed to load, with the SDK's reason. */
class AdLoadError(val loadAdError: LoadAdError) : Exception(loadAdError.toString())

/** The error as the ad logs print it. */
fun Throwable.describeError(): String = toString()
