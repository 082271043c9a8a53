package wear.reminder

import androidx.fragment.app.Fragment as z_2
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
 * @param context host used to show the messages
 */
internal suspend fun WearReminderHelper.checkWearNode(context: z_2) {
    when (val result = wearNodeRepository.statusMessage()) {
        is WearError -> CommonHelpers.showErrorMessage(
            context, CommonHelpers.getContextString(R.string.runtimeErrorTitle, context), result.cause
        )
        NoWatchConnected -> CommonHelpers.showInfoMessage(
            context, CommonHelpers.getContextString(R.string.wearNoConnection, context)
        )
        is WatchWithoutApp -> {
            // A found device gets the store opened directly, without checking whether it was
            // already reminded.
            val appStore = wearNodeRepository.openStoreOnWatch(result.nodeId)
            if (appStore.isSuccess) {
                CommonHelpers.showInfoMessage(context, CommonHelpers.getContextString(R.string.androidStoreOpened, context))
            }
            // A Result holds either a value or an exception, so only one message is shown.
            appStore.exceptionOrNull()
                ?.let { CommonHelpers.showErrorMessage(context, CommonHelpers.getContextString(R.string.errorActivityAction, context), it) }
        }
        is WatchConnected -> CommonHelpers.showSuccessMessage(
            context, CommonHelpers.getContextString(R.string.wearInstallNoInstall, context)
        )
        is WearOsAppMissing -> CommonHelpers.startActivityFromFragment(context, result.intent)
    }
}
