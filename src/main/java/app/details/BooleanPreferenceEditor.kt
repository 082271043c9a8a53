package app.details

import androidx.datastore.preferences.core.MutablePreferences
import app.sound.data.ChartConfig

internal class BooleanPreferenceEditor(
    private val chartConfig: ChartConfig,
    private val variant: Int,
) : (MutablePreferences) -> Unit {

    override fun invoke(preferences: MutablePreferences) {
        // Every variant writes CHART_ZOOMED with chartConfig.chartZoomed.
        when (variant) {
            0 -> preferences[PreferenceKeys.CHART_ZOOMED] = chartConfig.chartZoomed
            else -> preferences[PreferenceKeys.CHART_ZOOMED] = chartConfig.chartZoomed
        }
    }
}
