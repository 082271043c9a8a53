/*
 * Robolectric tests of MainActivity at launch and at close. The launch test checks the start
 * destination, the selected bottom tab and the "start" intent sent to SoundService. The close test
 * builds the activity three times and sets the stop-on-close switch in its data store each time.
 * Each round reads the service controller's job after destroy.
 */
package com.quanoria.android.apps.soundmeter.ui

import android.Manifest
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.sound.idleMain
import app.sound.recordSamples
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.front.FrontFragment
import com.quanoria.android.apps.soundmeter.ui.service.SoundService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.KEY_STOP_SERVICE_ON_CLOSE

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launchOpensTheRecordScreenAndStartsTheMeasuringService() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the main looper's pending tasks so navigation and the service start are done before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle()

        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertTrue(navHost.childFragmentManager.primaryNavigationFragment is FrontFragment)
        assertEquals(R.id.recordFragment, activity.binding.bottomNavigation.selectedItemId)

        // Takes the first service that the activity started, which is expected to be SoundService
        // with the "start" action.
        val started = shadowOf(activity).nextStartedService
        assertEquals(SoundService::class.java.name, started.component?.className)
        assertEquals("start", started.action)
    }

    @Test
    fun closingKeepsTheServiceOnlyWhenTheSwitchIsOffWhileMeasuring() {
        // Both permissions are granted so that a click on play can start a measurement.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        // Feeds the shadow microphone with samples at 10000 for every round.
        recordSamples(10000)
        /** Closes the app with the switch [stopOnClose], measuring first if [play]; true if the service is stopped. */
        fun stopsOnClose(stopOnClose: Boolean, play: Boolean = false): Boolean {
            // Each call builds a new activity, so no round shares an activity with another.
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val activity = controller.get()
            // Writes the switch before the optional play click and the idle, so the activity has
            // the value when it closes.
            activity.dataStore.edit { it[KEY_STOP_SERVICE_ON_CLOSE] = stopOnClose }
            if (play) activity.findViewById<View>(R.id.frontButtonPlayId)!!.performClick()
            idleMain(1000)
            // Runs the full closing sequence: pause, stop, destroy.
            controller.pause().stop().destroy()
            // The result is whether the activity's soundServiceController still holds a job after
            // destroy.
            return activity.soundServiceController.job != null
        }
        // Only the round that measures with the switch off ends with no job.
        assertTrue(stopsOnClose(stopOnClose = false))
        assertTrue(stopsOnClose(stopOnClose = true))
        assertFalse(stopsOnClose(stopOnClose = false, play = true))
    }
}
