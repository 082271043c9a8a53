/*
 * Looks for a live SoundService in the lifecycle tracker and, after a short delay, sends it an
 * explicit intent from a coroutine on the main thread.
 */
package app.soundmeter.service

import android.content.Context
import android.content.Intent
import app.lifecycle.AppLifecycleTracker
import com.quanoria.android.apps.soundmeter.ui.service.SoundService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger

class SoundServiceController(
    val context: Context,
    val notificationBuilder: SoundNotificationBuilder,
    private val lifecycleTracker: AppLifecycleTracker
) {
    var job: Job? = null

    private val scope = CoroutineScope(Dispatchers.Main)

    fun isServiceRunning() =
        lifecycleTracker.runningServices.items.filterIsInstance(SoundService::class.java).firstOrNull() != null

    fun scheduleStop() {
        job = scope.launch {

            // The running check happens only once, before the 100 ms delay, so the service may
            // have ended by the time the intent is sent.
            if (!isServiceRunning()) {
                return@launch
            }

            delay(100L)

            // runCatching swallows any exception from startService, such as the
            // IllegalStateException thrown for background starts on Android 8 and later.
            runCatching {
                Intent(context, SoundService::class.java).also {
                    context.startService(it)
                    Logger.instance.info("halo_sound_meter", "Stopped service")
                }
            }

        }
    }

}
