package app.chart

import androidx.lifecycle.withResumed
import app.sound.data.ChartConfig
import kotlinx.coroutines.delay

suspend fun setupAverageMechanism(controller: AverageChartController, config: ChartConfig) {
    // Wait until the fragment is resumed before touching the chart
    controller.fragment.lifecycle.withResumed { }

    delay(100)
    // This is assigned first because updateAxes reads it through getRange. The data rebuild then
    // runs before the final redraw.
    controller.chartConfig = config
    controller.updateAxes()
    controller.updateData()
    controller.updateChart()
}
