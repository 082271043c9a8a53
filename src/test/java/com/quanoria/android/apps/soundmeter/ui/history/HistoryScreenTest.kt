package com.quanoria.android.apps.soundmeter.ui.history

import android.Manifest
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import app.ads.BaseElement
import app.sound.data.SavedSoundData
import app.sound.idleMain
import app.sound.recordSamples
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.model.database.SoundDatabase
import com.quanoria.android.apps.soundmeter.ui.MainActivity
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
    private val activity: MainActivity by lazy {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }
    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private val history get() = navHost.childFragmentManager.primaryNavigationFragment as HistoryFragment
    private val rows get() = (history.binding!!.listView.adapter as HistoryRecycleViewAdapter).items
        .map { (it as BaseElement).data as SoundDataView }

    /** Measures at 80 dB and saves twice a second apart, then opens the History tab. */
    private fun saveTwoAndOpenHistory() {
        recordSamples(10000)
        activity.findViewById<View>(R.id.frontButtonPlayId)!!.performClick()
        idleMain(1500)
        shadowOf(activity).clickMenuItem(R.id.frontButton1Id)
        idleMain(1000)
        shadowOf(activity).clickMenuItem(R.id.frontButton1Id)
        idleMain(300)
        activity.viewDB.bottomNavigation.selectedItemId = R.id.measurementsListFragment
        idleMain(500)
    }

    private fun answer(tag: String, button: Int) {
        val dialog = history.parentFragmentManager.findFragmentByTag(tag) as DialogFragment
        (dialog.dialog as AlertDialog).getButton(button).performClick()
        idleMain(500)
    }

    private fun clickRow(position: Int, id: Int) {
        history.binding!!.listView.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id)!!.performClick()
        idleMain(500)
    }

    @Test
    fun theSavedMeasurementsAreListedNewestFirstAndDeletedOnlyOnConfirm() {
        saveTwoAndOpenHistory()
        assertEquals(2, rows.size)
        val (newest, oldest) = rows.map { it.source as SavedSoundData }
        assertTrue(newest.endDate > oldest.endDate)
        // A peak of 10000 is 80 dB; the first readings of a start may be lower.
        assertTrue(rows.all { it.max.startsWith("80") && it.average.toDouble() > 70 })
        assertEquals(View.GONE, history.binding!!.headerView.visibility)

        clickRow(0, R.id.menu_delete)
        answer("DeleteConfirmDialog", DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, rows.size)
        clickRow(0, R.id.menu_delete)
        answer("DeleteConfirmDialog", DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf(oldest.id), rows.map { (it.source as SavedSoundData).id })
        assertEquals(listOf(oldest.id), runBlocking { SoundDatabase.instance!!.soundDao().getAll() }.map { it.id })

        shadowOf(activity).clickMenuItem(R.id.delete_all)
        idleMain(500)
        answer("DeleteAllConfirmDialog", DialogInterface.BUTTON_NEGATIVE)
        assertEquals(1, rows.size)
        shadowOf(activity).clickMenuItem(R.id.delete_all)
        idleMain(500)
        answer("DeleteAllConfirmDialog", DialogInterface.BUTTON_POSITIVE)
        assertEquals(0, rows.size)
        assertEquals(View.VISIBLE, history.binding!!.headerView.visibility)
    }
}
