/*
 * Robolectric tests of the sound service's start path and of the two broadcasts it reacts to. The
 * first test grants the microphone permission, supplies recorded samples and starts the service
 * with the "start" action, as MainActivity does. It then sends the notification's toggle broadcast
 * and reads the measured level from the service's sound manager. The second test shows that a
 * low-battery broadcast leads to a stop request only after the lowBattery setting has been written
 * to the default store. Each broadcast is followed by idleMain, so its delivery and the work it
 * starts finish before the assertions run.
 */
package com.quanoria.android.apps.soundmeter.ui.service

import android.Manifest
import android.content.Intent
import app.sound.RunningState
import app.sound.idleMain
import app.sound.recordSamples
import datastore.DataStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.SettingsKeys

@RunWith(RobolectricTestRunner::class)
class SoundServiceTest {

    @Test
    fun startRunsInTheForegroundAndTheNotificationToggleMeasuresTheMicrophone() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The value given here is the peak that the later 80 dB assertion is checked against.
        recordSamples(10000)

        // As MainActivity starts it: the service and its parts come from the app's components.
        val service = Robolectric.buildService(SoundService::class.java, Intent(app, SoundService::class.java).setAction("start"))
            .create().startCommand(0, 1).get()
        // The shadow holds a notification only once the service has called startForeground, so
        // this proves the service runs in the foreground.
        assertNotNull(shadowOf(service).lastForegroundNotification)

        // The notification's start/pause action.
        app.sendBroadcast(Intent("SoundMeterToggleStateAction").setPackage(app.packageName))
        // Three seconds of main-looper time let the toggle broadcast arrive and the measurement
        // take readings before the state is read.
        idleMain(3000)

        val state = service.soundManager.state
        assertTrue(state is RunningState)
        // A peak of 10000 is 80 dB.
        assertEquals(80.0, state.soundData!!.latestEntry.soundLevel, 0.5)
    }

    @Test
    fun lowBatteryStopsTheServiceOnlyWhenTheSettingIsOn() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildService(SoundService::class.java, Intent(app, SoundService::class.java).setAction("start"))
            .create().startCommand(0, 1)
        val shadowApp = shadowOf(app)
        // This drops the service's own start from the record, so the next started service can only
        // be a request made after a battery broadcast.
        shadowApp.clearStartedServices()

        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_LOW).setPackage(app.packageName))
        idleMain(500)
        // With the setting not yet written, the first low-battery broadcast must start nothing.
        assertNull(shadowApp.nextStartedService)

        // The null name selects the default store, which is where the low-battery setting is read
        // from.
        DataStoreProvider.getDataStore(app, null).mutate { it[SettingsKeys.lowBattery] = true }
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_LOW).setPackage(app.packageName))
        idleMain(500)
        // The stop request: the service started without the "start" action stops itself.
        val stop = shadowApp.nextStartedService
        assertEquals(SoundService::class.java.name, stop.component?.className)
        // A null action is what sets the stop request apart from the "start" request.
        assertNull(stop.action)
    }
}
