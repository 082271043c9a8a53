package com.quanoria.android.apps.soundmeter.ui.front

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import audio.BusyState
import audio.SoundManager
import common.Router
import data.MeasurementRepository
import edits.PreferenceEdit
import flowutil.mapState
import flowutil.stateIn
import front.FrontViewModel
import host.ActivityProvider
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import lambdas.ValueMapper
import mapping.toSavedRecording
import processing.AudioProcessor
import recommendation.RecommendationCounter
import recommendation.SetRecommendationCount
import app.sound.data.ChartConfig
import store.SettingsStore
import transforms.MeasurementMapper
import updates.AppUpdater
import viewer.RecommendationViewer

class FrontViewModelImpl @Inject constructor(
    private val soundManager: SoundManager,
    private val dataStore: SettingsStore,
    private val dataManager: MeasurementRepository,
    updateApp: AppUpdater,
    firebase: AudioProcessor,
    private val authClient: ActivityProvider,
    private val recommendationViewer: RecommendationViewer,
    private val routing: Router
) : FrontViewModel() {

    override val sensitivityState: StateFlow<Any?>
    override val scaleState: StateFlow<Any?>
    override val recordingState: StateFlow<Any?>
    override val permissionState: StateFlow<Any?>
    override val calibrationState: StateFlow<Any?>
    override val saveState: StateFlow<Any?>

    init {
        // Levels and states are shared through stateIn and seeded from the current state, so a
        // value exists before the first emission.
        val levels = flow {
            soundManager.emitLevels(this)
        }.stateIn(viewModelScope, soundManager.currentState().initialLevel())

        val states = flow {
            soundManager.emitStates(this)
        }.stateIn(viewModelScope, soundManager.currentState())

        sensitivityState = mapState(
            viewModelScope,
            dataStore.preferences(viewModelScope),
            ValueMapper(25)
        )
        scaleState = mapState(
            viewModelScope,
            dataStore.preferences(viewModelScope),
            ValueMapper(26)
        )
        recordingState = mapState(viewModelScope, levels, MeasurementMapper(26, this))

        permissionState = mapState(
            viewModelScope,
            states,
            ValueMapper(27)
        )

        calibrationState = mapState(
            viewModelScope,
            dataStore.preferences(viewModelScope),
            ValueMapper(28)
        )

        saveState = mapState(viewModelScope, dataStore.preferences(viewModelScope), ValueMapper(29))
    }

    override fun toggleCalibration() {
        val config = calibrationState.value as ChartConfig
        val enabled = !(calibrationState.value as ChartConfig).enabled
        dataStore.edit(PreferenceEdit(config.copy(enabled = enabled), 1))
    }

    override fun resetMeasurements() {
        runAction {
            soundManager.resetLevels()
        }
    }

    override fun releaseRecorder() {
        val soundManager = soundManager
        // Tears down only a prepared, unreleased recorder. Because recorder is set to null here, a
        // second call does nothing.
        if (!soundManager.released && soundManager.prepared && soundManager.recorder != null) {
            soundManager.meter.stop()
            val processor = soundManager.processor
            processor.reset()
            processor.listener = null
            soundManager.session = null
            soundManager.recorder = null
            soundManager.recording = false
            // Published last, so observers see the cleared session and the stopped recording
            // together.
            soundManager.publishState()
        }
    }

    override fun togglePreference() {
        runAction {
            soundManager.toggleRecording()
        }
    }

    override fun clearPreference() {
        runAction {
            dataManager.clearCurrent()
        }
    }

    override fun resetSettings() {
        dataStore.edit(ValueMapper(24))
    }

    override fun saveMeasurement() {
        runAction {
            saveRecording()
        }
    }

    private suspend fun saveRecording(): Boolean {
        val soundManager = soundManager
        // While busy, nothing is stopped or saved; only a warning is shown.
        if (soundManager.currentState() is BusyState) {
            showMessage(warningEvents, getString(2132017665))
            return false
        }
        val session = soundManager.stopRecording()
        // When stopping yields no session, an error is shown and nothing is saved.
        if (session == null) {
            showError(getString(2132018573), Error("Unknown save error"))
            return false
        }
        dataManager.save(toSavedRecording(session))

        showMessage(successEvents, getString(2132017892))
        val activity = authClient.currentActivity()
        if (activity != null) {
            // Offer a recommendation after every third saved recording.
            val counter = recommendationViewer.counter
            val preferenceStore = counter.store
            val count = preferenceStore.current()[RecommendationCounter.SAVE_COUNT_KEY] ?: 0
            preferenceStore.edit(SetRecommendationCount(count + 1))
            if ((preferenceStore.current()[RecommendationCounter.SAVE_COUNT_KEY] ?: 0) >= 3) {
                preferenceStore.edit(SetRecommendationCount(0))
                // Runs in the activity's lifecycle scope, so it is cancelled if that activity is
                // destroyed.
                activity.lifecycleScope.launch {
                    counter.showRecommendation(activity)
                }
            }
        }
        return true
    }
}
