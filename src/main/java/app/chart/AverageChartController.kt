/*
 * Fills a single-line chart with averaged intensity readings covering `period`, and fixes the
 * right axis bounds and limit lines from the chart config's zoom range. updateData picks minute or
 * second averages from the AverageReadingManager, averages them in groups, pads the result with
 * zeros to pointCount, then rebuilds data set 0 and redraws through updateChart. The chart,
 * chartConfig and intensityScale are lateinit, so they must be assigned before updateData or
 * updateAxes runs. updateData also expects the chart to already hold a LineDataSet at index 0.
 */
package app.chart

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.grouping.AverageReadingManager
import app.grouping.GroupInfo
import app.sound.scale.IntensityScale
import app.serialization.ThemeColors
import app.sound.data.ChartConfig
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlin.math.max
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import com.quanoria.android.apps.soundmeter.R

class AverageChartController(
    val context: Context,
    val lifecycleOwner: Fragment,
    activity: FragmentActivity,
    val averages: AverageReadingManager
) {
    /**
     * Span of history to plot. updateData reads it on every call, and it defaults to four hours.
     */
    var period: Duration = 4.hours
    var lastUpdate: Instant = Clock.System.now()

    val axisColor = ThemeColors.resolveThemeColor(activity)
    lateinit var chart: LineChart
    lateinit var chartConfig: ChartConfig
    lateinit var intensityScale: IntensityScale

    /**
     * Returns (min, max): updateAxes uses first as the lower bound and second as the upper.
     */
    fun getRange() = chartConfig.getZoomRange()

    /**
     * The data object recomputes its bounds first, then the chart refreshes from it, and
     * invalidate asks for a redraw.
     */
    fun updateChart() {
        chart.data.notifyDataChanged()
        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    fun updateData() {
        val dataSet = chart.data.getDataSetByIndex(0) as LineDataSet

        // Clearing the entries in place and recomputing min/max resets the bounds, so the addEntry
        // calls below widen them from empty rather than from old data.
        dataSet.values.clear()
        dataSet.calcMinMax()

        val duration = period
        val manager = averages
        val pointCount = manager.pointCount(duration)

        // Pick the finest source whose span still yields at least one value per point
        val hourMinutes = duration.inWholeHours.toInt() * 60
        // With 4 hours and 60 points, hourMinutes is 240 and 240/60 = 4, so minute averages are
        // used with groups of 4. With 30 minutes, hourMinutes is 0 and the code falls through to
        // seconds. pointCount must be nonzero, or this division throws.
        val grouping = if (hourMinutes / pointCount > 0) {
            GroupInfo(manager.minuteAverages, hourMinutes, max(hourMinutes / pointCount, 1))
        } else {
            val minuteSeconds = duration.inWholeMinutes.toInt() * 60
            if (minuteSeconds / pointCount > 0) {
                // With 30 minutes and 60 points, minuteSeconds is 1800, giving second averages
                // with groups of 30.
                GroupInfo(manager.secondAverages, minuteSeconds, max(minuteSeconds / pointCount, 1))
            } else {
                val seconds = duration.inWholeSeconds.toInt()
                // Fewer whole seconds than points: groups clamp to size 1, so raw values are used.
                GroupInfo(manager.secondAverages, seconds, max(seconds / pointCount, 1))
            }
        }

        // Keeps at most count of the newest values, and fewer when less history exists.
        val recent = grouping.values.takeLast(grouping.count)
        val groupSize = grouping.groupSize

        // Average consecutive groups of values, dropping the oldest remainder
        var window: List<Double> = emptyList()
        if (groupSize != 1) {
            if (recent.size >= groupSize) {
                // With 10 values and groups of 4, the 2 oldest are dropped and 2 sums are built,
                // from values 3..6 and 7..10. With fewer values than groupSize, the window stays
                // empty.
                val groupCount = (recent.size - recent.size % groupSize) / groupSize
                val sums = Array(groupCount) { 0.0 }
                var group = 0
                recent.drop(recent.size % groupSize).forEachIndexed { index, value ->
                    if (index != 0 && index % groupSize == 0) {
                        group++
                    }
                    sums[group] = sums[group] + value
                }
                // Every group is full, so each sum divides by groupSize.
                window = List(groupCount) { sums[it] / groupSize }
            }
        } else {
            window = recent
        }

        // Pad with zeros up to the expected number of points
        if (window.size < pointCount) {
            // Zeros go after the real values, so short history leaves a flat zero tail on the
            // right.
            val shown = window
            window = buildList<Double> {
                addAll(shown)
                addAll(Array(pointCount - shown.size) { 0.0 })
            }
        }

        // The x coordinate is the position in the window, so points run from 0 to pointCount - 1.
        for ((windowIndex, windowIntensity) in window.withIndex()) {
            val line = chart.data.getDataSetByIndex(0) as LineDataSet
            val pt = Entry(
                windowIndex.toFloat(), windowIntensity.toFloat()
            )
            // Add the entry and widen the data set's bounds
            line.addEntry(pt)
        }
        updateChart()
    }

    fun updateAxes() {
        // Fails when the intensity scale has not been assigned yet
        intensityScale

        val lowerLabel = "" + context.getString(R.string.chart_lower_limit_label)

        val range = getRange()
        val maxValueMark = range.second
        val upperLine = LimitLine(maxValueMark.toFloat(), "dB")
        upperLine.enableDashedLine(10f, 10f, 0f)
        upperLine.lineColor = axisColor
        upperLine.textColor = axisColor
        upperLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
        val minValueMark = range.first
        val lowerLine = LimitLine(minValueMark.toFloat(), lowerLabel)
        lowerLine.enableDashedLine(10f, 10f, 0f)
        lowerLine.lineColor = axisColor
        lowerLine.textColor = axisColor
        lowerLine.labelPosition = LimitLine.LimitLabelPosition.LEFT_TOP

        val rightAxis = chart.axisRight

        // Fixed maximum and minimum of the axis
        rightAxis.axisMaximum = maxValueMark.toFloat()
        rightAxis.axisMinimum = minValueMark.toFloat()

        // Eleven labels forced evenly between the fixed bounds; a 0..100 range steps by 10.
        rightAxis.setLabelCount(11, true)
        // Clearing first keeps exactly two limit lines across repeated calls.
        rightAxis.removeAllLimitLines()
        rightAxis.addLimitLine(upperLine)
        rightAxis.addLimitLine(lowerLine)
    }
}
