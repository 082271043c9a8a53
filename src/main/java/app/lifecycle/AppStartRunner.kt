/*
 * Runs the registered app-start listeners for one activity in ascending priority order, stopping
 * when lifecycle cancellations exist or the activity is below CREATED. Each listener's result
 * steers the loop: DisplayingData runs its task and ends the run, DisplayingDataWithPendingResult
 * runs its block and lets only ForceStartPolicy listeners follow, and NothingToDisplay moves on.
 */
package app.lifecycle

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import logging.Logger
import java.lang.ref.WeakReference

internal class AppStartRunner(
    private val owner: AppLifecycleTracker,
    private val activity: FragmentActivity) {

    suspend fun run() {
        // once a listener shows something with a pending result, only force-start listeners still run
        var skipRest = false
        owner.appStartActivity = WeakReference(activity)
        // The pairs are copied under listenerLock, so the loop walks a fixed list while
        // registrations change elsewhere.
        val snapshot = synchronized(owner.listenerLock) { owner.listenerPriorities.toList() }
        // Priorities 0.1 and 0.99 run in that order.
        for ((listener, priority) in snapshot.sortedBy { it.second.value }) {
            if (!owner.cancellations.items.isEmpty()) {
                Logger.instance.info("halo_lifecycle_lib", "Not calling app start cause its cancelled by lifecycles - ${owner.cancellations.items}")
                return
            }
            // A state below CREATED means the activity was destroyed.
            if (activity.lifecycle.currentState < Lifecycle.State.CREATED) {
                Logger.instance.info("halo_lifecycle_lib", "Not calling app start cause activity is destroyed")
                return
            }
            if (priority !is ForceStartPolicy && skipRest) continue
            when (val result = listener.onAppStart(activity)) {
                is DisplayingData -> {
                    Logger.instance.info("halo_lifecycle_lib", "Running app start $listener with result DisplayingData")
                    result.task()
                    return
                }
                is DisplayingDataWithPendingResult -> {
                    Logger.instance.info("halo_lifecycle_lib", "Running app start $listener with result DisplayingDataWithPendingResult")
                    skipRest = true
                    result.block()
                }
                NothingToDisplay -> {}
            }
        }
    }
}
