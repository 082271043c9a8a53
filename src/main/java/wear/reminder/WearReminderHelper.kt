package wear.reminder

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.config.RemoteConfig
import app.lifecycle.AppLifecycleTracker
import app.lifecycle.DisplayingData
import app.lifecycle.NothingToDisplay
import app.lifecycle.OnAppStartListener
import app.wear.WatchWithoutApp
import app.wear.WearConnectivityImpl
import datastore.DataStoreProvider
import debuginfo.DebugInfoProvider
import debuginfo.DebugInfoRegistry
import kotlinx.coroutines.launch

/**
 * Shows reminders to open the store for a connected Wear OS device.
 *
 * @property lifecycleTracker the app's lifecycle tracker, holder of its Context and lifecycle.
 * @property remoteConfig value of the remote configuration.
 * @property wearConnectivity contract for Wear OS connectivity.
 * @property dataStore store holding the IDs of the devices for which a reminder has already been shown.
 * @property pendingNodeId the ID of the connected Wear OS device for which the reminder has not been shown yet, if any.
 */
class WearReminderHelper : OnAppStartListener, DebugInfoProvider {
    /**
     * Construction fails unless both this and the connectivity singleton already exist.
     */
    val lifecycleTracker = requireNotNull(AppLifecycleTracker.instance)
    val remoteConfig = RemoteConfig
    val wearConnectivity = requireNotNull(WearConnectivityImpl.instance)
    val dataStore = DataStoreProvider.getDataStore(lifecycleTracker.localizedContext, "wear_install_helper_datastore")
    var pendingNodeId: String? = null

    init {
        DebugInfoRegistry.register(this)
        // The watch is looked for once the app is started, for the reminder of a later start.
        lifecycleTracker.lifecycleOwner.lifecycleScope.launch { collectRemindedIds() }
    }

    override suspend fun debugInfo() = run {
        // The reminded IDs are converted to a list before being passed on as the "RemindedWearIds"
        // pair.
        val remindedWearIds = dataStore.current().getRemindedWearIds().toList()
        mapOf("RemindedWearIds" to remindedWearIds)
    }

    /**
     * Offers nothing until findPendingNodeId has set a pending ID, which starts as null.
     */
    override suspend fun onAppStart(activity: FragmentActivity) =
        pendingNodeId?.let { DisplayingData(ShowReminderCallback(this, activity, it)) } ?: NothingToDisplay

    /** Resolves the connected Wear OS node and keeps its ID as pending unless a reminder was already shown for it. */
    suspend fun findPendingNodeId() {
        val result = wearConnectivity.wearStatus()
        // Any result other than a watch without the app clears the pending ID, so a device that is no longer found
        // stops being offered.
        pendingNodeId = if (result is WatchWithoutApp) {
            val remindedWearIds = dataStore.current().getRemindedWearIds()
            // A device already recorded as reminded is never offered again.
            result.nodeId.takeUnless(remindedWearIds::contains)
        } else {
            null
        }
    }
}
