/*
 * Robolectric tests of the History tab filled by real saves from the Record screen, with a fresh
 * database for each test. saveAndOpenHistory measures, saves and switches tabs. rows reads the
 * list adapter's items as SoundDataView values, and waitFor polls, because the database and file
 * work finish on other threads. The tests cover ordering and confirmed deletes, the paywall for
 * unpaid details and share, and with premium the CSV and JPEG shares and the details chart.
 */
package com.quanoria.android.apps.soundmeter.ui.history

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import app.ads.BaseElement
import billing.buyPremium
import app.sound.data.SavedSoundData
import app.sound.idleMain
import app.sound.recordSamples
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.model.database.SoundDatabase
import com.quanoria.android.apps.soundmeter.ui.MainActivity
import com.quanoria.android.apps.soundmeter.ui.details.DetailsFragment
import dataview.SoundDataView
import history.HistoryRecycleViewAdapter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The History tab as the app shows it, after measurements are saved from the Record screen. */
@RunWith(RobolectricTestRunner::class)
class HistoryScreenTest {
    /**
     * Lazy, so the database reset and the permission grants happen just before the first use
     * builds the activity.
     */
    private val activity: MainActivity by lazy {
        // The database instance outlives a test in the same sandbox: each test starts on its own.
        SoundDatabase.instance = null
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }
    /**
     * Getters look each fragment up again on every access, so they follow tab switches and
     * navigation.
     */
    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private val history get() = navHost.childFragmentManager.primaryNavigationFragment as HistoryFragment
    /**
     * Each item is expected to be a BaseElement whose data is a SoundDataView; any other item
     * fails the cast.
     */
    private val rows get() = (history.binding!!.listView.adapter as HistoryRecycleViewAdapter).items
        .map { (it as BaseElement).data as SoundDataView }

    /** Measures at 80 dB and saves [count] times a second apart, then opens the History tab. */
    private fun saveAndOpenHistory(count: Int) {
        // Samples at 10000 are started before play, so every saved measurement peaks at the 80 dB
        // the tests check.
        recordSamples(10000)
        activity.findViewById<View>(R.id.frontButtonPlayId)!!.performClick()
        idleMain(1500)
        repeat(count) {
            // Each click on the save menu item stores one measurement; the one-second idle between
            // saves gives each a later end date.
            shadowOf(activity).clickMenuItem(R.id.frontButton1Id)
            idleMain(1000)
        }
        idleMain(300)
        activity.binding.bottomNavigation.selectedItemId = R.id.measurementsListFragment
        idleMain(500)
    }

    /** Idles until [check] holds: the database and the files work on other threads. */
    private fun waitFor(check: () -> Boolean) {
        // Polls every 100 ms, up to 100 times, about ten seconds, then asserts, so a wait that
        // never holds fails the test.
        repeat(100) { if (check()) return else idleMain(100) }
        assertTrue(check())
    }

    private fun answer(tag: String, button: Int) {
        // Dialogs are looked up in the History fragment's parent manager, where this screen shows
        // them.
        val dialog = history.parentFragmentManager.findFragmentByTag(tag) as DialogFragment
        (dialog.dialog as AlertDialog).getButton(button).performClick()
        idleMain(500)
    }

