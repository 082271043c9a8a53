package wear.reminder

/** Updates the pending node ID from the currently resolved Wear OS node. */
internal suspend fun WearReminderHelper.updatePendingNode() {
    // Resolves immediately, whatever the lifecycle state, unlike collectRemindedIds.
    findPendingNodeId()
}
