/*
 * Applies each new time window as the intensity chart manager's period, then refreshes axes, data
 * and chart in that order.
 */
package app.ui.front

import com.quanoria.android.apps.soundmeter.ui.front.FrontFragment
import kotlin.time.Duration

class ChartWindowCollector(private val fragment: FrontFragment) {
    suspend fun collect(window: Duration) {
        // The period is set first, so the update calls use the new window.
        fragment.intensityChartManager.period = window
        with(fragment.intensityChartManager) {
            updateAxes()
            updateData()
            updateChart()
        }
    }
}
