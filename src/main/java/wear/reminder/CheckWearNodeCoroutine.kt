/*
 * Asks wearConnectivity for the watch status once and answers each status type with one response
 * on the fragment: an error message, an info or success message, or starting the intent the status
 * carries. For a watch without the app, a second suspending call asks that node to open the store
 * before anything is shown.
 */
package wear.reminder

import androidx.fragment.app.Fragment
import app.support.CommonHelpers
import app.wear.NoWatchConnected
import app.wear.WatchConnected
import app.wear.WatchWithoutApp
import app.wear.WearError
import app.wear.WearOsAppMissing
import com.quanoria.android.apps.soundmeter.R

/**
 * Checks the status of a Wear OS device and shows messages accordingly.
 *
 * @param fragment host used to show the messages
 */
internal suspend fun WearReminderHelper.checkWearNode(fragment: Fragment) {
    when (val result = wearConnectivity.wearStatus()) {
        is WearError -> CommonHelpers.showErrorMessage(
            fragment, CommonHelpers.getContextString(R.string.runtimeErrorTitle, fragment), result.cause
        )
        // NoWatchConnected is matched by equality rather than by type, so it is a single object
        // with no data to read.
        NoWatchConnected -> CommonHelpers.showInfoMessage(
            fragment, CommonHelpers.getContextString(R.string.wearNoConnection, fragment)
        )
        is WatchWithoutApp -> {
            val appStore = wearConnectivity.openStoreOnWatch(result.nodeId)
            // Both checks read the same Result, so exactly one of the info message or the error
            // message is shown.
            if (appStore.isSuccess) {
                CommonHelpers.showInfoMessage(fragment, CommonHelpers.getContextString(R.string.androidStoreOpened, fragment))
            }
            appStore.exceptionOrNull()
                ?.let { CommonHelpers.showErrorMessage(fragment, CommonHelpers.getContextString(R.string.errorActivityAction, fragment), it) }
        }
        is WatchConnected -> CommonHelpers.showSuccessMessage(
            fragment, CommonHelpers.getContextString(R.string.wearInstallNoInstall, fragment)
        )
        is WearOsAppMissing -> CommonHelpers.startActivityFromFragment(fragment, result.intent)
    }
}
