/*
 * Tests of SoundDataManagerImpl over an in-memory Room database, covering saving, loading, the
 * pending count and deletion. A listener records which notifications fire and in what order. The
 * helper measured builds a saved measurement from two readings through
 * SoundCommands.toSavedSoundData. JUnit creates a new instance per test, so each test gets a fresh
 * database, manager and event list, and the database is closed afterwards.
 */
package sync

import androidx.room.Room
import app.impact.SoundCommands
import app.sound.data.NewSoundData
import app.sound.data.SoundReading
import com.quanoria.android.apps.soundmeter.model.database.SoundDatabase
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.time.Duration.Companion.seconds

@RunWith(RobolectricTestRunner::class)
class SoundDataManagerTest {
    private val database =
        Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SoundDatabase::class.java).build()
    private val manager = SoundDataManagerImpl(SoundLocalDataSource(database.soundDao()))
    private val events = mutableListOf<String>()

    init {
        // The listener is registered at construction, so it sees every call a test makes: "loaded"
        // for onSoundStarted and "changed" for onSoundUpdated.
        manager.listeners.add(object : SoundSyncListener {
            override fun onSoundStarted() { events += "loaded" }
            override fun onSoundUpdated() { events += "changed" }
        })
    }

    @After
    fun close() = database.close()

    private fun measured(file: String, start: Instant) =
        SoundCommands.toSavedSoundData(NewSoundData(start, 0.0, 0, 0.0, 0.0, file, arrayListOf()).apply {
            // The readings of 40 and 60 dB give the 50.0 average checked below. The second
            // reading, 2 seconds after the start, matches the 2-second runtime.
            addEntry(SoundReading(40.0, start + 1.seconds, 1.seconds), maxListCount = 10)
            addEntry(SoundReading(60.0, start + 2.seconds, 2.seconds), maxListCount = 10)
        })

    @Test
    fun savedMeasurementLoadsBackUnsynced() = runBlocking {
        val saved = measured("a.snd", Instant.fromEpochMilliseconds(1_700_000_000_123))
        manager.save(saved).getOrThrow()

        assertEquals(listOf(saved), manager.load().getOrThrow())
        assertEquals(50.0, saved.average, 0.0)
        assertEquals(2.seconds, saved.runtime)
        // The saved measurement has not been synced, so it counts as one pending item.
        assertEquals(1, manager.pendingCount())
        // The save fires "changed" and the load then fires "loaded".
        assertEquals(listOf("changed", "loaded"), events)
    }

    @Test
    fun deleteRemovesOneThenAll() = runBlocking {
        val first = measured("a.snd", Instant.fromEpochMilliseconds(1_000))
        val second = measured("b.snd", Instant.fromEpochMilliseconds(9_000))
        manager.save(first).getOrThrow()
        manager.save(second).getOrThrow()

        manager.delete(first).getOrThrow()
        assertEquals(listOf(second), manager.dao.getAll())
        manager.deleteAll().getOrThrow()
        assertEquals(emptyList<Any>(), manager.dao.getAll())
        // Two saves, one delete and deleteAll each fire one "changed", which makes 4.
        assertEquals(List(4) { "changed" }, events)
    }
}
