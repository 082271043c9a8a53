/*
 * Exposes the front screen's state as StateFlows built in init. Sound data and recorder state
 * arrive through callbackFlow collectors seeded with the manager's current values, while chart
 * period, scale, chart config and chart visibility are mapped from the preferences store. Settings
 * actions write back through dataStore.mutate, and recorder actions run as suspend work inside
 * launchWithLoading. saveRecording snapshots and stores the session, reports the outcome, and
 * counts saves towards a recommendation prompt.
 */
package com.quanoria.android.apps.soundmeter.ui.front

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.impact.SoundCommands.toSavedSoundData
import app.lifecycle.AppLifecycleTracker
import app.settings.flipChartShown
import app.settings.readChartConfig
import app.settings.readChartPeriod
import app.settings.readChartShown
import app.settings.writeChartConfig
import app.sound.IdleState
import app.sound.RunningState
import app.sound.SoundManagerStateHandler
import app.sound.SoundDataCollector
import app.sound.SoundStateCollector
import app.sound.data.NewSoundData
import app.sound.scale.ScaleResolver
import app.ui.front.SaveAndResetAction
import app.ui.front.StartMeasurementsAction
import app.ui.front.ViewModelLoader
import com.quanoria.android.apps.soundmeter.R
import dataview.SoundDataView
import datastore.AppDataStore
import datastore.preferences
import flowutil.mapState
import flowutil.stateIn
import format.TimeFormatter
import front.FrontViewModel
import javax.inject.Inject
import kotlin.time.Duration
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import recommendation.RecommendationCounter
import recommendation.SetRecommendationCount
import app.sound.data.ChartConfig
import sync.SoundDataManager
import viewer.RecommendationViewer

