package details

import android.graphics.Bitmap
import app.navigation.BaseViewModel
import app.sound.data.ChartConfig
import app.sound.data.SoundReading
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The details screen's view model contract: one measurement's readings on a chart, zoom and sharing. */
abstract class DetailsViewModel : BaseViewModel() {

    abstract fun getChartConfig(): StateFlow<ChartConfig>

    /** The measurement's readings from its file: null until read, a failure when unreadable. */
    abstract val fileState: MutableStateFlow<Result<List<SoundReading>>?>

    /** Reads the measurement's file again. */
    abstract fun refresh()

    /** Switches the chart between 0–100 dB and 25–75 dB. */
    abstract fun onZoomClick()

    /** Shares [bitmap], the screen's picture, as a JPEG. */
    abstract fun onScreenshot(bitmap: Bitmap)

    /** Shares the measurement's CSV file. */
    abstract fun onShare()

    /** True while an action runs: the binding shows the busy state. */
    val expanded: StateFlow<Boolean> get() = busyState
}
