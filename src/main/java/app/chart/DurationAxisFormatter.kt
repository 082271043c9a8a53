/*
 * Formats x values as seconds into compact durations with at most two parts, skipping a zero minor
 * part. For example, 3725 gives "1h 2min", 90 gives "1min 30s", 45 gives "45s" and 0 gives "0s".
 */
package app.chart

import com.github.mikephil.charting.formatter.ValueFormatter
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class DurationAxisFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return value.toDouble().toDuration(DurationUnit.SECONDS).toComponents { hours, minutes, seconds, _ ->
            buildString {
                if (hours > 0) {
                    append("${hours}h")
                    if (minutes > 0) append(" ${minutes}min")
                } else if (minutes > 0) {
                    append("${minutes}min")
                    if (seconds > 0) append(" ${seconds}s")
                } else {
                    append("${seconds}s")
                }
            }
        }
    }
}
