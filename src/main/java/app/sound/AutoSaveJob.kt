package app.sound

import kotlinx.coroutines.CoroutineScope

/** Sets [SoundAutoSaveManager.isBusy] before the block and clears it once the block ends, however it ends. */
fun AutoSaveJob(
    manager: SoundAutoSaveManager,
    block: suspend () -> Unit
): suspend CoroutineScope.() -> Unit = {
    manager.isBusy = true
    try {
        block()
    } finally {
        manager.isBusy = false
    }
}
