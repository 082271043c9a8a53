package sync

import app.impact.SoundCommands

/** Where AccountManager tells that the account changed, so that the sync can follow it. */
object SyncTrigger {
    /** Run at each change; the sync manager adds itself. */
    val listeners: MutableSet<() -> Unit> = SoundCommands.newSet()

    @JvmStatic
    fun notifyChanged() = listeners.forEach { it() }
}
