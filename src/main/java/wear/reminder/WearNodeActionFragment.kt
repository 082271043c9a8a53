/*
 * Builds a yes/no dialog from string resources. When the user confirms, it launches a coroutine in
 * the host activity's lifecycleScope that asks the watch named by the "nodeId" argument to open
 * the store. That coroutine then shows an info or error dialog. Whatever the action, the arguments
 * bundle is returned as the dialog result.
 */
package wear.reminder

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.core.Action
import app.core.BaseDialogFragment
import app.core.Confirm
import app.core.DialogContent
import app.support.CommonHelpers
import app.wear.WearConnectivityImpl
import com.quanoria.android.apps.soundmeter.R
import kotlinx.coroutines.launch

/** Dialog asking whether to open the store to install the app on a Wear OS device. */
class WearNodeActionFragment : BaseDialogFragment() {
    override fun createContent(): DialogContent {
        val title = CommonHelpers.getContextString(R.string.wearInstallAppTitle, this)
        val message = CommonHelpers.getContextString(R.string.wearInstallAppMessage, this)
        val positiveButtonLabel = CommonHelpers.getContextString(R.string.wearInstallAppOpenStore, this)
        val negativeButtonLabel = CommonHelpers.getContextString(R.string.dialogNoAction, this)
        return DialogContent(title, message, positiveButtonLabel, negativeText = negativeButtonLabel)
    }

    override fun createResult(action: Action): Bundle {
        if (action == Confirm) {
            // A missing or non-String "nodeId" argument makes the safe cast yield null, so
            // confirming then only returns the result.
            val nodeId = arguments?.get("nodeId") as? String
            if (nodeId != null) {
                val activity = activity
                if (activity != null) {
                    // The coroutine belongs to the activity's scope rather than the fragment's, so
                    // it keeps running after the dialog is dismissed, and its dialogs are shown
                    // through the activity.
                    activity.lifecycleScope.launch {
                        // requireNotNull throws inside the coroutine if no connectivity instance
                        // has been set.
                        val connectivity = requireNotNull(WearConnectivityImpl.instance)
                        val openAppStore = connectivity.openStoreOnWatch(nodeId)
                        if (openAppStore.isSuccess) {
                            CommonHelpers.showInfoDialog(activity, activity.getString(R.string.androidStoreOpened))
                        }
                        openAppStore.exceptionOrNull()
                            ?.let { CommonHelpers.showActivityErrorDialog(activity, activity.getString(R.string.errorActivityAction), it) }
                    }
                }
            }
        }
        // requireArguments throws if the fragment has no arguments, also when the user did not
        // confirm.
        return requireArguments()
    }
}
