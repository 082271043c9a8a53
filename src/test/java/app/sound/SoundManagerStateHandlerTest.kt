/*
 * Tests SoundManagerStateHandler through a measurement's lifecycle. Readings update the live
 * measurement and reach listeners, and a snapshot hands the measurement on and moves recording to
 * a copied file. Pause stops readings from being taken in, and reset returns to IdleState. Before
 * each test a fake source peaking at 1000 is set and a listener records every state and reading.
 * loadAndStart then runs on the main dispatcher, with idleMain advancing time. The recorder is
 * shared with the handler so tearDown can stop the same instance.
 */
package app.sound

import app.sound.data.NewSoundData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAudioRecord
import timer.TimerHelper

@RunWith(RobolectricTestRunner::class)
class SoundManagerStateHandlerTest {
    private val store = testStore()
    /**
     * Held as a field, not left to testHandler's default, so tearDown stops the recorder the
     * handler actually uses.
     */
    private val recorder = SoundRecorder(TimerHelper(store))
    private val handler = testHandler(store, recorder)
    private val states = mutableListOf<SoundState>()
    private val readings = mutableListOf<NewSoundData>()

    @Before
    fun start() {
        recordSamples(1000)
        handler.listeners.add(object : SoundListener {
            override fun onStateChanged(state: SoundState) { states.add(state) }
            override fun onNewReading(soundData: NewSoundData) { readings.add(soundData) }
        })
        var started = false
        // loadAndStart suspends, so it is launched on main and its result read only after idleMain
        // has let it finish.
        CoroutineScope(Dispatchers.Main).launch { started = handler.loadAndStart() }
        idleMain(1500)
        assertTrue(started)
    }

    @After
    fun tearDown() {
        recorder.stopRecording()
        ShadowAudioRecord.clearSource()
    }

    @Test
    fun startRunsAndReadingsUpdateTheMeasurement() {
        assertTrue(states.last() is RunningState)
        val data = handler.state.soundData!!
        // The first reading is the recorder's: buffers peaking at 1000 give 60 dB.
        assertEquals(60.0, data.latestEntry.soundLevel, 1e-9)
        // Captured before the two new readings so the expected average can be derived. With sum S
        // and count n, it becomes (S + 40 + 95) / (n + 2).
        val sum = data.averageSum
        val count = data.averageCount
        // Clearing leaves only the readings added below to be counted.
        readings.clear()

        handler.addReading(40.0, Clock.System.now())
        handler.addReading(95.0, Clock.System.now())

        assertEquals(40.0, data.min, 0.0)
        assertEquals(95.0, data.max, 0.0)
        assertEquals((sum + 40.0 + 95.0) / (count + 2), data.average, 1e-9)
        assertEquals(2, readings.size)
        // Listeners receive the same NewSoundData instance, updated in place, for every reading.
        assertTrue(readings.all { it === data })
    }

    @Test
    fun snapshotHandsOnTheMeasurementAndItsFileHasEveryReading() {
        handler.addReading(95.0, Clock.System.now())
        val data = handler.state.soundData!!

        // snapshotSoundData suspends, so runBlocking waits for it on the test thread.
        val saved = runBlocking { handler.snapshotSoundData() }!!

        assertSame(data, saved)
        val next = handler.state.soundData!!
        // After the snapshot the handler records into a new file while the returned object keeps
        // the old name.
        assertNotEquals(data.localFileName, next.localFileName)
        // The new file is a copy of the saved one, with the header once and a row per reading.
        val lines = RuntimeEnvironment.getApplication().getFileStreamPath(next.localFileName).readLines()
        assertEquals(lines, RuntimeEnvironment.getApplication().getFileStreamPath(saved.localFileName).readLines())
        assertEquals("Sound level;Intensity scale;Date and time;Duration", lines[0])
        assertEquals(1, lines.count { it.startsWith("Sound level") })
        // 95 dB is written with eight decimals and labelled "Very loud" in the row's second
        // column.
        assertTrue(lines.last().startsWith("95.00000000;Very loud;"))
    }

    @Test
    fun pauseStopsReadingsAndResetClears() {
        val data = handler.state.soundData!!
        handler.pause()
        assertSame(data, (handler.state as PausedState).soundData)
        val count = data.averageCount
        readings.clear()

        // Readings added while paused must leave the count unchanged and notify no listener.
        handler.addReading(70.0, Clock.System.now())
        // Gives any work posted to the main looper a chance to run before the checks.
        idleMain(1000)
        assertEquals(count, data.averageCount)
        assertTrue(readings.isEmpty())

        // Reset from PausedState goes to IdleState, and listeners are told so.
        handler.resetLevels()
        assertEquals(IdleState, handler.state)
        assertEquals(IdleState, states.last())
    }
}
