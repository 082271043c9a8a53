package app.ads

import ads.AdsProvider
import ads.manager.AdManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.ads.consent.ConsentManager
import app.lifecycle.AppLifecycleTracker
import app.lifecycle.NothingToDisplay
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus
import appopen.AppOpenPreloader
import com.quanoria.android.apps.ads.lib.android.main.showInterstitialAdIfNeeded
import datastore.AppDataStore
import java.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rewards.AdFreeTracker

@RunWith(RobolectricTestRunner::class)
class ConsentAndAdFreeTest {
    private val viewer get() = requireNotNull(AdsProvider.instance).viewer

    // The stores are made once per app, and each test has its own app: none outlives its test.
    @Before
    @After
    fun freshStores() = AppDataStore.instances.clear()

    @After
    fun defaultGap() {
        AdManager.config().settings.clicksBetweenAds = 3
    }

    @Test
    fun atStartTheConsentCheckRunsAndConsentLetsTheAdsManagerPreload() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val consent = ConsentManager.instance
        assertTrue(viewer in consent.listeners)
        assertEquals(0.99, requireNotNull(AppLifecycleTracker.instance).listenerPriorities[consent]!!.value, 0.0)
        assertTrue(AdManager.isInitialized.get())

        // Consent is not required here: nothing is shown and ads may be requested.
        assertSame(NothingToDisplay, runBlocking { consent.onAppStart(activity) })
        // Nor are privacy options: Settings hides their row, and their form can't be shown.
        assertEquals(PrivacyOptionsRequirementStatus.NOT_REQUIRED, consent.privacyOptionsRequirementStatus())
        assertTrue(runBlocking { consent.showConsentForm(activity) }.isFailure)
        // Told of the consent (while the app is resumed), the manager preloads its full-screen ads;
        // offline the loads fail.
        val sequence = CoroutineScope(Dispatchers.Main).launch { adSequenceCoroutine(viewer) }
        repeat(50) { if (!sequence.isCompleted) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertTrue(sequence.isCompleted)
        assertTrue(viewer.interstitialState.describeState().startsWith("ErrorStatus="))
        assertTrue(viewer.rewardedInterstitialState.describeState().startsWith("ErrorStatus="))
        assertTrue(viewer.openState.describeState().startsWith("ErrorStatus="))
        assertTrue(viewer.rewardedState.describeState().startsWith("ErrorStatus="))
    }

    @Test
    fun atStartTheAppOpenAdShowsOnlyWhenOneIsLoadedElseItIsPreloaded() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val priorities = requireNotNull(AppLifecycleTracker.instance).listenerPriorities
        val appOpen = priorities.keys.filterIsInstance<AppOpenPreloader>().single()
        assertEquals(0.1, priorities[appOpen]!!.value, 0.0)

        // Offline none is loaded: nothing is shown, and the preload for a later start fails.
        assertSame(NothingToDisplay, runBlocking { appOpen.onAppStart(activity) })
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertTrue(appOpen.preloader.describeState().startsWith("ErrorStatus="))
    }

    @Test
    fun whileTheAdsAreRemovedNoInterstitialIsShown() {
        AdFreeTracker.grant(2.hours)
        AdManager.config().settings.clicksBetweenAds = 1
        val before = AdManager.store().lastChange

        runBlocking { viewer.showInterstitialAdIfNeeded("adFree") }

        assertEquals("Ads removed for a while", AdManager.config().blockReason())
        assertSame(before, AdManager.store().lastChange)
    }
}
