package front

import app.navigation.BaseViewModel
import kotlinx.coroutines.flow.StateFlow

/**
 * The Record screen's view model, as FrontFragment and its binding (MeterFragmentBinding) read it.
 * FrontViewModelImpl is the one implementation.
 */
abstract class FrontViewModel : BaseViewModel() {
    /** The chart period, a Duration from the settings. */
    abstract val chartPeriod: StateFlow<Any?>

    /** The intensity scale the settings choose. */
    abstract val scale: StateFlow<Any?>

    /** The current measurement as the screen shows it, a SoundDataView. */
    abstract val soundData: StateFlow<Any?>

    /** Whether a measurement is running (the start button shows pause then). */
    abstract val running: StateFlow<Any?>

    /** The chart zoom, a ChartConfig. */
    abstract val chartConfig: StateFlow<Any?>

    /** Whether the chart is shown rather than the intensity table. */
    abstract val chartShown: StateFlow<Any?>

    /** Flips the chart zoom. */
    abstract fun toggleZoom()

    abstract fun resetMeasurements()

    /** Drops the measurement. */
    abstract fun dropMeasurement()

    /** Starts or pauses measuring. */
    abstract fun toggleRecording()

    /** Flips between the chart and the intensity table. */
    abstract fun toggleChartShown()

    abstract fun saveMeasurement()

    /** Saves the measurement, then drops it when the save went through. */
    abstract fun saveAndReset()

    /** True while an action runs: the binding shows the busy overlay. */
    val expanded: StateFlow<Boolean> get() = busyState
}
