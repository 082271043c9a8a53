/*
 * Waits until the service lifecycle reaches STARTED, then asks the activity to request permissions
 * and runs the given ServiceAction, in that order.
 */
package app.talvilio

import androidx.lifecycle.withStarted
import com.quanoria.android.apps.soundmeter.ui.MainActivity
import com.quanoria.android.apps.soundmeter.ui.service.SoundService

suspend fun startOnResumeCoroutine(
    soundService: SoundService,
    mainActivity: MainActivity,
    callback: ServiceAction
) {
    val lifecycle = soundService.lifecycle
    // Suspends until the service lifecycle is at least STARTED
    lifecycle.withStarted { }
    mainActivity.recordPermissionHandler.requestPermissions()
    callback()
}
