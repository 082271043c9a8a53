package app.ads

import ads.manager.AdManager
import androidx.fragment.app.FragmentActivity
import rewards.AdFreeTracker
import analytics.Tracker
import logging.Logger
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.seconds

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
    val adUnits = AdUnits()
    var settings = Settings()
    val timing = Timing()
    val featureUnlocks = FeatureUnlocks()

    /** Opens the paywall from the ads-blocked screen; the purchases area sets it. */
    var premiumAction: ((FragmentActivity) -> Unit)? = null

    /** The banner's ad unit. */
    class AdUnit(val adUnitId: String?)

    /**
     * The full-screen ad units. The app's own units are not known here: these are Google's
     * published sample units (as the banner's in ads.xml), which only serve test ads.
     */
    class AdUnits(
        val interstitial: String? = "ca-app-pub-3940256099942544/1033173712",
        val rewardedInterstitial: String? = "ca-app-pub-3940256099942544/5354046379",
        val rewardedAd: String? = "ca-app-pub-3940256099942544/5224354917",
        val appOpen: String? = "ca-app-pub-3940256099942544/9257395921"
    )

    /**
     * @property clicksBetweenAds clicks counted before an interstitial may show
     * @property clicksBeforeRewardedInterstitial interstitial chances before a rewarded one replaces one
     * @property countdownDuration the fewer-ads time the rewarded interstitial's countdown announces
     * @property requirePreload true shows only an ad loaded beforehand, never loads one on a click
     * @property rewardTimeout how long a rewarded ad removes the ads
     * @property frequency rows between two inline banners of a list (the history)
     * @property adReductionPercent how many more clicks an interstitial takes while the ads are
     * fewer after a rewarded interstitial
     */
    class Settings(
        var clicksBetweenAds: Int = 3,
        var clicksBeforeRewardedInterstitial: Int = 3,
        var countdownDuration: Duration = 2.hours,
        var requirePreload: Boolean = false,
        var rewardTimeout: Duration = 2.hours,
        var frequency: Double = 5.0,
        var adReductionPercent: Int = 50
    ) {
        /** These settings as the remote config gives them. */
        val remote get() = RemoteSection(this)
    }

    /** The remote config's values of the ad settings ([Tracker.getRemoteConfigValues]) over [base]. */
    class RemoteSection(private val base: Settings) {
        fun snapshot(): Settings {
            val values = Tracker.instance.getRemoteConfigValues()
            return Settings(
                values["numberOfClicksToShowInterstitial"]?.toIntOrNull() ?: base.clicksBetweenAds,
                values["numberOfInterstitialToShowRewardedInterstitial"]?.toIntOrNull() ?: base.clicksBeforeRewardedInterstitial,
                values["adReductionDuration"]?.toIntOrNull()?.hours ?: base.countdownDuration,
                values["allowOnlyPreloadedInterstitials"]?.toBooleanStrictOrNull() ?: base.requirePreload,
                base.rewardTimeout,
                base.frequency,
                base.adReductionPercent
            )
        }
    }

    /** Puts [settings] in force: the ad views read them from here; logged. */
    fun commit() = Logger.instance.info("halo_ads_lib", "Ad settings: ${settings.clicksBetweenAds} clicks between ads, " +
        "${settings.clicksBeforeRewardedInterstitial} before a rewarded one, ${settings.countdownDuration} fewer ads, " +
        "preloaded only: ${settings.requirePreload}")

    /**
     * @property loadTimeout how long a click waits for an ad to load
     * @property minShowDelay how long the loading dialog stays before the ad shows
     */
    class Timing(val loadTimeout: Duration = 10.seconds, val minShowDelay: Duration = 1.seconds)

    /** Features unlocked by a rewarded ad; the unlocking flows are not in the build, so none is. */
    class FeatureUnlocks {
        fun isUnlocked(feature: String?): Boolean = false
    }

    /** Scales the clicks between ads: more of them while a rewarded interstitial makes the ads fewer. */
    fun clickMultiplier(): Double = if (AdFreeTracker.isReduced()) 1 + settings.adReductionPercent / 100.0 else 1.0

    /** Scales the rows between inline banners as [clickMultiplier] scales the clicks between ads. */
    fun getScale(): Double = clickMultiplier()

    /**
     * Why ads must not be shown to this user, or null: premium users, users who removed the ads for
     * a while with a rewarded ad, and a disabled manager get none.
     */
    fun blockReason(): String? = when {
        AdManager.store().state()[AdManager.premiumKey] as Boolean? == true -> "Premium user"
        AdFreeTracker.status().isAdFree() -> "Ads removed for a while"
        !isManagerEnabled -> "Ads are disabled"
        else -> null
    }

    fun adsEnabled(): Boolean = blockReason() == null

    fun getShouldShowAds(): Boolean = adsEnabled()
}
