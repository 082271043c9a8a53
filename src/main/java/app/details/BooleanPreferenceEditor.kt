/*
 * Writes the chart-zoomed flag of a chart config into DataStore preferences. It implements
 * (MutablePreferences) -> Unit, so it can be passed wherever a preferences edit block of that type
 * is expected.
 */
package app.details

import androidx.datastore.preferences.core.MutablePreferences
import app.settings.CHART_ZOOMED_KEY
import app.sound.data.ChartConfig

internal class BooleanPreferenceEditor(
    private val chartConfig: ChartConfig,
    private val variant: Int,
) : (MutablePreferences) -> Unit {

    override fun invoke(preferences: MutablePreferences) {
        // Every variant writes CHART_ZOOMED_KEY, the key readChartConfig reads, with
        // chartConfig.chartZoomed.
        when (variant) {
            0 -> preferences[CHART_ZOOMED_KEY] = chartConfig.chartZoomed
            else -> preferences[CHART_ZOOMED_KEY] = chartConfig.chartZoomed
        }
    }
}
