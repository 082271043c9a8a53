/*
 * Checks how the recorder turns a buffer's peak amplitude into a level. As asserted, the level is
 * 20·log10(peak) plus the stored calibration, with silence giving 0 dB before calibration. levelOf
 * sets a fresh fake source and restarts the recorder session. It then waits for the measured
 * amplitude and forces a tick, and the level appears as the handler's pending reading.
 */
package app.sound

import datastore.AppDataStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioRecord
import timer.TimerHelper

@RunWith(RobolectricTestRunner::class)
class SoundRecorderTest {
    private val store = testStore()
    private val recorder = SoundRecorder(TimerHelper(store))
    private val handler = testHandler(store, recorder)

    @After
    fun tearDown() {
        recorder.stopRecording()
        ShadowAudioRecord.clearSource()
    }

    /** The level the recorder hands on for buffers peaking at [peak]. */
    private fun levelOf(peak: Short): Double {
        recordSamples(peak)
        // Stops the previous session so startSession begins reading with the new peak.
        recorder.stopRecording()
        assertTrue(runBlocking { recorder.startSession(handler) })
        val until = System.currentTimeMillis() + 2000
        // The audio thread runs in real time, so this polls in 5 ms steps until the amplitude
        // matches. The 2 s deadline stops a broken recorder from hanging the test.
        while (recorder.lastAmplitude != peak.toDouble() && System.currentTimeMillis() < until) Thread.sleep(5)
        // The tick hands the latest level to the handler, where pendingReading's first part holds
        // it.
        recorder.onTick(store)
        return handler.pendingReading!!.first
    }

    @Test
    fun peakBecomesDecibelsPlusCalibration() {
        // 20·log10(100) = 40 and 20·log10(10000) = 80.
        val quiet = levelOf(100)
        val loud = levelOf(10000)
        assertEquals(40.0, quiet, 1e-9)
        assertEquals(80.0, loud, 1e-9)

        // The calibration is read from the store at tick time, so changing it raises the next
        // level by 3.5.
        store.mutate { it[AppDataStore.CALIBRATION] = 3.5f }
        assertEquals(80.0 + 3.5, levelOf(10000), 1e-9)
        // Silence is 0 dB, not minus infinity.
        assertEquals(3.5, levelOf(0), 1e-9)
    }
}
