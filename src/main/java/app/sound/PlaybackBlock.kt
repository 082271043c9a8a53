package app.sound

import kotlinx.coroutines.CoroutineScope

/** Sets [SoundPlayer.playing] before the block and clears it once the block returns. */
fun PlaybackBlock(
    player: SoundPlayer,
    block: suspend () -> Unit
): suspend CoroutineScope.() -> Unit = {
    player.playing = true
    block()
    player.playing = false
}
