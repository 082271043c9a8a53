/*
 * Applies a new sound state to the service's side effects. An idle state first resets both
 * averagers, their stored averages and the auto-save manager. Then every state refreshes the
 * notification when allowed, sends the state to the wear manager and deletes unused files.
 */
package app.talvilio

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.sound.IdleState
import app.sound.SoundState
import com.quanoria.android.apps.soundmeter.ui.service.SoundService

suspend fun startRecordingCoroutine(
    state: SoundState,
    soundService: SoundService
) {
    // Idle zeroes both running averages, clears their reading lists and the auto-save records, and
    // closes the auto-save file.
    if (state == IdleState) {
        val averageReadingManager = soundService.averageReadingManager
        val secondAverager = averageReadingManager.secondAverager
        secondAverager.count = 0
        secondAverager.sum = 0.0
        secondAverager.lastTime = 0L
        secondAverager.active = false
        averageReadingManager.secondAverages.clear()
        val minuteAverager = averageReadingManager.minuteAverager
        minuteAverager.count = 0
        minuteAverager.sum = 0.0
        minuteAverager.lastTime = 0L
        minuteAverager.active = false
        averageReadingManager.minuteAverages.clear()

        val soundAutoSaveManager = soundService.soundAutoSaveManager
        soundAutoSaveManager.item = null
        soundAutoSaveManager.timeOffset = null
        val taskHolder = soundAutoSaveManager.taskHolder
        taskHolder.flushReadings()
        taskHolder.tertiary = null
    }

    // Notifications need the runtime permission from API 33 on
    val notificationBuilder = soundService.soundServiceHelper.notificationBuilder
    val context = notificationBuilder.context
    // Below API 33 the check is skipped because the permission does not exist there; on API 34
    // without the grant, no notification is posted.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
        val notification = notificationBuilder.buildNotification(state)
        // Reusing id 3673 replaces the earlier notification rather than adding another.
        notificationBuilder.notificationManager.notify(3673, notification)
    }

    val measurement = state.soundData
    // Data is sent only when the state carries a measurement, but the status is sent for every
    // state, including idle.
    if (measurement != null) {
        soundService.wearManager.sendSoundData(measurement)
    }
    soundService.wearManager.sendStatus(state)

    soundService.deleteUnusedFiles()

}
