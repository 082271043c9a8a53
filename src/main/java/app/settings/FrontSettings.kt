package app.settings

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.sound.data.ChartConfig
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

/** Whether the Record screen shows the chart rather than the intensity table. */
val CHART_SHOWN_KEY = booleanPreferencesKey("chart_shown")

/** How far back the Record screen's chart reaches, in minutes, kept as a string as list preferences keep it. */
val CHART_PERIOD_KEY = stringPreferencesKey("chart_period")

/** Unset shows the chart. */
fun readChartShown(preferences: Preferences): Boolean = preferences[CHART_SHOWN_KEY] ?: true

/** Unset or unreadable gives four hours, the chart controller's own default. */
fun readChartPeriod(preferences: Preferences): Duration =
    preferences[CHART_PERIOD_KEY]?.toLongOrNull()?.minutes ?: 4.hours

/** The edit that switches between the chart and the intensity table. */
fun flipChartShown(preferences: MutablePreferences) {
    preferences[CHART_SHOWN_KEY] = !readChartShown(preferences)
}

/** The edit that stores [config]. */
fun writeChartConfig(config: ChartConfig): (MutablePreferences) -> Unit = { preferences ->
    preferences[CHART_ZOOMED_KEY] = config.chartZoomed
}
