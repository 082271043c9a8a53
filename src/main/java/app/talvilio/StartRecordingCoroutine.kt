package app.talvilio

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.sound.IdleState
import app.sound.SoundState
import com.quanoria.android.apps.soundmeter.ui.service.SoundService

/**
 * Pushes the new state to the notification and the wear device; only an Idle state also resets the
 * session data.
 */
suspend fun startRecordingCoroutine(
    state: SoundState,
    soundService: SoundService
) {
    // Idle zeroes both running averages, clears their reading lists and the auto-save records, and
    // stops the save timer.
    if (state == IdleState) {
        val averageReadingManager = soundService.averageReadingManager
        val firstAverage = averageReadingManager.secondAverager
        firstAverage.count = 0
        firstAverage.sum = 0.0
        firstAverage.lastTime = 0L
        firstAverage.active = false
        averageReadingManager.secondAverages.clear()
        val secondAverage = averageReadingManager.minuteAverager
        secondAverage.count = 0
        secondAverage.sum = 0.0
        secondAverage.lastTime = 0L
        secondAverage.active = false
        averageReadingManager.minuteAverages.clear()

        val soundAutoSaveManager = soundService.soundAutoSaveManager
        soundAutoSaveManager.item = null
        soundAutoSaveManager.timeOffset = null
        val taskHolder = soundAutoSaveManager.taskHolder
        taskHolder.flushReadings()
        taskHolder.tertiary = null
    }

    // Notifications need the runtime permission from API 33 on
    val notificationHelper = soundService.soundServiceHelper.notificationBuilder
    val context = notificationHelper.context
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
        val notification = notificationHelper.buildNotification(state)
        notificationHelper.notificationManager.notify(3673, notification)
    }

    // Sound data is sent only when the state has a latest entry; the status is sent every time.
    val measurement = state.soundData
    if (measurement != null) {
        soundService.wearManager.sendSoundData(measurement)
    }
    soundService.wearManager.showStatus(state)

    soundService.deleteUnusedFiles()

}
