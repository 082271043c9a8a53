package app.impact

import java.util.concurrent.CopyOnWriteArraySet

/** Helpers shared by the sound, lifecycle and account code. */
object SoundCommands {

    /** A set that listeners can be added to and removed from while it is being iterated. */
    @JvmStatic
    fun <T> newSet(): MutableSet<T> = CopyOnWriteArraySet()
}
