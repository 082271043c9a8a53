/*
 * Robolectric tests of the Record screen in a full MainActivity with the shadow microphone feeding
 * samples at 10000. One test checks that play shows the level and that pause stops new readings.
 * The other checks that reset asks first, and that the dialog's negative answer drops the
 * measurement and returns the sound manager to IdleState.
 */
package com.quanoria.android.apps.soundmeter.ui.front

import android.Manifest
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.sound.IdleState
import androidx.navigation.fragment.NavHostFragment
import app.sound.PausedState
import app.sound.RunningState
import app.sound.idleMain
import app.sound.recordSamples
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecordScreenTest {

    @Test
    fun playShowsTheMicrophoneLevelAndPauseStopsNewReadings() {
        // Permissions are granted before the activity is built, so the play click can start the
        // microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        recordSamples(10000)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val front = navHost.childFragmentManager.primaryNavigationFragment as FrontFragment

        // The play button starts the measurement; three seconds of idling let readings reach the
        // level readout.
        activity.findViewById<View>(R.id.frontButtonPlayId)!!.performClick()
        idleMain(3000)
        assertTrue(activity.soundManager.state is RunningState)
        // A peak of 10000 is 80 dB, shown as the level readout.
        assertTrue(front.binding.valueText.text.toString().startsWith("80"))

        activity.findViewById<View>(R.id.frontButtonPlayId)!!.performClick()
        idleMain(500)
        // A second click on the same button pauses.
        val paused = activity.soundManager.state
        assertTrue(paused is PausedState)
        // The number of readings is taken at the pause; 1.5 seconds later it has to be unchanged.
        val readings = paused.soundData!!.lastDataList.size
        idleMain(1500)
        assertEquals(readings, activity.soundManager.state.soundData!!.lastDataList.size)
    }

    @Test
    fun resetAsksFirstAndItsNegativeAnswerDropsTheMeasurement() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        recordSamples(10000)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.frontButtonPlayId)!!.performClick()
        idleMain(3000)
        assertTrue(activity.soundManager.state is RunningState)

        // The refresh menu item only opens ResetDialog.
        shadowOf(activity).clickMenuItem(R.id.frontButtonRefreshId)
        idleMain(500)
        // Nothing is dropped before the answer.
        assertTrue(activity.soundManager.state is RunningState)
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val dialog = navHost.childFragmentManager.findFragmentByTag("ResetDialog") as DialogFragment
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleMain(500)
        // The negative button drops the measurement, leaving IdleState rather than a paused state.
        assertEquals(IdleState, activity.soundManager.state)
    }
}
