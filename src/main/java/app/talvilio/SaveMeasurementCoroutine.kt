/*
 * Saves a snapshot of the service's current sound data and tells the user the outcome. A missing
 * snapshot goes to the error reporter. Otherwise the converted data is saved, and a success
 * message is shown as a dialog on the tracked activity.
 */
package app.talvilio

import androidx.lifecycle.Lifecycle
import app.impact.SoundCommands
import app.lifecycle.AppLifecycleTracker
import app.soundmeter.service.ServiceErrorReporter
import app.support.CommonHelpers
import app.support.UiHelpers
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.service.SoundService

suspend fun saveMeasurementCoroutine(
    soundService: SoundService
) {
    val data = soundService.soundManager.snapshotSoundData()

    if (data == null) {
        val message = soundService.getString(R.string.message_error_save)
        ServiceErrorReporter.reportError(soundService, message, Error("Save error"))
    } else {
        soundService.dataManager.save(SoundCommands.toSavedSoundData(data))

        val text = soundService.getString(R.string.message_saved)

        val fragmentActivity = requireNotNull(AppLifecycleTracker.instance).currentFragmentActivity
        // A toast is used when no activity is tracked or it is below STARTED, so the message still
        // appears when the UI is stopped or absent.
        if (fragmentActivity == null || !fragmentActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            CommonHelpers.showToast(soundService, text)
        } else {
            UiHelpers.showActivityMessage(fragmentActivity,
                "SuccessMessage",
                fragmentActivity.getString(R.string.message_success_title),
                text)
        }
    }
}
