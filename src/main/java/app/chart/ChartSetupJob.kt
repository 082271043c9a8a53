package app.chart

import androidx.lifecycle.withResumed
import app.sound.data.ChartConfig
import kotlinx.coroutines.delay

suspend fun ChartController.loadData(config: ChartConfig) {
    // Wait until the fragment is resumed before touching the chart
    lifecycleOwner.lifecycle.withResumed { }

    delay(100)
    // This must be assigned before updateAxes, which reads it through getRange. Reading it unset
    // throws.
    chartConfig = config
    updateAxes()
    updateChart()
}
