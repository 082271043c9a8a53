package app.settings

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import app.sound.data.ChartConfig

/** Whether the charts show 25 to 75 dB rather than 0 to 100; its name is string 0x7f140460. */
val CHART_ZOOMED_KEY = booleanPreferencesKey("chart_zoomed")

/** The chart settings stored in [preferences]; unset means not zoomed. */
fun readChartConfig(preferences: Preferences): ChartConfig =
    ChartConfig(preferences[CHART_ZOOMED_KEY] ?: false)
