/*
 * Suspending helper that sends the sound manager's current state to the watch as a status message.
 */
package wear

suspend fun WearSoundSender.wearRetryCoroutine() =
    sendStatus(soundManager.state)
