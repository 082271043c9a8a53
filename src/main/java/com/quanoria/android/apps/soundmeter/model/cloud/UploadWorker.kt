/*
 * Runs one cloud sync of sound measurements as WorkManager background work and maps its outcome
 * onto a WorkManager result. WorkManager supplies the context and parameters through assisted
 * injection, and Hilt supplies the notification manager, the WorkManager instance and the data
 * manager. When the work runs in the foreground, getForegroundInfo supplies an ongoing
 * low-importance notification. That notification has a cancel action that stops only this work
 * request.
 */
package com.quanoria.android.apps.soundmeter.model.cloud

import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.quanoria.android.apps.soundmeter.R
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import sync.SoundDataManager as SoundMeasurementDataManager

@HiltWorker
class UploadWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted workerParams: WorkerParameters,
    private val notificationManager: NotificationManagerCompat,
    private val workManager: WorkManager,
    private val dataManager: SoundMeasurementDataManager
) : CoroutineWorker(appContext, workerParams) {

    /**
     * A null result from syncData counts as success, and Result.retry is never returned, so
     * WorkManager does not reschedule a failed sync.
     */
    override suspend fun doWork(): Result {
        // A failed sync marks the work as failed, anything else counts as success
        val result = dataManager.syncData()
        if (result != null && result.isFailure) {
            return Result.failure()
        }

        return Result.success()
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val title = applicationContext.getString(R.string.cancel_action)
        val cancel = applicationContext.getString(R.string.cancel_uploading)
        // The PendingIntent is built from this worker's own id, so tapping the notification action
        // cancels just this request.
        val intent = workManager.createCancelPendingIntent(id)
        // The channel must exist before the notification is posted on Android 8 and later;
        // creating it again with the same id on a later run leaves the existing channel in place.
        notificationManager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName("Upload data")
                .build()
        )
        // Build the notification
        val notification = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setContentTitle(title)
            .setTicker(title)
            .setContentText(applicationContext.getString(R.string.upload_notification_text))
            .setSmallIcon(R.drawable.ic_save_data)
            .setShowWhen(false)
            .setOngoing(true)
            .addAction(android.R.drawable.ic_delete, cancel, intent)
            .build()

        // 3525 is the notification id under which WorkManager shows this notification while the
        // work runs in the foreground.
        val foregroundInfo = ForegroundInfo(3525, notification)

        return foregroundInfo
    }

    companion object {
        /**
         * The same id is used both to create the channel and to build the notification, so the two
         * must match.
         */
        const val CHANNEL_ID = "UploadChannel"
    }
}
