/*
 * Holds the ad unit IDs, counters, durations, flags, callback and builder that configure the ad
 * viewer. equals and hashCode compare the computed type together with every constructor field, so
 * two configs match only when all of them are equal, including the callback and the builder.
 * toString lists the same values.
 */
package app.ads

import app.config.AdvertViewerConfigBuilder
import app.ixlerio.LambdaCallback
import kotlin.time.Duration

/** Configuration of [AdvertViewer]. */
class AdvertViewerConfig(
    val interstitialId: String?, val rewardedInterstitialId: String?,
    val openId: String?, val bannerId: String?, val rewardedId: String?,
    /** A list of device IDs registered as test devices. */
    val testDevices: List<Any?>, val numberOfClicksToShowInterstitial: Int,
    val numberOfInterstitialToShowRewardedInterstitial: Int, val adReductionAfterRewardedInterstitialInPercent: Int,
    val numberOfFreezesToShowOpenAd: Int, val preloadDelay: Duration, val loadTimeout: Duration,
    /** A minimum time between showing the two ads. */
    val minTimeBetweenAd: Duration, val allowOnlyPreloadedInterstitials: Boolean,
    val adReductionDuration: Duration, val adFreeDuration: Duration, val featureUnlockDuration: Duration,
    val inlineBannerFrequency: Int, val shouldBlockUserIfNoConsent: Boolean,
    val openPremiumCallback: LambdaCallback?,
    /** An instance of [AdvertViewerConfigBuilder] stored in this configuration. */
    val internalBuilder: AdvertViewerConfigBuilder
) {
    /**
     * This is a computed getter rather than a stored field, and it returns Admob for every
     * instance. It therefore never makes two configs differ, though equals, hashCode and toString
     * still include it.
     */
    private val type: AdProvider get() = AdProvider.Admob

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes makes null and any object of another class unequal, because
        // other?.javaClass is null for null.
        if (javaClass != other?.javaClass) return false

        // The class check above guarantees that this cast succeeds.
        other as AdvertViewerConfig

        if (type != other.type) return false
        if (interstitialId != other.interstitialId) return false
        if (rewardedInterstitialId != other.rewardedInterstitialId) return false
        if (openId != other.openId) return false
        if (bannerId != other.bannerId) return false
        if (rewardedId != other.rewardedId) return false
        // List equality is element-wise and ordered, so the same device IDs in a different order
        // make two configs unequal.
        if (testDevices != other.testDevices) return false
        if (numberOfClicksToShowInterstitial != other.numberOfClicksToShowInterstitial) return false
        if (numberOfInterstitialToShowRewardedInterstitial != other.numberOfInterstitialToShowRewardedInterstitial) return false
        if (adReductionAfterRewardedInterstitialInPercent != other.adReductionAfterRewardedInterstitialInPercent) return false
        if (numberOfFreezesToShowOpenAd != other.numberOfFreezesToShowOpenAd) return false
        if (preloadDelay != other.preloadDelay) return false
        if (loadTimeout != other.loadTimeout) return false
        if (minTimeBetweenAd != other.minTimeBetweenAd) return false
        if (allowOnlyPreloadedInterstitials != other.allowOnlyPreloadedInterstitials) return false
        if (adReductionDuration != other.adReductionDuration) return false
        if (adFreeDuration != other.adFreeDuration) return false
        if (featureUnlockDuration != other.featureUnlockDuration) return false
        if (inlineBannerFrequency != other.inlineBannerFrequency) return false
        if (shouldBlockUserIfNoConsent != other.shouldBlockUserIfNoConsent) return false
        // This comparison goes through LambdaCallback's own equals, so whether two configs match
        // depends on how that type defines equality.
        if (openPremiumCallback != other.openPremiumCallback) return false
        // The builder is compared through its own equals in the same way.
        if (internalBuilder != other.internalBuilder) return false

        return true
    }

    /**
     * Folds the same fields as equals, in the same order, with the multiplier 31, so equal configs
     * produce equal hashes. A null ID adds 0. For example, from h a null interstitialId gives 31*h
     * + 0. Int overflow wraps around silently.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (interstitialId?.hashCode() ?: 0)
        result = 31 * result + (rewardedInterstitialId?.hashCode() ?: 0)
        result = 31 * result + (openId?.hashCode() ?: 0)
        result = 31 * result + (bannerId?.hashCode() ?: 0)
        result = 31 * result + (rewardedId?.hashCode() ?: 0)
        result = 31 * result + testDevices.hashCode()
        // Int fields are added directly as their own hash.
        result = 31 * result + numberOfClicksToShowInterstitial
        result = 31 * result + numberOfInterstitialToShowRewardedInterstitial
        result =
            31 * result + adReductionAfterRewardedInterstitialInPercent
        result = 31 * result + numberOfFreezesToShowOpenAd
        result = 31 * result + preloadDelay.hashCode()
        result = 31 * result + loadTimeout.hashCode()
        result = 31 * result + minTimeBetweenAd.hashCode()
        // On the JVM, Boolean.hashCode returns 1231 for true and 1237 for false.
        result = 31 * result + allowOnlyPreloadedInterstitials.hashCode()
        result = 31 * result + adReductionDuration.hashCode()
        result = 31 * result + adFreeDuration.hashCode()
        result = 31 * result + featureUnlockDuration.hashCode()
        result = 31 * result + inlineBannerFrequency
        result = 31 * result + shouldBlockUserIfNoConsent.hashCode()
        result = 31 * result + (openPremiumCallback?.hashCode() ?: 0)
        result = 31 * result + internalBuilder.hashCode()
        return result
    }

    /**
     * The output is labelled AdvertViewerConfigImpl and lists type first, then every field in
     * declaration order.
     */
    override fun toString() =
        "AdvertViewerConfigImpl(type=$type, " +
            "interstitialId=$interstitialId, " +
            "rewardedInterstitialId=$rewardedInterstitialId, " +
            "openId=$openId, " +
            "bannerId=$bannerId, " +
            "rewardedId=$rewardedId, " +
            "testDevices=$testDevices, " +
            "numberOfClicksToShowInterstitial=$numberOfClicksToShowInterstitial, " +
            "numberOfInterstitialToShowRewardedInterstitial=$numberOfInterstitialToShowRewardedInterstitial, " +
            "adReductionAfterRewardedInterstitialInPercent=$adReductionAfterRewardedInterstitialInPercent, " +
            "numberOfFreezesToShowOpenAd=$numberOfFreezesToShowOpenAd, " +
            "preloadDelay=$preloadDelay, " +
            "loadTimeout=$loadTimeout, " +
            "minTimeBetweenAd=$minTimeBetweenAd, " +
            "allowOnlyPreloadedInterstitials=$allowOnlyPreloadedInterstitials, " +
            "adReductionDuration=$adReductionDuration, " +
            "adFreeDuration=$adFreeDuration, " +
            "featureUnlockDuration=$featureUnlockDuration, " +
            "inlineBannerFrequency=$inlineBannerFrequency, " +
            "shouldBlockUserIfNoConsent=$shouldBlockUserIfNoConsent, " +
            "openPremiumCallback=$openPremiumCallback, " +
            "internalBuilder=$internalBuilder)"
}
