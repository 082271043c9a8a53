package wear

/**
 * Reads the current state and forwards it to showStatus.
 */
suspend fun WearSoundSender.wearStatusCoroutine() =
    showStatus(soundManager.state)
