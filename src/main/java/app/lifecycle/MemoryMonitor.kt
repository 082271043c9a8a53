/*
 * Watches heap headroom while the owner is started and notifies observers when less than a fifth
 * of the maximum heap is still available, at most once per ten seconds. onStart launches one
 * MemoryCheckLoop in the owner's scope, and that loop calls checkMemory each second. The job's
 * completion clears monitorJob, so a later onStart can launch the loop again.
 */
package app.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.impact.SoundCommands
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlin.time.Duration.Companion.seconds

internal class MemoryMonitor(val lifecycleOwner: LifecycleOwner): DefaultLifecycleObserver {
    private var monitorJob: Job? = null
    val observers = SoundCommands.newSet<MemoryWarningObserver>()

    /**
     * Updated only when observers are notified, so it holds the time of the last warning, not of
     * the last check.
     */
    var lastCheck: Instant? = null

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun checkMemory() {
        val runtime = Runtime.getRuntime()
        val totalMemory = runtime.totalMemory() // current heap size
        val freeMemory = runtime.freeMemory()
        val maxMemory = runtime.maxMemory() // maximum heap size to which the heap can grow
        val usedMemory = totalMemory - freeMemory
        val freeMemoryUntilMax = maxMemory - usedMemory
        // The fraction of the maximum heap still available. With max 256 MB and 220 MB used,
        // 36/256 ≈ 0.14 is below 0.2 and triggers a warning; with 180 MB used, 76/256 ≈ 0.30 does
        // not.
        val percentage = (freeMemoryUntilMax.toDouble() / maxMemory.toDouble())
        if (percentage < 0.2) {
            // Notify at most once every 10 seconds
            val previousCheck = lastCheck
            if (previousCheck != null && (previousCheck - Clock.System.now()).absoluteValue <= 10.seconds) return

            lastCheck = Clock.System.now()

            observers.forEach {
                it.onMemoryIsRunningLow(percentage)
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
        // At most one loop runs at a time. Observers added later do not start one until the next
        // onStart call.
        if (monitorJob == null && observers.isNotEmpty()) {
            val job = lifecycleOwner.lifecycleScope.launch { MemoryCheckLoop(this@MemoryMonitor).run() }
            job.invokeOnCompletion {
                monitorJob = null
            }
            monitorJob = job
        }
    }
}
