package app.ads

/**
 * The ad settings the ad views read.
 *
 * @property isTestMode debuggable builds show Google's test ads instead of [adUnit]
 * @property isManagerEnabled false removes every banner and attaches no new one
 */
class AdConfig(val isTestMode: Boolean, bannerId: String?) {
    val provider: AdProvider get() = AdProvider.Admob
    val adUnit = AdUnit(bannerId)
    var isManagerEnabled = true

    /** The banner's ad unit. */
    class AdUnit(val adUnitId: String?)
}
