/*
 * Checks under Robolectric that signing in makes the sync manager enqueue its unique upload work.
 * It also checks that running UploadWorker uploads the pending saves, that the worker's foreground
 * notification offers a cancel action on a channel that can show, and that cancelling stops the
 * queued work. setUp must run first: it installs a synchronous test WorkManager whose factory
 * builds UploadWorker from the Hilt singleton component, calls TestServer.pointAt and clears one
 * preferences file. signOut runs after each test. Saves reach the sync manager through the app's
 * scheduler, so each check of the work's state first drains that scheduler.
 */
package sync

import androidx.core.app.NotificationManagerCompat
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import app.auth.AccountManager
import app.auth.TestServer
import app.network.auth.AuthRepository
import app.sound.data.SavedSoundData
import app.soundmeter.di.SingletonComponentImpl
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.model.cloud.UploadWorker
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import worker.UploadWorkerFactory

@RunWith(RobolectricTestRunner::class)
class UploadWorkerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the application's generated singleton component again; the cast
     * throws if the test application is not a Hilt-generated holder.
     */
    private val component get() = (app as GeneratedComponentManagerHolder).generatedComponent() as SingletonComponentImpl
    /**
     * Keyed by UploadWorker's class name, so the test WorkManager and the directly built worker
     * below get their UploadWorker through this factory.
     */
    private val factory get() = UploadWorkerFactory(mapOf(UploadWorker::class.java.name to component.componentHolderProvider))

    @Before
    fun setUp() {
        // First, so that the sync manager, made at the first account change, takes this WorkManager.
        val config = Configuration.Builder().setExecutor(SynchronousExecutor()).setWorkerFactory(factory).build()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, config)
        TestServer.pointAt(app)
        // commit writes at once, so this test starts without anything an earlier test stored in
        // this file.
        app.getSharedPreferences("cloud-sync-android-lib", 0).edit().clear().commit()
    }

    @After
    fun signOut() = TestServer.signOut()

    /**
     * Each n gives a distinct measurement. For n = 2 the start is epoch second 1_700_000_102, a
     * one-line file w2.snd is written to the app's files, and the result has id "w-2", 5 s
     * duration and a second instant 5 s after the start.
     */
    private fun saved(n: Int) = Instant.fromEpochSeconds(1_700_000_100L + n).let {
        app.openFileOutput("w$n.snd", 0).use { out -> out.write("60.0;3;now;1\n".toByteArray()) }
        SavedSoundData("w-$n", it, 5.seconds, 60.0, 61.0, 59.0, it + 5.seconds, "w$n.snd", null, false)
    }

    /** The sync manager hears of saves on the app's scheduler: let it handle them first. */
    private fun drainSaves() = SchedulerHolder.scheduler!!.submit {}.get()

    /**
     * single() throws unless the unique work name has exactly one entry, so each state check also
     * proves no second work was enqueued.
     */
    private fun work() = WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncManager.WORK_NAME).get().single()

    @Test
    fun signingInEnqueuesTheWorkerWhichSyncsTheSavesAndCancelStopsIt() {
        val dataManager = component.soundDataManagerProvider.get() as SoundDataManagerImpl
        // The database is one for the JVM: other tests' measurements go first.
        runBlocking { dataManager.deleteAll(); dataManager.save(saved(1)); dataManager.save(saved(2)) }
        // The two saves are handled before the account change below.
        drainSaves()
        val account = runBlocking { AuthRepository(1).register("eve@example.com", "pw").getOrThrow() }
        AccountManager.instanceHolder.value.setCurrentAccount(account)
        // The work is only queued, not run, so the worker is built and its doWork called directly
        // below.
        assertEquals(WorkInfo.State.ENQUEUED, work().state)
        val worker = TestListenableWorkerBuilder<UploadWorker>(app).setWorkerFactory(factory).build()
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        // Both saves counted as pending before doWork; none remain after it.
        assertEquals(0, runBlocking { dataManager.pendingCount() })

        // The foreground notification offers to cancel the work.
        val notification = runBlocking { worker.getForegroundInfo() }.notification
        assertEquals(app.getString(R.string.cancel_action), notification.extras.getString("android.title"))
        assertEquals(app.getString(R.string.cancel_uploading), notification.actions.single().title)
        // Its channel lets it show.
        val channel = NotificationManagerCompat.from(app).getNotificationChannel(notification.channelId)!!
        assertNotEquals(NotificationManagerCompat.IMPORTANCE_NONE, channel.importance)

        // A new save keeps the queued work; cancel stops it.
        runBlocking { dataManager.save(saved(3)) }
        drainSaves()
        // The third save leaves the one queued entry as it was.
        assertEquals(WorkInfo.State.ENQUEUED, work().state)
        dataManager.syncHelper.cancel()
        assertEquals(WorkInfo.State.CANCELLED, work().state)
        // Cancelling ends the work but keeps the third save pending.
        assertEquals(1, runBlocking { dataManager.pendingCount() })

        // A sync cancelled while it runs does not start another.
        runBlocking { launch { dataManager.syncData() }.also { yield(); it.cancel() }.join() }
        drainSaves()
        // Still the cancelled entry: the interrupted sync enqueued no new work.
        assertEquals(WorkInfo.State.CANCELLED, work().state)
    }
}
