package timer

import app.impact.SoundCommands
import datastore.AppDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import settings.intervalToDuration

/**
 * Calls its listeners once per update interval from the settings, on the main thread, for as long
 * as it has listeners. The sound recorder listens while it records.
 */
class TimerHelper(private val dataStore: AppDataStore) {

    fun interface Listener {
        fun onTick(dataStore: AppDataStore)
    }

    val listeners: MutableSet<Listener> = SoundCommands.newSet()

    private val scope = CoroutineScope(Dispatchers.Main)
    private var job: Job? = null

    /** Starts ticking unless it already ticks; the ticks end when no listener is left. */
    fun start() {
        synchronized(this) {
            if (job?.isActive == true) return
            job = scope.launch {
                while (listeners.isNotEmpty()) {
                    // The interval is read again for each tick, so a changed setting applies at once.
                    delay(intervalToDuration(dataStore.getUpdateInterval()))
                    listeners.forEach { it.onTick(dataStore) }
                }
            }
        }
    }
}
