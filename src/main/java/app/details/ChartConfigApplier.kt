/*
 * Stores a chart config on the fragment's chart manager, then refreshes its axes and the chart so
 * they match it.
 */
package app.details

import app.sound.data.ChartConfig
import com.quanoria.android.apps.soundmeter.ui.details.DetailsFragment

internal class ChartConfigApplier(
    private val fragment: DetailsFragment,
) {

    operator fun invoke(chartConfig: ChartConfig) {
        fragment.chartManager.run {
            this.chartConfig = chartConfig

            updateAxes()

            updateChart()
        }
    }
}
