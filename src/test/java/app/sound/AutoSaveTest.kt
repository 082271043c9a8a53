/*
 * Tests the auto-save path: which threshold the settings select, and how a loud stretch of
 * readings becomes a saved measurement. Each test instance builds its own settings store, an
 * in-memory Room database and a SoundAutoSaveManager over them, and closes the database
 * afterwards. Every step runs through AutoSaveJob, which takes the manager and one action
 * (refresh, stop or a failing lambda) and is invoked with the coroutine scope. After each step the
 * test checks the manager's item, offsets and busy flag.
 */
package app.sound

import androidx.room.Room
import app.fragments.LocalFileStore
import app.halo.sound.SoundTaskHolder
import app.sound.data.NewSoundData
import app.sound.data.SoundReading
import com.quanoria.android.apps.soundmeter.model.database.SoundDatabase
import datastore.AppDataStore
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.AutoSaveThreshold
import sync.SoundDataManagerImpl
import sync.SoundLocalDataSource
import kotlin.time.Duration.Companion.seconds

@RunWith(RobolectricTestRunner::class)
class AutoSaveTest {
    /**
     * In memory, so each test starts with no saved measurements and nothing outlives close().
     */
    private val database =
        Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SoundDatabase::class.java).build()
    private val dataManager = SoundDataManagerImpl(SoundLocalDataSource(database.soundDao()))
    private val store = testStore()
    private val manager = SoundAutoSaveManager(
        store,
        SoundTaskHolder(LocalFileStore(RuntimeEnvironment.getApplication()), null, store),
        dataManager
    )
    private val start = Instant.parse("2026-01-01T10:00:00Z")

    @After
    fun close() = database.close()

    /** A measurement of [count] one-second readings at [level] dB. */
    private fun measurement(count: Int, level: Double) = NewSoundData(start, 0.0, 0, 0.0, 0.0, "m.snd", arrayListOf()).apply {
        // Each reading is one second after the previous in both timestamp and runtime, so index i
        // has runtime i seconds. Int.MAX_VALUE as the list cap keeps all count readings in
        // lastDataList.
        for (i in 0 until count) addEntry(SoundReading(level, start + i.seconds, i.seconds), Int.MAX_VALUE)
    }

    @Test
    fun thresholdFollowsTheChosenMode() {
        // As asserted, mode "1" reads a preset (preset "2" gives 85 dB), mode "2" reads the custom
        // level, and mode "0" gives no threshold.
        store.mutate { it[AutoSaveThreshold.MODE] = "1"; it[AutoSaveThreshold.PRESET] = "2" }
        assertEquals(85.0, AutoSaveThreshold.of(store.current())!!, 0.0)
        store.mutate { it[AutoSaveThreshold.MODE] = "2"; it[AutoSaveThreshold.CUSTOM_LEVEL] = 65f }
        assertEquals(65.0, AutoSaveThreshold.of(store.current())!!, 0.0)
        store.mutate { it[AutoSaveThreshold.MODE] = "0" }
        assertNull(AutoSaveThreshold.of(store.current()))
    }

    @Test
    fun aLoudStretchIsStartedThenSavedThroughTheDataManager() = runBlocking {
        // An update interval of 1000 ms makes one reading per second, so the one-minute save
        // threshold comes out as 60 readings.
        store.mutate { it[AppDataStore.UPDATE_INTERVAL] = "1000" }
        // The refresher feeds the 40 readings at 70 dB, runtimes 0 to 39 s, into the manager.
        AutoSaveJob(manager, SoundRefresher(manager, measurement(40, 70.0))::refresh)(this)

        // One minute of one-second readings: the item starts with the last half of them.
        val item = manager.item!!
        // With 60 as the threshold, half of it (30) is how many of the 40 readings the item starts
        // with.
        assertEquals(60, manager.saveThreshold)
        assertEquals(30, item.lastDataList.size)
        // 39 s is the runtime of the last reading (index 39), and the item's newest entry reports
        // 0 s against that offset.
        assertEquals(39.seconds, manager.timeOffset)
        assertEquals(0.seconds, item.latestEntry.runtime)

        // The stop step hands the item to the data manager, which writes it to the database.
        AutoSaveJob(manager, SoundStopper(manager, item)::stop)(this)

        val saved = dataManager.load().getOrThrow()
        assertEquals(listOf(item.localFileName), saved.map { it.localFileName })
        // Every reading was 70 dB, so the stored average is 70.
        assertEquals(70.0, saved.single().average, 0.001)
        assertNull(manager.item)
        assertFalse(manager.isBusy)

        // A step that fails ends the pause too.
        runCatching { AutoSaveJob(manager) { error("disk full") }(this) }
        // runCatching absorbs any error the failing step rethrows, so this check shows the busy
        // flag is cleared on failure as well.
        assertFalse(manager.isBusy)
    }
}
