/*
 * Checks that handler.initialize restores a session stored as JSON under AdSession.SESSION_KEY. A
 * session saved with running true comes back as RunningState on the same measurement, and one
 * saved with running false stays in PausedState. Each test writes the state first, launches
 * initialize on the main dispatcher, then advances the main looper with idleMain. tearDown pauses
 * the handler and removes the fake audio source.
 */
package app.sound

import app.sound.data.NewSoundData
import app.sound.data.SoundReading
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioRecord
import session.AdSession
import kotlin.time.Duration

@RunWith(RobolectricTestRunner::class)
class SessionRestoreTest {
    private val store = testStore()
    private val handler = testHandler(store)
    private val start = Clock.System.now()

    @After
    fun tearDown() {
        handler.pause()
        ShadowAudioRecord.clearSource()
    }

    /**
     * The saved measurement holds one 50 dB reading in "saved.snd", so the restored state can be
     * recognised by its start date and file name.
     */
    private fun saveSession(running: Boolean) {
        val data = NewSoundData(start, 50.0, 1, 50.0, 50.0, "saved.snd", arrayListOf(SoundReading(50.0, start, Duration.ZERO)))
        val json = Json.encodeToString(SoundSessionState.serializer(), SoundSessionState(data, running))
        // Written under the key initialize reads, before initialize runs.
        store.mutate { it[AdSession.SESSION_KEY] = json }
    }

    @Test
    fun aSessionSavedRunningResumes() {
        saveSession(running = true)
        // A resumed session records, so it needs a fake audio source. The paused case does not set
        // one.
        recordSamples(1000)
        CoroutineScope(Dispatchers.Main).launch { handler.initialize() }
        // Advances 1.5 s of virtual main-looper time while giving the audio thread real time to
        // deliver buffers.
        idleMain(1500)

        val state = handler.state
        assertTrue(state is RunningState)
        // The saved start date shows the old measurement was continued and not replaced by a new
        // one.
        assertEquals(start, state.soundData!!.startDate)
        assertEquals("saved.snd", state.soundData!!.localFileName)
    }

    @Test
    fun aSessionSavedPausedStaysPaused() {
        saveSession(running = false)
        CoroutineScope(Dispatchers.Main).launch { handler.initialize() }
        idleMain(500)

        assertTrue(handler.state is PausedState)
    }
}
