package app.sound

import kotlinx.coroutines.CoroutineScope

/** Sets [SoundAutoSaveManager.isPaused] before the block and clears it once the block ends, however it ends. */
fun PlaybackBlock(
    player: SoundAutoSaveManager,
    block: suspend () -> Unit
): suspend CoroutineScope.() -> Unit = {
    player.isPaused = true
    try {
        block()
    } finally {
        player.isPaused = false
    }
}
