package app.ads

import ads.manager.AdManager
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

    /** The banner's ad unit. */
    class AdUnit(val adUnitId: String?)

    /**
     * The full-screen ad units. The app's own units are not known here: these are Google's
     * published sample units (as the banner's in ads.xml), which only serve test ads.
     */
    class AdUnits(
        val interstitial: String? = "ca-app-pub-3940256099942544/1033173712",
        val ri: String? = "ca-app-pub-3940256099942544/5354046379",
        val rewardedAd: String? = "ca-app-pub-3940256099942544/5224354917"
    )

    /**
     * @property clicksBetweenAds clicks counted before an interstitial may show
     * @property clicksBeforeRewardedInterstitial interstitial chances before a rewarded one replaces one
     * @property countdownDuration the fewer-ads time the rewarded interstitial's countdown announces
     * @property requirePreload true shows only an ad loaded beforehand, never loads one on a click
     */
    class Settings(
        var clicksBetweenAds: Int = 3,
        var clicksBeforeRewardedInterstitial: Int = 3,
        var countdownDuration: Duration = 2.hours,
        var requirePreload: Boolean = false
    ) {
        /** These settings as the remote config gives them. */
        val remote get() = RemoteSection(this)
    }

    /** The remote config's values of the ad settings ([Tracker.getRemoteDefaults]) over [base]. */
    class RemoteSection(private val base: Settings) {
        fun snapshot(): Settings {
            val values = Tracker.instance.getRemoteDefaults()
            return Settings(
                values["numberOfClicksToShowInterstitial"]?.toIntOrNull() ?: base.clicksBetweenAds,
                values["numberOfInterstitialToShowRewardedInterstitial"]?.toIntOrNull() ?: base.clicksBeforeRewardedInterstitial,
                values["adReductionDuration"]?.toIntOrNull()?.hours ?: base.countdownDuration,
                values["allowOnlyPreloadedInterstitials"]?.toBooleanStrictOrNull() ?: base.requirePreload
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

    /** Scales the clicks between ads; the reward that lowers it is not in the build. */
    fun clickMultiplier(): Double = 1.0

    /** Why ads must not be shown to this user, or null: premium users and a disabled manager get none. */
    fun blockReason(): String? = when {
        AdManager.store().state()[AdManager.premiumKey] as Boolean? == true -> "Premium user"
        !isManagerEnabled -> "Ads are disabled"
        else -> null
    }

    fun adsEnabled(): Boolean = blockReason() == null

    fun getShouldShowAds(): Boolean = adsEnabled()
}
