package app.navigation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.time.Duration

/**
 * Sets [busy] only when work has been running for [duration], so short work never shows as busy.
 * Nested work is counted: [busy] clears when the last one ends.
 */
class DelayedFlag(
    private val scope: CoroutineScope,
    val duration: Duration,
    val busy: MutableStateFlow<Boolean>
) {
    var activeCount = 0
        private set
    private var job: Job? = null

    fun setFlag(value: Boolean) {
        if (value) {
            activeCount++
            if (activeCount == 1) job = scope.launch(block = delayedFlag(true))
        } else {
            activeCount--
            if (activeCount == 0) {
                job?.cancel()
                job = null
                busy.value = false
            }
        }
    }
}
