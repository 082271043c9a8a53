package history

import app.sound.data.SavedSoundData
import app.navigation.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The history screen's view model contract. Subclasses supply the list, its actions and the
 * flows.
 */
abstract class HistoryDelegate : BaseViewModel() {

    /** Loads the saved measurements. */
    abstract fun load()

    abstract fun save(sample: SavedSoundData)

    /** The (file, cloud file name) pairs of the measurements whose details are to open. */
    abstract fun getOpenDetailsEvents(): MutableSharedFlow<Any>

    /** The list's rows: the measurements with the ad rows between them. */
    abstract fun getListItems(): StateFlow<*>

    /** Whether the list is loaded and holds no measurement: the binding shows the empty state. */
    abstract fun getEmptyState(): StateFlow<*>

    /** The pull-to-refresh spinner's flag. */
    abstract fun getRefreshState(): MutableStateFlow<Boolean>

    /** Shares the measurement's readings as a CSV file. */
    abstract fun share(sample: SavedSoundData)

    /** Opens the measurement's details. */
    abstract fun showDetails(sample: SavedSoundData)

    /** Deletes the measurement, as the delete dialog's confirm asks. */
    abstract fun delete(sample: SavedSoundData)

    /** Deletes every measurement, as the delete-all dialog's confirm asks. */
    abstract fun deleteAll()

    /** Pull to refresh: syncs with the cloud when signed in, then loads the measurements again. */
    abstract fun refresh()

    /** True while an action runs: the binding shows the busy overlay. */
    val expanded: StateFlow<Boolean> get() = busyState
}
