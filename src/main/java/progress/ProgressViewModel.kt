package progress

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.StateFlow

/**
 * The sync card's model: the sync's state (a LoadingState while one runs, else null), the count of
 * measurements waiting for the cloud ([getProgress]) and of all saved ones ([getTotal]).
 */
abstract class ProgressViewModel : ViewModel() {
    abstract val state: StateFlow<*>

    /** Counts the waiting measurements again. */
    abstract fun startSync()

    abstract fun refresh()

    abstract fun getTotal(): StateFlow<Int>

    abstract fun getProgress(): StateFlow<Int>

    /** Stops the running sync. */
    abstract fun cancel()
}