    private fun clickRow(position: Int, id: Int) {
        // The view holder has to be laid out at that position; an off-screen row gives null and
        // fails.
        history.binding!!.listView.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id)!!.performClick()
        idleMain(500)
    }

    @Test
    fun theSavedMeasurementsAreListedNewestFirstAndDeletedOnlyOnConfirm() {
        saveAndOpenHistory(2)
        waitFor { rows.size == 2 }
        // The list is newest first, so the first row has the later end date.
        val (newest, oldest) = rows.map { it.source as SavedSoundData }
        assertTrue(newest.endDate > oldest.endDate)
        // A peak of 10000 is 80 dB; the first readings of a start may be lower.
        assertTrue(rows.all { it.max.startsWith("80") && it.average.toDouble() > 70 })
        assertEquals(View.GONE, history.binding!!.emptyMessage.visibility)

        // The negative answer keeps both rows; only the positive one removes the top row from the
        // list and from the database.
        clickRow(0, R.id.menu_delete)
        answer("DeleteConfirmDialog", DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, rows.size)
        clickRow(0, R.id.menu_delete)
        answer("DeleteConfirmDialog", DialogInterface.BUTTON_POSITIVE)
        waitFor { rows.size == 1 }
        assertEquals(listOf(oldest.id), rows.map { (it.source as SavedSoundData).id })
        // Reads the DAO directly to prove the delete reached the database, not only the list.
        assertEquals(listOf(oldest.id), runBlocking { SoundDatabase.instance!!.soundDao().getAll() }.map { it.id })

        // Delete all follows the same confirm rule through its own dialog, and an empty list shows
        // the empty message.
        shadowOf(activity).clickMenuItem(R.id.delete_all)
        idleMain(500)
        answer("DeleteAllConfirmDialog", DialogInterface.BUTTON_NEGATIVE)
        assertEquals(1, rows.size)
        shadowOf(activity).clickMenuItem(R.id.delete_all)
        idleMain(500)
        answer("DeleteAllConfirmDialog", DialogInterface.BUTTON_POSITIVE)
        waitFor { rows.isEmpty() }
        assertEquals(View.VISIBLE, history.binding!!.emptyMessage.visibility)
    }

    /** The shared file of the chooser intent that the screen started, with its type and text. */
    private fun sharedFile(): Pair<String, String> {
        // Other screens may open too (a recommendation after every third save).
        var chooser: Intent? = null
        // Takes started activities in order and skips any that are not a chooser, such as a
        // recommendation screen, until a chooser appears.
        waitFor { chooser = shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }; chooser != null }
        // The chooser wraps the real send intent, which has to grant read access to its content
        // URI.
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", uri.scheme)
        val text = activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        // ISO-8859-1 maps each byte to one char, so binary data survives as a string for the
        // prefix check.
        return send.type!! to String(text, Charsets.ISO_8859_1)
    }

    @Test
    fun unpaidTheDetailsAndTheShareOpenThePaywallWithTheirSource() {
        saveAndOpenHistory(1)
        waitFor { rows.size == 1 }
        // Each row button is tried in turn; each has to open the paywall with its own sourceName,
        // and popping the back stack returns to History.
        for ((button, source) in listOf(R.id.menu_graph to "ShowDetails", R.id.menu_share to "ShareCSV")) {
            clickRow(0, button)
            waitFor { navHost.navController.currentDestination?.id == R.id.paywallFragment }
            assertEquals(source, navHost.navController.currentBackStackEntry!!.arguments!!.getString("sourceName"))
            // Play is not there: the paywall says billing is unavailable.
            waitFor { activity.findViewById<View>(R.id.headerLayout)?.visibility == View.VISIBLE }
            navHost.navController.popBackStack()
            idleMain(500)
        }
        // Without premium, no share chooser or other activity was started.
        assertTrue(shadowOf(activity).nextStartedActivity == null)
    }

    @Test
    fun withPremiumTheDetailsShowTheReadingsAndTheSharesAreReadableFiles() {
        // buyPremium runs before the activity is built, so the screens start out with premium.
        buyPremium()
        saveAndOpenHistory(1)
        waitFor { rows.size == 1 }

        clickRow(0, R.id.menu_share)
        val (type, csv) = sharedFile()
        assertEquals("text/comma-separated-values", type)
        assertTrue(csv.startsWith("Sound level;Intensity scale;Date and time;Duration\n"))
        // Data rows are the lines that start with the 80 dB level, and there is at least one.
        val rowCount = csv.lines().count { it.startsWith("80") }
        assertTrue(rowCount > 0)

        clickRow(0, R.id.menu_graph)
        waitFor { navHost.childFragmentManager.fragments.lastOrNull() is DetailsFragment }
        val details = navHost.childFragmentManager.fragments.last() as DetailsFragment
        // A lambda, so each poll reads the chart's current first data set.
        val readings = { details.chartManager.chart.data.getDataSetByIndex(0).values }
        // One point a reading: the seeded (0, 0) point gives way to the file's rows.
        waitFor { readings().size == rowCount && readings().all { it.y in 79f..81f } }

        shadowOf(activity).clickMenuItem(R.id.share)
        idleMain(500)
        // Sharing from the details screen gives the same CSV text as sharing from the list row.
        assertEquals(csv, sharedFile().second)
        shadowOf(activity).clickMenuItem(R.id.screenshot)
        idleMain(500)
        val (imageType, image) = sharedFile()
        assertEquals("image/jpeg", imageType)
        // A JPEG begins with the bytes FF D8, which read as these two chars under ISO-8859-1.
        assertTrue(image.startsWith("\u00FF\u00D8"))
    }
}
