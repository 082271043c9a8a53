/*
 * Wraps one loaded full-screen ad together with its load time, lifetime and show state, and shows
 * it as a suspending call. Each constructor sets the lifetime and format tag, and responseInfo and
 * showImpl cast ad back to its SDK class by that tag. showAd checks that no other live ad is
 * showing, that the activity is started, that this ad is fresh and that ads are enabled. It then
 * marks this ad used and current in AdManager, suspends until FullScreenAdCallback resumes it,
 * clears the shared showing state and returns whether a reward was earned.
 */
package ads

import ads.request.AdType
import ads.manager.AdManager
import app.ads.preload.FullScreenAdCallback
import app.ads.preload.ResumeAction
import ads.util.format
import app.rewards.RewardEarnedListener
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

class LoadedAd {
    val loadDate: Instant
    val maxAge: Duration
    /**
     * The SDK object's class must match adFormat, because the casts in responseInfo and showImpl
     * rely on it; each constructor keeps this pairing.
     */
    val ad: Any

    /**
     * Set when a show attempt begins and never cleared, so each LoadedAd can be shown at most
     * once.
     */
    var used = false
    var showing = false
    /**
     * Held weakly so a kept ad does not keep its activity alive; other ads' showAd calls read it
     * to tell whether this ad still blocks them.
     */
    var showingActivity: WeakReference<FragmentActivity>? = null
    val adFormat: AdType

    /**
     * With no primary constructor, this init block runs inside each secondary constructor, so
     * loadDate is the time the wrapper was built after the load.
     */
    init {
        loadDate = Clock.System.now()
    }

    constructor(interstitialAd: InterstitialAd) {
        maxAge = 1.hours
        ad = interstitialAd
        adFormat = AdType.InterstitialAd
    }

    constructor(rewardedInterstitialAd: RewardedInterstitialAd) {
        maxAge = 1.hours
        ad = rewardedInterstitialAd
        adFormat = AdType.RewardedInterstitialAd
    }

    constructor(appOpenAd: AppOpenAd) {
        // App open ads keep for four hours; the other three formats keep for one.
        maxAge = 4.hours
        ad = appOpenAd
        adFormat = AdType.OpenAd
    }

    constructor(rewardedAd: RewardedAd) {
        maxAge = 1.hours
        ad = rewardedAd
        adFormat = AdType.RewardedAd
    }

    val responseInfo: ResponseInfo
        get() {
            return when (adFormat) {
                AdType.InterstitialAd -> (ad as InterstitialAd).responseInfo
                AdType.RewardedInterstitialAd -> (ad as RewardedInterstitialAd).responseInfo
                AdType.OpenAd -> (ad as AppOpenAd).responseInfo
                else -> (ad as RewardedAd).responseInfo
            }
        }

    fun isExpired(): Boolean {
        // An ad that has been used counts as expired, whatever its age.
        if (used) return true
        // For example, an ad loaded at 10:00 with a one-hour maxAge expires only once now is after
        // 11:00, since the comparison is strict.
        val expiredAt: Instant = loadDate + maxAge
        return expiredAt < Clock.System.now()
    }

    /**
     * Only reads state, through the responseInfo and isExpired getters, so it can be logged at any
     * time.
     */
    fun describe(): String {
        val sb = StringBuilder()
        sb.append("(")
            .append("AdFormat=$adFormat, ")
            .append("AdNetwork=${responseInfo.format()}, ")
            .append("Expired=${isExpired()}, ")
            .append("Used=$used, ")
            .append("LoadDate=$loadDate, ")
            .append("Showing=$showing, ")
            .append("ShowingActivity=${showingActivity?.get()}")
            .append(")")

        return sb.toString()
    }

    suspend fun showAd(fragmentActivity: FragmentActivity): Result<Boolean> {
        return runCatching {
            // Another ad blocks this one only while it is flagged as showing and its activity
            // still exists in at least the CREATED state; a collected or destroyed activity does
            // not block.
            if (AdManager.currentShowingAd?.get()?.showing == true &&
                AdManager.currentShowingAd?.get()?.showingActivity?.get()
                    ?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED) == true
            ) {
                // error and the require checks below throw before used is set, so a rejected call
                // leaves the ad showable; runCatching returns the exception as a failed Result.
                error("Another ad is showing ${AdManager.currentShowingAd?.get()?.describe()}")
            }
            require(fragmentActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) { "Activity has to be started" }
            require(!isExpired()) { "Ad expired used=$used, loadDate=$loadDate, maxAge=$maxAge)" }
            require(AdManager.config().getShouldShowAds()) { "shouldShowAds=false" }

            // used is set before the SDK show call, so an ad whose show fails is still used up.
            used = true
            showingActivity = WeakReference(fragmentActivity)
            // Passed to ResumeAction, and its value once the show ends is the method's result.
            val rewardEarned = Ref.BooleanRef()
            showing = true
            AdManager.currentShowingAd = WeakReference(this)

            // The showing state is reset before a failure of the ad itself is rethrown
            val showResult = runCatching {
                // showImpl returns right after the SDK show call; the coroutine resumes only when
                // FullScreenAdCallback resumes the continuation.
                suspendCancellableCoroutine<Unit> { continuation ->
                    showImpl(
                        fragmentActivity = fragmentActivity,
                        onFullScreenContentCallback = FullScreenAdCallback(continuation),
                        resumeAction = ResumeAction(0, rewardEarned)
                    )
                }
            }
            // Runs after both success and failure, because the inner runCatching holds the
            // failure; lastShown is updated either way.
            AdManager.currentShowingAd = null
            showing = false
            AdManager.lastShown = Clock.System.now()
            // Rethrows a show failure after the cleanup, so the outer runCatching returns it as a
            // failed Result.
            showResult.getOrThrow()
            rewardEarned.element
        }
    }

    /**
     * The content callback is set before show so that dismissal or failure reaches the
     * continuation; the two rewarded formats also pass a RewardEarnedListener that invokes
     * resumeAction.
     */
    fun showImpl(
        fragmentActivity: FragmentActivity,
        onFullScreenContentCallback: FullScreenAdCallback,
        resumeAction: ResumeAction
    ) {
        when (adFormat) {
            AdType.InterstitialAd -> {
                (ad as InterstitialAd).apply {
                    fullScreenContentCallback = onFullScreenContentCallback
                    show(fragmentActivity)
                }
            }

            AdType.RewardedInterstitialAd -> {
                (ad as RewardedInterstitialAd).apply {
                    fullScreenContentCallback = onFullScreenContentCallback
                    show(fragmentActivity, RewardEarnedListener({ resumeAction() }, 0))
                }
            }

            AdType.OpenAd -> {
                (ad as AppOpenAd).apply {
                    fullScreenContentCallback = onFullScreenContentCallback
                    show(fragmentActivity)
                }
            }

            else -> {
                (ad as RewardedAd).apply {
                    fullScreenContentCallback = onFullScreenContentCallback
                    show(fragmentActivity, RewardEarnedListener({ resumeAction() }, 0))
                }
            }
        }
    }
}
