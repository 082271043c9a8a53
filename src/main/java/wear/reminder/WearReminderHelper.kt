package wear.reminder

import androidx.fragment.app.FragmentActivity
import app.ads.bridge.ShowReminderCallback
import app.config.RemoteConfig
import app.config.RemoteConfigSource
import app.lifecycle.AppLifecycleTracker
import app.lifecycle.DisplayingResult
import app.lifecycle.NoReminder
import app.lifecycle.ReminderSource
import app.wear.NodeCheckResult
import app.wear.WearConnectivityImpl
import com.facebook.appevents.n_2
import datastore.getDataStore

/**
 * Shows reminders to open the store for a connected Wear OS device.
 *
 * @property appContext container of the Context class of the current application.
 * @property settingsRepository value of the remote configuration.
 * @property wearNodeRepository contract for Wear OS connectivity.
 * @property dataStore store holding the IDs of the devices for which a reminder has already been shown.
 * @property pendingNodeId the ID of the connected Wear OS device for which the reminder has not been shown yet, if any.
 */
class WearReminderHelper : ReminderSource, RemoteConfigSource {
    /**
     * Construction fails unless both this and the connectivity singleton already exist.
     */
    val appContext = requireNotNull(AppLifecycleTracker.instance)
    val settingsRepository = RemoteConfig.instance
    val wearNodeRepository = requireNotNull(WearConnectivityImpl.instance)
    val dataStore = appContext.localizedContext.getDataStore("wear_install_helper_datastore")
    var pendingNodeId: String? = null

    override suspend fun fetchConfig() = run {
        // The reminded IDs are converted to a list before being passed on as the "RemindedWearIds"
        // pair.
        val removedWearIds = dataStore.read().getRemindedWearIds().toList()
        n_2.B("RemindedWearIds" to removedWearIds)
    }

    /**
     * Offers nothing until findPendingNodeId has set a pending ID, which starts as null.
     */
    override suspend fun showReminder(activity: FragmentActivity) =
        pendingNodeId?.let { DisplayingResult(ShowReminderCallback(this, activity, it, 1)) } ?: NoReminder

    /** Resolves the connected Wear OS node and keeps its ID as pending unless a reminder was already shown for it. */
    suspend fun findPendingNodeId() {
        val result = wearNodeRepository.resolveNodeId()
        // Any result other than Found clears the pending ID, so a device that is no longer found
        // stops being offered.
        pendingNodeId = if (result is NodeCheckResult.Found) {
            val removedWearIds = dataStore.read().getRemindedWearIds()
            // A device already recorded as reminded is never offered again.
            result.nodeId.takeUnless(removedWearIds::contains)
        } else {
            null
        }
    }
}
