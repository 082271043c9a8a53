/*
 * Drives rewarded ads without a network. It covers the Settings remove-ads row and its offer
 * dialog, the rewarded dialog flow, the rewarded interstitial tracker, and how the preloader
 * behaves when a cancelled caller started its load. Each test starts a MainActivity with the store
 * registry cleared. The unit-level tests give AdPreloader a private loader whose ads reward and
 * dismiss as soon as they are shown. Coroutines are launched on Dispatchers.Main, so idleMain must
 * advance the main looper for loads, shows and dialogs to complete.
 */
package app.ads2

import ads.LoadedAd
import ads.request.AdEvent
import ads.request.AdRequestSource
import ads.request.AdType
import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import app.ads.preload.AdPreloader
import app.sound.idleMain
import app.support.AbstractAdLoader
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import ads.manager.AdManager
import app.rewards.RewardTracker
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.MainActivity
import com.quanoria.android.apps.soundmeter.ui.settings.SettingsFragment
import datastore.AppDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import kotlin.time.Duration.Companion.hours
import reward.RewardSuccessDialog
import rewards.AdFreeTracker

@RunWith(RobolectricTestRunner::class)
class RewardedAdsTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // Cleared before the activity is built, so the activity's stores are created for this
        // test's app rather than reused from an earlier one.
        AppDataStore.instances.clear()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    // The stores are made once per app, and each test has its own app: none outlives its test.
    @After
    fun freshStores() = AppDataStore.instances.clear()

    @Test
    fun theRemoveAdsRowOffersTheRewardAndWithoutAnAdNothingIsEarned() {
        // Selecting the navigation item routes to Settings; the wait lets the fragment transaction
        // finish before the preference is looked up.
        activity.binding.bottomNavigation.selectedItemId = R.id.settingsNavigation
        idleMain(500)
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val settings = navHost.childFragmentManager.primaryNavigationFragment as SettingsFragment
        settings.findPreference<Preference>(settings.getString(R.string.pref_remove_ads))!!.performClick()
        idleMain(500)

        val offer = activity.supportFragmentManager.findFragmentByTag("RewardedAdDialog") as RewardedAdDialog
        (offer.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Three seconds of main-looper time cover the offer's ad load and its failure before any
        // state is checked.
        idleMain(3000)

        // The stand-in SDK loads no ad: nothing is earned and the ads stay.
        assertFalse(AdFreeTracker.status().isAdFree())
        // Once the load has ended, the loading dialog tagged AdLoader has been removed.
        assertNull(activity.supportFragmentManager.findFragmentByTag("AdLoader"))
        assertFalse(settings.findPreference<Preference>(settings.getString(R.string.pref_ad_summary))!!.isVisible)

        // Ad-free, the load fails at once: the loading dialog goes all the same.
        AdFreeTracker.grant(2.hours)
        settings.findPreference<Preference>(settings.getString(R.string.pref_remove_ads))!!.performClick()
        idleMain(500)
        ((activity.supportFragmentManager.findFragmentByTag("RewardedAdDialog") as RewardedAdDialog).dialog as AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain(1000)
        assertNull(activity.supportFragmentManager.findFragmentByTag("AdLoader"))
    }

    @Test
    fun aRewardRemovesTheAdsForTheRewardTimeAndShowsTheSuccessDialog() {
        val events = mutableListOf<AdEvent>()
        // The flow is handed no activity, yet its success dialog turns up in this test's
        // MainActivity. The callback collects every AdEvent the flow reports.
        val flow = RewardedAdDialogFlow(AdDialogConfig(AdPreloader(RewardingLoader())), true) { events += it }

        CoroutineScope(Dispatchers.Main).launch { flow.run() }
        idleMain(3000)

        // Showing the loaded RewardedAd calls the reward listener before dismissal, so the reward
        // is granted and the tracker reports the ads as removed.
        assertTrue(AdFreeTracker.status().isAdFree())
        val success = activity.supportFragmentManager.findFragmentByTag("RemoveAdsRewardedSuccessDialog") as RewardSuccessDialog
        // The message names the reward time that AdFreeTracker was granted.
        assertEquals("The ads are removed for 2 hours.", success.requireArguments().getString("message"))
        // The request ends when the success dialog closes.
        assertEquals(emptyList<AdEvent>(), events)
    }

    @Test
    fun aRewardedInterstitialMakesTheAdsFewerForTheAnnouncedTime() {
        val events = mutableListOf<AdEvent>()
        // Built for RewardedInterstitialAd, the loader's requestAd takes its second branch and
        // returns the interstitial variant.
        val tracker = RewardTracker(AdPreloader(RewardingLoader(AdType.RewardedInterstitialAd)))
        tracker.callback = { events += it }

        CoroutineScope(Dispatchers.Main).launch { tracker.showRewardedInterstitial() }
        idleMain(3000)

        // 50 % fewer: 3 clicks between ads become 4.5.
        assertEquals(1.5, AdManager.config().clickMultiplier(), 0.0)
        val success = activity.supportFragmentManager.findFragmentByTag("RewardedInterstitialAdSuccessDialog") as RewardSuccessDialog
        assertEquals("You see fewer ads for 2 hours.", success.requireArguments().getString("message"))
        assertEquals(emptyList<AdEvent>(), events)
    }

    @Test
    fun aLoadKeepsItsAdWhenTheCallerThatStartedItStopsWaiting() {
        // The load takes 1000 ms. Its caller is cancelled at 500 ms, halfway through, and a
        // further 1000 ms then passes, so the request can run to its end.
        val preloader = AdPreloader(RewardingLoader(wait = 1000))
        val caller = CoroutineScope(Dispatchers.Main).launch { preloader.loadAd() }
        idleMain(500)
        caller.cancel()
        idleMain(1000)

        // A loaded ad after the cancellation shows that the request does not belong to the
        // caller's job: cancelling stopped only the waiting caller.
        assertTrue(preloader.hasLoadedAd)
    }

    /** Loads, in [wait] ms, an ad of [type] that rewards and closes as soon as it is shown. */
    private class RewardingLoader(private val type: AdType = AdType.RewardedAd, private val wait: Long = 0) : AbstractAdLoader() {
        /**
         * The preloader reads this type, and requestAd uses it to pick which ad class to build.
         */
        override fun getAdType() = type

        /**
         * Calls the listener with a fixed reward of amount 1, the way a shown ad reports a reward
         * the user has earned.
         */
        private fun reward(listener: OnUserEarnedRewardListener) = listener.onUserEarnedReward(object : RewardItem {
            override fun getAmount() = 1
            override fun getType() = "reward"
        })

        /**
         * The String constructor is made accessible by reflection and called once; both fake ad
         * classes return this one instance.
         */
        private val info = ResponseInfo::class.java.getDeclaredConstructor(String::class.java)
            .apply { isAccessible = true }.newInstance("test")

        /**
         * Suspends for wait ms and then always succeeds: AdType.RewardedAd gets a RewardedAd
         * subclass, and any other type gets a RewardedInterstitialAd subclass.
         */
        override suspend fun requestAd(request: AdRequestSource) = delay(wait).let { Result.success(
            if (type == AdType.RewardedAd) LoadedAd(object : RewardedAd() {
                // Rewards before reporting dismissal, so the app handles the earned reward before
                // the close. This relies on the app having set fullScreenContentCallback before it
                // calls show.
                override fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
                    reward(listener)
                    fullScreenContentCallback.onAdDismissedFullScreenContent()
                }

                override fun getResponseInfo(): ResponseInfo = info
            }) else LoadedAd(object : RewardedInterstitialAd() {
                override fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
                    reward(listener)
                    fullScreenContentCallback.onAdDismissedFullScreenContent()
                }

                override fun getResponseInfo(): ResponseInfo = info
            })
        ) }
    }
}
