package com.quanoria.android.apps.soundmeter.ui.history

import androidx.lifecycle.viewModelScope
import common.SettingsRequest
import app.fragments.LocalFileStore
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import preferences.Preferences
import app.ads.preload.SwitchLambda
import app.halo.sound.SoundTaskHolder
import app.sound.data.SavedSoundData
import app.support.CommonHelpers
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
    val preferences: Preferences,
    val timer: SettingsRequest,
) : HistoryDelegate(), SoundSyncListener {


    override fun getRightSeries(): StateFlow<*> = itemList

    val settingsSelectedItem = MutableStateFlow<Any?>(null)

    val uiEvents: MutableStateFlow<Boolean>

    override fun getEventFlow(): MutableStateFlow<Boolean> = uiEvents

    val itemList: StateFlow<*>

    val events: MutableSharedFlow<Any>
    override fun getSamplesFlow(): MutableSharedFlow<Any> = events

    val summary: StateFlow<*>

    override fun getLeftSeries(): StateFlow<*> {
        return summary
    }


    override fun onSoundStarted() {
        launch(SoundListLoader(this))
    }

    /**
     * Pairs with the add in init. Without it the data manager would keep calling back into a
     * cleared view model.
     */
    override fun onCleared() {
        (dataManager as SoundDataManagerImpl).listeners.remove(this)
    }

    override fun onSoundUpdated() {
        launch(ViewModelRefreshJob(this))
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

    override fun onStart() {
        launch(LoadHistoryAction(this))
    }

    override fun addSample(savedSoundData: SavedSoundData) {
        launch(SaveSoundDataAction(savedSoundData, this))
    }

    override fun removeSample(savedSoundData: SavedSoundData) {
        launch(UploadCloudFileAction(savedSoundData, this))
    }

    override fun updateSample(savedSoundData: SavedSoundData) {
        launch(OpenFileIntentAction(savedSoundData, this))
    }

    override fun clear() {
        // Uses viewModelScope directly, so the job is cancelled when the view model is cleared.
        viewModelScope.launch(block = RefreshHistoryAction(this))
    }
}
