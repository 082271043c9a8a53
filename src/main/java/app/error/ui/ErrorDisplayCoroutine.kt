/*
 * Shows an error dialog with a localized message and the throwable, suspending in withResumed
 * until the activity is resumed before the dialog is built.
 */
package app.error.ui

import androidx.lifecycle.withResumed
import app.support.CommonHelpers
import com.quanoria.android.apps.base.ui.lib.android.activity.FullscreenActivity
import com.quanoria.android.apps.soundmeter.R
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.displayError(activity: FullscreenActivity, error: Throwable) {
    activity.lifecycle.withResumed {
        CommonHelpers.showActivityErrorDialog(activity, activity.getString(R.string.message_show_error_activity_error), error)
    }
}
