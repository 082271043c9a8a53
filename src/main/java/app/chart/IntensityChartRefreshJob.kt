package app.chart

import androidx.lifecycle.withResumed
import app.sound.data.ChartConfig
import kotlinx.coroutines.delay

suspend fun AverageChartController.runUpdates(config: ChartConfig) {
    // Wait until the fragment is resumed before touching the chart
    lifecycleOwner.lifecycle.withResumed { }

    delay(100)
    // This is assigned first because updateAxes reads it through getRange. The data rebuild then
    // runs before the final redraw.
    chartConfig = config
    updateAxes()
    updateData()
    updateChart()
}
