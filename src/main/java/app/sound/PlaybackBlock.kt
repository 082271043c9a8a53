package app.sound

import kotlinx.coroutines.CoroutineScope

/** Sets [SoundAutoSaveManager.isPaused] before the block and clears it once the block returns. */
fun PlaybackBlock(
    player: SoundAutoSaveManager,
    block: suspend () -> Unit
): suspend CoroutineScope.() -> Unit = {
    player.isPaused = true
    block()
    player.isPaused = false
}
