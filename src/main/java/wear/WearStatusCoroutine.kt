package wear

/**
 * Reads the current state and forwards it to sendStatus.
 */
suspend fun WearSoundSender.wearStatusCoroutine() =
    sendStatus(soundManager.state)
