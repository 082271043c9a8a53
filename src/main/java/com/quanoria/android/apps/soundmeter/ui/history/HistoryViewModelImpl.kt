/*
 * Keeps the history screen's state as flows derived from one measurements StateFlow and turns each
 * user action into a one-shot action object run in viewModelScope. listEmpty and the row views are
 * mapped from measurements, and itemsWithAds from the row views, through
 * CommonHelpers.mapStateFlow. In init the view model adds itself as a SoundSyncListener to the
 * concrete SoundDataManagerImpl and removes itself in onCleared, so sound start and update
 * callbacks reload the list only while it lives.
 */
package com.quanoria.android.apps.soundmeter.ui.history

import androidx.lifecycle.viewModelScope
import app.fragments.LocalFileStore
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.ads.preload.SwitchLambda
import app.halo.sound.SoundTaskHolder
import app.sound.data.SavedSoundData
import app.support.CommonHelpers
import format.TimeFormatter
import history.DeleteSoundDataAction
import history.HistoryDelegate
import history.HistoryEntryMapper
import history.HistoryListMapper
import history.LoadHistoryAction
import history.OpenFileIntentAction
import history.RefreshHistoryAction
import history.SaveSoundDataAction
import history.SoundListLoader
import history.PrepareDetailsAction
import history.ViewModelRefreshJob
import sync.SoundDataManager
import sync.SoundDataManagerImpl
import sync.SoundSyncListener

/**
 * dataManager has to be a SoundDataManagerImpl: init and onCleared cast it and would throw
 * ClassCastException otherwise.
 */
class HistoryViewModelImpl @Inject constructor(
    val dataManager: SoundDataManager,
    val shareHelper: SoundTaskHolder,
    val fileManager: LocalFileStore,
    val timeFormatter: TimeFormatter,
) : HistoryDelegate(), SoundSyncListener {

    /** Formats each saved measurement into the strings of its row. */
    val entryMapper = HistoryEntryMapper(timeFormatter)

    override fun getEmptyState(): StateFlow<*> = listEmpty

    /** The saved measurements, newest first, as SoundListLoader reads them; null before the first load. */
    val measurements = MutableStateFlow<Any?>(null)

    /**
     * Starts false; getRefreshState hands out the mutable flow itself, so any caller can set it.
     */
    val refreshing: MutableStateFlow<Boolean>

    override fun getRefreshState(): MutableStateFlow<Boolean> = refreshing

    val listEmpty: StateFlow<*>

    /**
     * Created with no replay and no buffer, so an emit waits for its collectors and an event sent
     * while none collects is dropped.
     */
    val detailsEvents: MutableSharedFlow<Any>
    override fun getOpenDetailsEvents(): MutableSharedFlow<Any> = detailsEvents

    val itemsWithAds: StateFlow<*>

    override fun getListItems(): StateFlow<*> {
        return itemsWithAds
    }

    /** Runs [block] in the view model's scope. */
    fun launch(block: suspend () -> Unit) {
        // Each call starts its own coroutine, cancelled with viewModelScope when the view model is
        // cleared; repeated calls are not merged into one.
        viewModelScope.launch { block() }
    }

    override fun onSoundStarted() {
        launch { SoundListLoader(this)() }
    }

    /**
     * Without this removal the data manager would keep calling into a cleared view model.
     */
    override fun onCleared() {
        (dataManager as SoundDataManagerImpl).listeners.remove(this)
    }

    override fun onSoundUpdated() {
        launch { ViewModelRefreshJob(this)() }
    }

    /**
     * entryViews must be built before itemsWithAds, which is derived from it. listEmpty and
     * entryViews both follow measurements.
     */
    init {
        // entryViews stays local; only itemsWithAds keeps it reachable.
        val entryViews = CommonHelpers.mapStateFlow(viewModelScope, measurements, SwitchLambda(29, this))
        refreshing = MutableStateFlow(false)
        detailsEvents = MutableSharedFlow()
        listEmpty = CommonHelpers.mapStateFlow(viewModelScope, measurements, HistoryListMapper(0))
        itemsWithAds = CommonHelpers.mapStateFlow(viewModelScope, entryViews, HistoryListMapper(1))
        (dataManager as SoundDataManagerImpl).listeners.add(this)
    }

    /** The list is read once the screen first shows it; later changes come through the listener. */
    override fun onFirstLoad() = load()

    override fun load() {
        launch { LoadHistoryAction(this)() }
    }

    override fun save(savedSoundData: SavedSoundData) {
        launch { SaveSoundDataAction(savedSoundData, this)() }
    }

    override fun showDetails(savedSoundData: SavedSoundData) {
        launch { PrepareDetailsAction(savedSoundData, this)() }
    }

    override fun share(savedSoundData: SavedSoundData) {
        launch { OpenFileIntentAction(savedSoundData, this)() }
    }

    override fun delete(savedSoundData: SavedSoundData) {
        launch { DeleteSoundDataAction(savedSoundData, this)() }
    }

    override fun deleteAll() {
        // Passing null instead of an item to DeleteSoundDataAction is the only difference from
        // delete.
        launch { DeleteSoundDataAction(null, this)() }
    }

    override fun refresh() {
        viewModelScope.launch { RefreshHistoryAction(this@HistoryViewModelImpl)() }
    }
}
