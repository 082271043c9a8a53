package com.quanoria.android.apps.soundmeter.ui.history

import android.content.Context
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
import history.HistoryPointMapper
import history.LoadHistoryAction
import history.OpenFileIntentAction
import history.RefreshHistoryAction
import history.SaveSoundDataAction
import history.SoundListLoader
import history.UploadCloudFileAction
import history.ViewModelRefreshJob
import sync.SoundDataManager
import sync.SoundDataManagerImpl
import sync.SoundSyncListener

/**
 * Registers itself as a sync listener in init and unregisters in onCleared. Both casts require the
 * injected manager to be a SoundDataManagerImpl.
 */
class HistoryViewModelImpl @Inject constructor(
    val dataManager: SoundDataManager,
    val soundRecorder: SoundTaskHolder,
    val fileManager: LocalFileStore,
    val timer: TimeFormatter,
) : HistoryDelegate(), SoundSyncListener {

    /** Formats each saved measurement into the strings of its row. */
    val entryMapper = HistoryEntryMapper(timer)

    override fun getRightSeries(): StateFlow<*> = itemList

    val settingsSelectedItem = MutableStateFlow<Any?>(null)

    /** The saved measurements, newest first, as SoundListLoader reads them; null before the first load. */
    val selectedItem get() = settingsSelectedItem

    val uiEvents: MutableStateFlow<Boolean>

    /** The pull-to-refresh spinner's flag. */
    val loading get() = uiEvents

    val context: Context get() = appContext

    override fun getEventFlow(): MutableStateFlow<Boolean> = uiEvents

    val itemList: StateFlow<*>

    val events: MutableSharedFlow<Any>
    override fun getSamplesFlow(): MutableSharedFlow<Any> = events

    val summary: StateFlow<*>

    override fun getLeftSeries(): StateFlow<*> {
        return summary
    }

    /** Runs [block] in the view model's scope. */
    fun launch(block: suspend () -> Unit) {
        viewModelScope.launch { block() }
    }

    /** Emits [value] on [flow] without suspending the caller. */
    fun <V> sendEvent(flow: MutableSharedFlow<V>, value: V) = emit(flow, value)

    override fun onSoundStarted() {
        launch { SoundListLoader(this)() }
    }

    /**
     * Pairs with the add in init. Without it the data manager would keep calling back into a
     * cleared view model.
     */
    override fun onCleared() {
        (dataManager as SoundDataManagerImpl).listeners.remove(this)
    }

    override fun onSoundUpdated() {
        launch { ViewModelRefreshJob(this)() }
    }

    /**
     * bondsSelection must be built before summary, which is derived from it. itemList and
     * bondsSelection both follow settingsSelectedItem.
     */
    init {
        val bondsSelection = CommonHelpers.mapStateFlow(viewModelScope, settingsSelectedItem, SwitchLambda(29, this))
        uiEvents = MutableStateFlow(false)
        events = MutableSharedFlow()
        itemList = CommonHelpers.mapStateFlow(viewModelScope, settingsSelectedItem, HistoryPointMapper(0))
        summary = CommonHelpers.mapStateFlow(viewModelScope, bondsSelection, HistoryPointMapper(1))
        (dataManager as SoundDataManagerImpl).listeners.add(this)
    }

    /** The list is read once the screen first shows it; later changes come through the listener. */
    override fun onFirstLoad() = onStart()

    override fun onStart() {
        launch { LoadHistoryAction(this)() }
    }

    override fun addSample(savedSoundData: SavedSoundData) {
        launch { SaveSoundDataAction(savedSoundData, this)() }
    }

    override fun showDetails(savedSoundData: SavedSoundData) {
        launch { UploadCloudFileAction(savedSoundData, this)() }
    }

    override fun share(savedSoundData: SavedSoundData) {
        launch { OpenFileIntentAction(savedSoundData, this)() }
    }

    override fun select(savedSoundData: SavedSoundData) {
        launch { DeleteSoundDataAction(savedSoundData, this)() }
    }

    override fun reload() {
        launch { DeleteSoundDataAction(null, this)() }
    }

    override fun clear() {
        // Uses viewModelScope directly, so the job is cancelled when the view model is cleared.
        viewModelScope.launch { RefreshHistoryAction(this@HistoryViewModelImpl)() }
    }
}
