package wear.reminder

import androidx.lifecycle.whenStarted

/** Updates the pending node ID once the app's lifecycle is at least started. */
internal suspend fun WearReminderHelper.collectRemindedIds() {
    // Suspends until the lifecycle is at least STARTED before resolving.
    lifecycleTracker.lifecycleOwner.whenStarted {
        findPendingNodeId()
    }
}
