package sync

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import app.auth.AccountManager
import app.lifecycle.AppLifecycleTracker
import com.quanoria.android.apps.soundmeter.model.cloud.UploadWorker
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService

/**
 * The cloud sync of the saved measurements, as the singleton module builds it (id 2): it runs the
 * upload worker while an account is signed in, when the account changes, after a save and when
 * the history asks ([requestSync]).
 */
class SyncManager(
    val lifecycleTracker: AppLifecycleTracker,
    val dataManager: SoundDataManager,
    val workManager: WorkManager,
    val executor: Executor,
    val scheduler: ScheduledExecutorService
) : SoundSyncListener {
    init {
        (dataManager as? SoundDataManagerImpl)?.listeners?.add(this)
    }

    /** Enqueues one sync (a running one is left to finish); nothing while no one is signed in. */
    fun requestSync() {
        if (AccountManager.instanceHolder.value.currentAccount == null) return
        val request = OneTimeWorkRequestBuilder<UploadWorker>()
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .build()
        workManager.enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request)
    }

    /** A saved measurement waits for the cloud: sync it. */
    override fun onSoundUpdated() {
        scheduler.execute {
            if (kotlinx.coroutines.runBlocking { dataManager.pendingCount() } > 0) requestSync()
        }
    }

    companion object {
        const val WORK_NAME = "UploadWorker"
    }
}
