package app.chart

import com.github.mikephil.charting.formatter.ValueFormatter
import kotlin.time.Duration

/**
 * Labels the x axis of a chart of [pointCount] points spread over [period], filled from the window's
 * start at x 0 as AverageChartController places them: each label is how long after the window's
 * start its point lies (x · period / pointCount), as DurationAxisFormatter writes it.
 */
class TimeAxisFormatter(private val pointCount: Int, private val period: Duration) : ValueFormatter() {
    private val durationFormatter = DurationAxisFormatter()

    override fun getFormattedValue(value: Float): String {
        val secondsFromStart = value * period.inWholeSeconds / pointCount
        return durationFormatter.getFormattedValue(secondsFromStart)
    }
}
