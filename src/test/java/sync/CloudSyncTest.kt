/*
 * An end-to-end test of cloud sync against TestServer, which is pointed at before the test and
 * signed out after it. Each "device" is a SoundDataManagerImpl over its own in-memory Room
 * database, with the sync library's preferences cleared. The test checks that sync returns null
 * without an account, then registers one and makes it current. It saves two measurements on the
 * first device and syncs them up, then checks the server's items and a media file. A second device
 * pulls the measurements down with refresh, and a deletion made there travels through the cloud
 * back to the first device.
 */
package sync

import androidx.room.Room
import app.auth.AccountManager
import app.auth.TestServer
import app.network.auth.AuthRepository
import app.sound.data.SavedSoundData
import app.wrapper.MultiWrapper
import app.config.AppConfig
import app.fragments.LocalFileStore
import com.quanoria.android.apps.soundmeter.model.database.SoundDatabase
import java.net.URL
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CloudSyncTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestServer.pointAt(app)

    @After
    fun signOut() = TestServer.signOut()

    /** A device: its own database and, as after a fresh install, no sync state. */
    private fun device(): SoundDataManagerImpl {
        // Clearing this file makes each new device start without sync state; otherwise the second
        // device would inherit the first one's.
        app.getSharedPreferences("cloud-sync-android-lib", 0).edit().clear().commit()
        val database = Room.inMemoryDatabaseBuilder(app, SoundDatabase::class.java).build()
        return SoundDataManagerImpl(SoundLocalDataSource(database.soundDao()))
    }

    private fun measurement(n: Int): SavedSoundData {
        val file = "reading_$n.snd"
        // The file holds a header and one row whose level is "5n.0", for example 51.0 for n = 1,
        // which the media checks later look for.
        app.openFileOutput(file, 0).use { it.write("Sound level;Intensity scale;Date and time;Duration\n5$n.0;2;now;1\n".toByteArray()) }
        val start = Instant.fromEpochSeconds(1_700_000_000L + n)
        // For n = 1 the measurement starts at 1_700_000_001 seconds, runs 10 seconds and has an
        // average of 51.0; each n gives a distinct id and start time.
        return SavedSoundData("id-$n", start, 10.seconds, 50.0 + n, 60.0, 40.0, start + 10.seconds, file, null, false)
    }

    @Test
    fun savedMeasurementsGoUpComeDownOnAnotherDeviceAndDeletionsFollow() = runBlocking {
        // Without a current account, sync does nothing and returns null.
        assertNull("nothing without an account", device().syncData())
        val account = AuthRepository(1).register("dan@example.com", "pw").getOrThrow()
        AccountManager.instanceHolder.value.setCurrentAccount(account)

        val first = device()
        first.save(measurement(1))
        first.save(measurement(2))
        // Both saved measurements count as pending until the first sync.
        assertEquals(2, first.pendingCount())
        first.syncData()!!.getOrThrow()
        assertEquals(0, first.pendingCount())
        val synced = first.dao.getAll().sortedBy { it.id }
        // After sync, every row is marked synced and carries the name of its file on the server.
        assertTrue(synced.all { it.synced && it.cloudFileName != null })
        // The server keeps both items and their files.
        val items = MultiWrapper(29).get(account.id, app.packageName, 1, 100, null, null).results
        assertEquals(listOf("id-1", "id-2"), items.map { it.id })
        // The media URL is the server URL plus "media/" plus the cloud file name; the file behind
        // it holds measurement 1's 51.0 row.
        val media = TestServer.server.url() + "media/" + synced[0].cloudFileName
        assertTrue(URL(media).readText().contains("51.0;2;now;1"))

        // Another device of the account gets them with the history's pull to refresh; the details
        // read a measurement's readings from its cloud file.
        val second = device()
        assertEquals(synced.map { it.id to it.cloudFileName }, second.refresh()!!.getOrThrow().sortedBy { it.id }.map { it.id to it.cloudFileName })
        // Rows pulled onto the second device are synced and have no local file, so their readings
        // can come only from the cloud.
        assertTrue(second.dao.getAll().all { it.synced && it.localFileName == null })
        // This reads measurement 2's file through the configured media URL, which is why 52.0 is
        // expected.
        val readings = LocalFileStore(app).exportCsvAsync(null, AppConfig.instance!!.mediaUrl + synced[1].cloudFileName).getOrThrow()
        assertTrue(readings.readText().contains("52.0;2;now;1"))

        // A deletion there reaches the cloud, and from it the first device.
        second.delete(second.dao.getAll().first { it.id == "id-1" }).getOrThrow()
        second.syncData()!!.getOrThrow()
        // The deleted item stays on the server, flagged isDeleted, which is how the first device
        // learns of the deletion.
        assertTrue(MultiWrapper(29).get(account.id, app.packageName, 1, 100, null, null).results.first { it.id == "id-1" }.isDeleted)
        first.syncData()!!.getOrThrow()
        // The first device drops id-1 on its next sync and keeps only id-2.
        assertEquals(listOf("id-2"), first.dao.getAll().map { it.id })
    }
}
