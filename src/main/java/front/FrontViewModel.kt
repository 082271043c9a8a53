package front

import app.navigation.BaseViewModel
import kotlinx.coroutines.flow.StateFlow

/**
 * The Record screen's view model, as FrontFragment and its binding (MeterFragmentBinding) read it.
 * FrontViewModelImpl is the one implementation.
 */
abstract class FrontViewModel : BaseViewModel() {
    /** The chart period, a Duration from the settings. */
    abstract val sensitivityState: StateFlow<Any?>

    /** The intensity scale the settings choose. */
    abstract val scaleState: StateFlow<Any?>

    /** The current measurement as the screen shows it, a SoundDataView. */
    abstract val recordingState: StateFlow<Any?>

    /** Whether a measurement is running (the start button shows pause then). */
    abstract val permissionState: StateFlow<Any?>

    /** The chart zoom, a ChartConfig. */
    abstract val calibrationState: StateFlow<Any?>

    /** Whether the chart is shown rather than the intensity table. */
    abstract val saveState: StateFlow<Any?>

    /** Flips the chart zoom. */
    abstract fun toggleCalibration()

    abstract fun resetMeasurements()

    /** Drops the measurement. */
    abstract fun releaseRecorder()

    /** Starts or pauses measuring. */
    abstract fun togglePreference()

    /** Flips between the chart and the intensity table. */
    abstract fun resetSettings()

    abstract fun saveMeasurement()

    /** Saves the measurement, then drops it when the save went through. */
    abstract fun saveAndReset()

    // The names the binding reads.
    fun getSoundData(): StateFlow<Any?> = recordingState

    fun getStartButtonState(): StateFlow<Any?> = permissionState

    fun getChartConfig(): StateFlow<Any?> = calibrationState

    fun getChartShown(): StateFlow<Any?> = saveState

    /** True while an action runs: the binding shows the busy overlay. */
    val expanded: StateFlow<Boolean> get() = busyState
}
