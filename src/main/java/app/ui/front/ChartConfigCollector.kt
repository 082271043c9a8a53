/*
 * Applies each new chart configuration to the fragment's intensity chart manager, then refreshes
 * axes, data and chart in that order.
 */
package app.ui.front

import app.sound.data.ChartConfig
import com.quanoria.android.apps.soundmeter.ui.front.FrontFragment

class ChartConfigCollector(private val fragment: FrontFragment) {
    suspend fun collect(config: ChartConfig) {
        // The config is set before the update calls, so they read the new value.
        fragment.intensityChartManager.chartConfig = config
        with(fragment.intensityChartManager) {
            updateAxes()
            updateData()
            updateChart()
        }
    }
}