class FrontViewModelImpl @Inject constructor(
    internal val soundManager: SoundManagerStateHandler,
    private val dataStore: AppDataStore,
    private val dataManager: SoundDataManager,
    private val lifecycleTracker: AppLifecycleTracker,
    private val recommendationViewer: RecommendationViewer
) : FrontViewModel() {

    /**
     * The flows are typed Any?, so consumers such as the fragment cast each value to its concrete
     * type. All of them are assigned in init.
     */
    override val chartPeriod: StateFlow<Any?>
    override val scale: StateFlow<Any?>
    override val soundData: StateFlow<Any?>
    override val running: StateFlow<Any?>
    override val chartConfig: StateFlow<Any?>
    override val chartShown: StateFlow<Any?>

    init {
        // stateIn is seeded with the manager's current data, so soundData has a value before the
        // first callback arrives.
        val levels = callbackFlow {
            SoundDataCollector(soundManager)(this)
        }.stateIn(viewModelScope, soundManager.state.currentSoundData())

        val states = callbackFlow {
            SoundStateCollector(soundManager)(this)
        }.stateIn(viewModelScope, soundManager.state)

        chartPeriod = mapState(
            viewModelScope,
            dataStore.preferences(viewModelScope),
            ::readChartPeriod
        )
        scale = mapState(
            viewModelScope,
            dataStore.preferences(viewModelScope),
            ScaleResolver::resolve
        )
        soundData = mapState(viewModelScope, levels, ::mapMeasurement)

        // The flag is true only for RunningState; every other state counts as not running.
        running = mapState(
            viewModelScope,
            states,
            { it is RunningState }
        )

        chartConfig = mapState(
            viewModelScope,
            dataStore.preferences(viewModelScope),
            ::readChartConfig
        )

        // Each preference-derived flow asks dataStore.preferences for its own flow in
        // viewModelScope.
        chartShown = mapState(viewModelScope, dataStore.preferences(viewModelScope), ::readChartShown)
    }

    override fun toggleZoom() {
        val config = chartConfig.value as ChartConfig
        val zoomed = !(chartConfig.value as ChartConfig).chartZoomed
        // The whole config is written back as a copy with only chartZoomed flipped.
        dataStore.mutate(writeChartConfig(config.copy(chartZoomed = zoomed)))
    }

    override fun resetMeasurements() {
        // Unlike dropMeasurement, this reset runs inside launchWithLoading.
        launchWithLoading {
            soundManager.resetLevels()
        }
    }

    override fun dropMeasurement() {
        // Stops the recorder, closes the measurement's file and clears the measurement; the
        // listeners then see the idle state. Does nothing while a start is under way.
        soundManager.resetLevels()
    }

    override fun toggleRecording() {
        launchWithLoading {
            StartMeasurementsAction(this@FrontViewModelImpl).execute()
        }
    }

    override fun toggleChartShown() {
        // The flip function is handed to mutate, so the new value is derived from the stored one.
        dataStore.mutate(::flipChartShown)
    }

    override fun saveMeasurement() {
        launchWithLoading {
            saveRecording()
        }
    }

    override fun saveAndReset() {
        launchWithLoading {
            SaveAndResetAction(this@FrontViewModelImpl).execute()
        }
    }

    /** Restores the last session, resuming it when it was saved running. */
    override fun onFirstLoad() {
        launchWithLoading {
            ViewModelLoader(this@FrontViewModelImpl).load()
        }
    }

    /** The measurement as the screen shows it; with none, zeros. */
    private fun mapMeasurement(level: Any?): SoundDataView {
        // A null level yields the zero view. In the fragment this makes the session null and the
        // level 0.0, so the chart updates on every emission.
        val data = level as NewSoundData?
        val formatter = TimeFormatter()
        if (data == null) {
            val zero = formatter.formatDecibels(0.0)
            // Start and end are empty, the duration is zero, and all three decibel slots show the
            // same zero string.
            return SoundDataView("", "", TimeFormatter.formatDuration(Duration.ZERO, true), zero, zero, zero, null)
        }
        // The fields are passed in the order start, end, runtime, average, max, min, then the
        // source data.
        return SoundDataView(
            TimeFormatter.formatTimestamp(data.startDate),
            TimeFormatter.formatTimestamp(data.endDate),
            TimeFormatter.formatDuration(data.latestEntry.runtime, true),
            formatter.formatDecibels(data.average),
            formatter.formatDecibels(data.max),
            formatter.formatDecibels(data.min),
            data
        )
    }

    /**
     * Returns false when nothing is recording or no snapshot can be taken, and true once the
     * session has been handed to the data manager.
     */
    internal suspend fun saveRecording(): Boolean {
        // With no measurement, nothing is stopped or saved; only a warning is shown.
        if (soundManager.state is IdleState) {
            emit(messageEvents, getStringResource(R.string.front_nothing_to_save))
            return false
        }
        val session = soundManager.snapshotSoundData()
        // An active state with no snapshot is reported as an error instead of a warning.
        if (session == null) {
            reportError(getStringResource(R.string.front_save_error), Error("Unknown save error"))
            return false
        }
        dataManager.save(toSavedSoundData(session))

        emit(messageEvents, getStringResource(R.string.front_saved))
        val activity = lifecycleTracker.currentFragmentActivity
        // With no current activity, the save count is not incremented.
        if (activity != null) {
            // Offer a recommendation after every third saved recording.
            val counter = recommendationViewer.counter
            val preferenceStore = counter.store
            val count = preferenceStore.current()[RecommendationCounter.SAVE_COUNT_KEY] ?: 0
            preferenceStore.mutate(SetRecommendationCount(count + 1))
            // The count is re-read after the write. A stored 2 becomes 3, which resets it to 0 and
            // shows the recommendation; a missing value counts as 0.
            if ((preferenceStore.current()[RecommendationCounter.SAVE_COUNT_KEY] ?: 0) >= 3) {
                preferenceStore.mutate(SetRecommendationCount(0))
                // The prompt runs in the activity's lifecycle scope, so it is cancelled with that
                // activity rather than with this view model.
                activity.lifecycleScope.launch {
                    counter.showRecommendation(activity)
                }
            }
        }
        return true
    }
}
