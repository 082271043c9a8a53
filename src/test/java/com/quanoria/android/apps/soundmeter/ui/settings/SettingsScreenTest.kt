/*
 * Robolectric tests of the settings tab in MainActivity. Each test builds a fresh activity through
 * openSettings, which selects the settings item in the bottom navigation and takes the
 * SettingsFragment from the nav host. The tests then find preference rows by their string-resource
 * keys, click them, and check the dialogs, started activities and stored values that follow. Store
 * instances and the app locale are reset around every test, because both outlive a single test.
 * Every change is followed by idleMain, so the main looper runs fragment transactions, store
 * writes and locale changes before the assertions.
 */
package com.quanoria.android.apps.soundmeter.ui.settings

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import app.language.LanguageSettingsFragment
import app.locales.LanguageHolder
import app.settings.SoundLevelDialog
import app.sound.idleMain
import com.google.android.material.slider.Slider
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.MainActivity
import androidx.core.os.LocaleListCompat
import datastore.AppDataStore
import dialogs.MessageDialog
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.time.Duration.Companion.hours
import rewards.AdFreeTracker
import storage.AutoSaveThreshold

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    /**
     * This is set by openSettings; tests that check started activities read it through shadowOf,
     * so openSettings must run first.
     */
    private lateinit var activity: MainActivity

    // The stores are made once per app, and each test has its own app: none outlives its test.
    @Before
    @After
    fun freshStores() = AppDataStore.instances.clear()

    // The app's locale outlives a test; a set one would recreate the next test's activity.
    @After
    fun followTheSystemLanguage() = AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())

    /**
     * The method builds and sets up MainActivity, switches the bottom navigation to settings, and
     * waits 500 ms so the navigation transaction commits. The nav host's primary navigation
     * fragment is then the settings screen; the cast fails the test if it is anything else.
     */
    private fun openSettings(): SettingsFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.binding.bottomNavigation.selectedItemId = R.id.settingsNavigation
        idleMain(500)
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return navHost.childFragmentManager.primaryNavigationFragment as SettingsFragment
    }

    /**
     * The key is a string resource turned into the preference key, and the !! fails the test at
     * once when no row has that key.
     */
    private fun SettingsFragment.row(key: Int): Preference = findPreference(getString(key))!!

    private fun SettingsFragment.click(key: Int) {
        row(key).performClick()
        // The wait lets the dialogs and activities started by the click be in place before the
        // next lookup.
        idleMain(1000)
    }

    @Test
    fun theTabShowsItsRowsWithTheirSummariesAndTheAutoSaveModePicksTheLevelRow() {
        val settings = openSettings()

        assertEquals("1.0 (1)", settings.row(R.string.pref_version).summary)
        assertEquals("English", settings.row(R.string.pref_language).summary)
        // Not ad-free, and no privacy options are required here.
        assertFalse(settings.row(R.string.pref_ad_summary).isVisible)
        assertFalse(settings.row(R.string.pref_consent).isVisible)
        assertFalse(settings.row(R.string.pref_duration).isVisible)
        // Both auto-save level rows stay hidden until a time range is chosen.
        assertFalse(settings.row(R.string.pref_custom_duration).isVisible)

        (settings.row(R.string.pref_time_range) as ListPreference).value = "1"
        // The wait lets the change listener update which rows are visible.
        idleMain(100)
        val presets = settings.row(R.string.pref_duration) as ListPreference
        assertTrue(presets.isVisible)
        assertEquals("0", presets.value)
        assertTrue(presets.summary!!.endsWith(" dB"))
        assertFalse(settings.row(R.string.pref_custom_duration).isVisible)
    }

    @Test
    fun whileTheAdsAreRemovedTheAdFreeRowShowsTheHoursLeft() {
        // The grant is made before the screen opens. A 5-hour grant is expected to read "4 hours
        // left", so the remaining time is cut to whole hours.
        AdFreeTracker.grant(5.hours)
        val row = openSettings().row(R.string.pref_ad_summary)

        assertTrue(row.isVisible)
        assertEquals("4 hours left", row.summary)
    }

    @Test
    fun theSoundLevelDialogStoresTheLevelThatTheAutoSaveUses() {
        val settings = openSettings()
        (settings.row(R.string.pref_time_range) as ListPreference).value = "2"
        settings.click(R.string.pref_custom_duration)

        // The click shows the dialog in the settings fragment's parent manager, under the tag
        // "AutoSaveSoundDialog".
        val dialog = settings.parentFragmentManager.findFragmentByTag("AutoSaveSoundDialog") as SoundLevelDialog
        // Setting the slider alone stores nothing; the value reaches the store only when the
        // positive button is clicked.
        dialog.dialog!!.findViewById<Slider>(R.id.input)!!.value = 72f
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain(500)

        // AutoSaveThreshold reads the level from the fragment's store snapshot, so 72.0 there
        // proves the dialog wrote it. The row then shows the level with one decimal and " dB".
        assertEquals(72.0, AutoSaveThreshold.of(settings.dataStore.current()))
        assertEquals("72.0 dB", settings.row(R.string.pref_custom_duration).summary)
    }

    @Test
    fun theLinkRowsOpenTheirPagesAndChoosers() {
        val settings = openSettings()
        // nextStartedActivity takes the intents off in the order they were started, so each click
        // is followed by exactly one read.
        val started = shadowOf(activity)

        settings.click(R.string.pref_rate_us)
        assertEquals("market://details?id=com.quanoria.android.apps.soundmeter", started.nextStartedActivity.dataString)
        settings.click(R.string.pref_age)
        assertEquals("https://apps.example/legal/privacy/decibelmeter.html", started.nextStartedActivity.dataString)
        settings.click(R.string.pref_more_apps)
        assertTrue(started.nextStartedActivity.dataString!!.startsWith("https://play.google.com/store/apps/dev"))
        settings.click(R.string.pref_support_us)
        // The support and feature rows start chooser intents, and the actual share or mail intent
        // is carried inside EXTRA_INTENT.
        val share = started.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=com.quanoria.android.apps.soundmeter&platform=android"))
        settings.click(R.string.pref_request_feature)
        val mail = started.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("support@app.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    @Test
    fun theLanguageDialogListsTheLocalesAndAppliesEnglish() {
        val settings = openSettings()
        settings.click(R.string.pref_language)

        val dialog = settings.parentFragmentManager.findFragmentByTag("AppLanguageDialog") as LanguageSettingsFragment
        // The list is not referenced directly, so it is found by walking the dialog window's
        // views.
        val list = findList(dialog.dialog!!.window!!.decorView)!!
        assertEquals(listOf("System default", "English", "Deutsch"), (0..2).map { list.adapter.getItem(it) })
        // Position 1 is "English" in the three entries checked above; index 0 is the system
        // default.
        list.performItemClick(list, 1, 1)
        idleMain(500)

        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
    }

    @Test
    fun aLanguageThatIsNotInstalledIsInstalledThroughPlayCoreThenApplied() {
        // A build from the store (not debuggable) installs a language's split before it applies it.
        val info = RuntimeEnvironment.getApplication().applicationInfo
        // Clearing FLAG_DEBUGGABLE before the activity is built makes the language flow take the
        // store-build path, which installs a split first.
        info.flags = info.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        val settings = openSettings()
        settings.click(R.string.pref_language)
        val dialog = settings.parentFragmentManager.findFragmentByTag("AppLanguageDialog") as LanguageSettingsFragment
        val list = findList(dialog.dialog!!.window!!.decorView)!!
        // Position 2 is "Deutsch", which has to go through the install path before it is applied.
        list.performItemClick(list, 2, 2)

        // Play Core finds no splits in this build, so the session ends installed, and the language
        // manager (one for the process) tells it on its host's activity in front.
        val host = LanguageHolder.instance.languageManager.host
        var success: MessageDialog? = null
        // The loop polls up to 100 times, idling 500 ms each time until the success dialog is
        // found. That gives the install session up to 50 seconds of main-looper time.
        repeat(100) {
            if (success == null) idleMain(500)
            success = host.currentFragmentActivity!!.supportFragmentManager.findFragmentByTag("SuccessMessage") as MessageDialog?
        }
        // The dialog's "message" argument must be the rebooting text, and the applied locale must
        // then be "de".
        assertEquals(activity.getString(R.string.rebooting_application), success!!.requireArguments().getString("message"))
        assertEquals("de", AppCompatDelegate.getApplicationLocales().toLanguageTags())
    }

    @Test
    fun installOnTheWatchWithoutTheWearOsAppOpensItsStorePage() {
        val settings = openSettings()
        settings.click(R.string.pref_wear_reminder)

        // Play services here has no Wearable API, as a phone without the Wear OS app.
        var store: Intent? = null
        // The loop polls up to 100 times at 100 ms each and stops idling once a started activity
        // appears.
        repeat(100) { if (store == null) { idleMain(100); store = shadowOf(activity).nextStartedActivity } }
        assertEquals("market://details?id=com.google.android.wearable.app", store!!.dataString)
    }

    /**
     * This is a depth-first search. It returns the view itself if it is a ListView, otherwise the
     * first match among the children in index order, and null when a branch holds no ListView.
     */
    private fun findList(view: View): ListView? = view as? ListView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findList(group.getChildAt(it)) } }
}
