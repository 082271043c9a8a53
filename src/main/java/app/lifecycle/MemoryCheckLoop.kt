/*
 * Calls checkMemory each second while observers remain and the owner is at least STARTED; the
 * first delay suspends before checking, so launch returns first.
 */
package app.lifecycle

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

internal class MemoryCheckLoop(private val tracker: MemoryMonitor) {
    suspend fun run() {
        delay(1.milliseconds)
        while (tracker.observers.isNotEmpty() && tracker.lifecycleOwner.lifecycle.currentState >= Lifecycle.State.STARTED) {
            tracker.checkMemory()
            delay(1.seconds)
        }
    }
}
