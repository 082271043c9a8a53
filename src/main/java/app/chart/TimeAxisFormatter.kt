package app.chart

import com.github.mikephil.charting.formatter.ValueFormatter
import kotlin.time.Duration

/**
 * Labels the x axis of a chart of [pointCount] points spread over [period], the last point being
 * now: each label is how long before now its point lies, as DurationAxisFormatter writes it.
 */
class TimeAxisFormatter(private val pointCount: Int, private val period: Duration) : ValueFormatter() {
    private val durationFormatter = DurationAxisFormatter()

    override fun getFormattedValue(value: Float): String {
        val secondsAgo = (pointCount - 1 - value) * period.inWholeSeconds / pointCount
        return durationFormatter.getFormattedValue(secondsAgo)
    }
}
