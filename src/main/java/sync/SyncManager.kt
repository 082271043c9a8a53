package sync

import androidx.work.WorkManager
import app.lifecycle.AppLifecycleTracker
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService

/**
 * The cloud sync of the saved measurements, as the singleton module builds it (id 2). Nothing in
 * the app asks for it yet; the account and cloud work joins it to the upload worker.
 */
class SyncManager(
    val lifecycleTracker: AppLifecycleTracker,
    val dataManager: SoundDataManager,
    val workManager: WorkManager,
    val executor: Executor,
    val scheduler: ScheduledExecutorService
)
