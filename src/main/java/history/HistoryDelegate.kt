package history

import app.sound.data.SavedSoundData
import app.navigation.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The history screen's view model contract. Subclasses supply the sample edits, the series and the
 * flows.
 */
abstract class HistoryDelegate : BaseViewModel() {

    abstract fun onStart()

    abstract fun addSample(sample: SavedSoundData)

    /**
     * The flows and series are exposed through these getters for observers.
     */
    abstract fun getSamplesFlow(): MutableSharedFlow<Any>

    abstract fun getLeftSeries(): StateFlow<*>

    abstract fun getRightSeries(): StateFlow<*>

    abstract fun getEventFlow(): MutableStateFlow<Boolean>

    /** Shares the measurement's readings as a CSV file. */
    abstract fun share(sample: SavedSoundData)

    /** Opens the measurement's details. */
    abstract fun showDetails(sample: SavedSoundData)

    /** Deletes the measurement, as the delete dialog's confirm asks. */
    abstract fun select(sample: SavedSoundData)

    /** Deletes every measurement, as the delete-all dialog's confirm asks. */
    abstract fun reload()

    abstract fun clear()

    /** Whether the list is loaded and holds no measurement: the binding shows the empty state. */
    fun getEmptyState(): StateFlow<*> = getRightSeries()

    /** True while an action runs: the binding shows the busy overlay. */
    val expanded: StateFlow<Boolean> get() = busyState
}
