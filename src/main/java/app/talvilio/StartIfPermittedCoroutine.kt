/*
 * Starts sound measurement only when RECORD_AUDIO is granted. Without it, the user is told why,
 * through an info dialog on a started foreground activity or a toast otherwise. If loading and
 * starting fails, the error reporter is notified.
 */
package app.talvilio

import android.Manifest
import androidx.lifecycle.Lifecycle
import app.lifecycle.AppLifecycleTracker
import app.soundmeter.service.ServiceErrorReporter
import app.support.CommonHelpers
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.service.SoundService

suspend fun startIfPermittedCoroutine(
    soundService: SoundService
) {
    if (!CommonHelpers.isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
        val text = soundService.getString(R.string.message_no_record_permission)

        val fragmentActivity = requireNotNull(AppLifecycleTracker.instance).currentFragmentActivity
        if (fragmentActivity == null ||
            !fragmentActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            CommonHelpers.showToast(soundService, text)
        } else {
            CommonHelpers.showInfoDialog(fragmentActivity, text)
        }
        // The early return keeps measurement from starting without the permission.
        return
    }

    val started = soundService.soundManager.loadAndStart()
    if (!started) {
        val message = soundService.getString(R.string.message_failed_start_measurements)
        ServiceErrorReporter.reportError(soundService, message, Error("Failed to start measurements"))
    }
}
