package wear.reminder

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity

/**
 * The wear reminder of the app start: asks in [WearNodeActionFragment] whether to open the store on
 * the watch [nodeId], and remembers the watch as reminded so that it is asked only once.
 */
class ShowReminderCallback(
    private val helper: WearReminderHelper,
    private val activity: FragmentActivity,
    private val nodeId: String
) : () -> Unit {
    override fun invoke() {
        WearNodeActionFragment().apply { arguments = bundleOf("nodeId" to nodeId) }
            .showDialog(activity.supportFragmentManager, activity, "WearNodeActionFragment")
        helper.dataStore.mutate(EditRemindedIdsLambda(nodeId, 0))
        helper.pendingNodeId = null
    }
}
