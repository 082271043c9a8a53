/*
 * Robolectric tests for the interstitial decision in showInterstitialAdIfNeeded, run with fresh
 * lifecycle and ads singletons for each test. Each test reads AdManager.store().lastChange before
 * a click and compares it afterwards: the same object means the ad path was never entered. Clicks
 * are counted per key, and the key differs in each test. Tests that change the click gap or the
 * preload rule depend on tearDown to put those settings back for the next test in the same
 * process.
 */
package com.quanoria.android.apps.ads.lib.android.main

import ads.AdsProvider
import ads.manager.AdManager
import android.content.Context
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.ads.AdDebugManager
import app.lifecycle.AppLifecycleTracker
import com.quanoria.android.apps.soundmeter.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdvertViewerExtensionsTest {
    /**
     * The ad viewer held by the fresh AdsProvider built in setUp; every test drives it.
     */
    private lateinit var viewer: AdDebugManager
    /**
     * A getter, so each access reads the current AdManager config rather than a copy taken when
     * the test was built.
     */
    private val settings get() = AdManager.config().settings

    @Before
    fun setUp() {
        val application = RuntimeEnvironment.getApplication()
        AppLifecycleTracker.instance = AppLifecycleTracker(application)
        AdsProvider.instance = AdsProvider(application)
        viewer = requireNotNull(AdsProvider.instance).viewer
    }

    @After
    fun tearDown() {
        // Restores the gap of 3 clicks and turns off the preload-only rule, because the settings
        // outlive the test and later tests assume these values.
        settings.clicksBetweenAds = 3
        settings.requirePreload = false
    }

    /**
     * The billing preferences file, where the premium flag is written under AdManager.premiumKey.
     */
    private fun premiumStore() =
        AdManager.getAppContext().getSharedPreferences("billing-lib-android3", Context.MODE_PRIVATE)

    @Test
    fun belowTheClickGapNoAdIsShownAndTheClicksAreCounted() {
        val before = AdManager.store().lastChange

        runBlocking {
            viewer.showInterstitialAdIfNeeded("front")
            viewer.showInterstitialAdIfNeeded("front")
        }

        // Nothing took the ad path, and both clicks were counted: this is the third.
        assertSame(before, AdManager.store().lastChange)
        // The premium test shows a key reads 1 before any counted click, so two counted clicks
        // give 3, still under the gap of 3.
        assertEquals(3, viewer.adKeys.clickCounter.count("front"))
    }

    @Test
    fun withOnlyPreloadedAdsAllowedAndNoneLoadedNoAdIsShown() {
        // A gap of 1 makes the click due for an ad, so only the preload rule, with nothing loaded,
        // keeps the ad from showing.
        settings.clicksBetweenAds = 1
        settings.requirePreload = true
        val before = AdManager.store().lastChange

        runBlocking { viewer.showInterstitialAdIfNeeded("preload") }

        assertFalse(viewer.adKeys.preloader.hasLoadedAd)
        assertSame(before, AdManager.store().lastChange)
        assertEquals(2, viewer.adKeys.clickCounter.count("preload"))
    }

    @Test
    fun premiumUsersGetNoAdAndNoClickCounted() {
        // commit() writes synchronously, so the flag is in place before the click, and the cleared
        // store at the end stops it from reaching other tests.
        premiumStore().edit().putBoolean(AdManager.premiumKey, true).commit()
        settings.clicksBetweenAds = 1
        val before = AdManager.store().lastChange

        runBlocking { viewer.showInterstitialAdIfNeeded("premium") }

        assertSame(before, AdManager.store().lastChange)
        assertEquals(1, viewer.adKeys.clickCounter.count("premium"))
        premiumStore().edit().clear().commit()
    }

    @Test
    fun offlineTheAdLoadFailsAndTheClickReturnsWithoutAnAd() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set before setup() builds the views, which needs an app theme.
        controller.get().setTheme(R.style.Theme_SoundMeter)
        val activity = controller.setup().get()
        // After the first activity: the remote config's settings are in force from then.
        settings.clicksBetweenAds = 1

        // The call runs on Main, whose looper Robolectric holds paused, so the loop below must
        // advance it for the coroutine to finish.
        val click = CoroutineScope(Dispatchers.Main).async { viewer.showInterstitialAdIfNeeded("offline") }
        // Idles in 100 ms steps, at most 50 times, which is about five seconds, and stops as soon
        // as the click completes.
        repeat(50) {
            if (!click.isCompleted) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }

        assertTrue(click.isCompleted)
        assertNull(click.getCompletionExceptionOrNull())
        // The ad path was taken, its load failed with no network, and the loading dialog is gone.
        assertEquals(false, AdManager.store().lastChange?.value)
        assertFalse(viewer.adKeys.preloader.hasLoadedAd)
        assertNull(AdManager.currentShowingAd)
        assertNull(activity.supportFragmentManager.findFragmentByTag("AdLoader"))
    }
}
