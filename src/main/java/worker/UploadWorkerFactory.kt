/*
 * Builds WorkManager workers by looking up a provider keyed by the requested worker class name. It
 * creates an UploadWorker with a notification manager, the WorkManager instance and a data manager
 * taken from that provider's singleton component.
 */
package worker

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.quanoria.android.apps.soundmeter.model.cloud.UploadWorker
import di.ComponentHolder
import util.AppModule
import javax.inject.Provider

class UploadWorkerFactory(
    private val providers: Map<String, @JvmSuppressWildcards Provider<ComponentHolder>>
) : WorkerFactory() {
    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        params: WorkerParameters
    ): ListenableWorker? {
        // Returning null for an unregistered class name, or when any link in this chain is null,
        // lets WorkManager fall back to its default worker creation.
        val component = providers[workerClassName]?.get()?.moduleProvider?.singletonComponent ?: return null
        val context = AppModule.context
        return UploadWorker(
            appContext = appContext,
            workerParams = params,
            notificationManager = NotificationManagerCompat.from(context),
            workManager = WorkManager.getInstance(AppModule.context),
            dataManager = component.soundDataManagerProvider.get()
        )
    }
}
