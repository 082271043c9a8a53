package wear.reminder

import G0.z_2
import app.support.CommonHelpers
import app.wear.NodeCheckResult

/**
 * Checks the status of a Wear OS device and shows messages accordingly.
 *
 * @param context host used to show the messages
 */
internal suspend fun WearReminderHelper.checkWearNode(context: z_2) {
    when (val result = wearNodeRepository.resolveNodeId()) {
        is NodeCheckResult.Error -> CommonHelpers.showErrorFragment(
            context, CommonHelpers.getContextString(R.string.runtimeErrorTitle, context), result.cause
        )
        NodeCheckResult.Missing -> CommonHelpers.showInfoMessage(
            context, CommonHelpers.getContextString(R.string.wearNoConnection, context)
        )
        is NodeCheckResult.Found -> {
            // A found device gets the store opened directly, without checking whether it was
            // already reminded.
            val appStore = wearNodeRepository.openAppStore(result.nodeId)
            if (appStore.isSuccess) {
                CommonHelpers.showInfoMessage(context, CommonHelpers.getContextString(R.string.androidStoreOpened, context))
            }
            // A Result holds either a value or an exception, so only one message is shown.
            appStore.exceptionOrNull()
                ?.let { CommonHelpers.showErrorFragment(context, CommonHelpers.getContextString(R.string.errorActivityAction, context), it) }
        }
        is NodeCheckResult.Installed -> CommonHelpers.showSuccessMessage(
            context, CommonHelpers.getContextString(R.string.wearInstallNoInstall, context)
        )
        is NodeCheckResult.NeedsInstall -> CommonHelpers.startActivityFromFragment(context, result.intent)
    }
}
