package wear

/**
 * Resends whatever state the manager reports now.
 */
suspend fun WearSoundSender.wearRetryCoroutine() =
    showStatus(soundManager.state)
