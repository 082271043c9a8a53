package app.chart

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.grouping.AverageReadingManager
import app.grouping.GroupInfo
import app.intensity.ItemList
import app.serialization.AbstractDecoder
import app.sound.data.ChartConfig
import app.ui.ChartFragment
import com.github.mikephil.charting.charts.LineChart
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlin.math.abs
import kotlin.math.max
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours

class AverageChartController(
    val context: Context,
    val fragment: ChartFragment,
    activity: FragmentActivity,
    val averageReadingManager: AverageReadingManager
) {
    /**
     * By default the chart covers the last four hours of readings.
     */
    var dataRetentionTime: Duration = 4.hours
    var nowTimestamp: Instant = Clock.System.now()

    val themeColor = AbstractDecoder.resolveThemeColor(activity)
    lateinit var chart: LineChart
    lateinit var chartConfig: ChartConfig
    lateinit var intensityScale: ItemList

    fun getRange() = chartConfig.getZoomRange()

    fun updateChart() {
        chart.data.a()
        chart.d()
        chart.invalidate()
    }

    /**
     * The first data set is rebuilt from scratch, and its entries are cleared before refilling.
     */
    fun updateData() {
        val dataSet = chart.data.c(0) as I4.e_2

        dataSet.o.clear()
        dataSet.a()

        val duration = dataRetentionTime
        val manager = averageReadingManager
        val pointCount = manager.pointCount(duration)

        // Pick the finest source whose span still yields at least one value per point
        val hourMinutes = duration.inWholeHours.toInt() * 60
        val grouping = if (hourMinutes / pointCount > 0) {
            GroupInfo(manager.minuteAverages, hourMinutes, max(hourMinutes / pointCount, 1))
        } else {
            val minuteSeconds = duration.inWholeMinutes.toInt() * 60
            if (minuteSeconds / pointCount > 0) {
                GroupInfo(manager.secondAverages, minuteSeconds, max(minuteSeconds / pointCount, 1))
            } else {
                // This is the last resort. groupSize never drops below 1, even with fewer seconds
                // than points.
                val seconds = duration.inWholeSeconds.toInt()
                GroupInfo(manager.secondAverages, seconds, max(seconds / pointCount, 1))
            }
        }

        // Only the newest count values are kept. Fewer values are used as they are.
        val recent = grouping.values.takeLast(grouping.count)
        val groupSize = grouping.groupSize

        // Average consecutive groups of values, dropping the oldest remainder
        var window: List<Double> = emptyList()
        if (groupSize != 1) {
            if (recent.size >= groupSize) {
                // For example, 10 values with groupSize 4 drop the 2 oldest and yield 2 averages.
                // With fewer values than groupSize, the window stays empty.
                val groupCount = (recent.size - recent.size % groupSize) / groupSize
                val sums = Array(groupCount) { 0.0 }
                var group = 0
                recent.drop(recent.size % groupSize).forEachIndexed { index, value ->
                    if (index != 0 && index % groupSize == 0) {
                        group++
                    }
                    sums[group] = sums[group] + value
                }
                window = List(groupCount) { sums[it] / groupSize }
            }
        } else {
            window = recent
        }

        // Pad with zeros up to the expected number of points
        if (window.size < pointCount) {
            val shown = window
            window = buildList<Double> {
                addAll(shown)
                addAll(Array(pointCount - shown.size) { 0.0 })
            }
        }

        // The x coordinate is the window index and the y coordinate is the averaged value.
        for ((windowIndex, windowIntensity) in window.withIndex()) {
            val line = chart.data.c(0) as I4.e_2
            val pt = I4.c_2(
                windowIndex.toFloat(), windowIntensity.toFloat()
            )
            // Add the entry and widen the data set's bounds
            val entries: MutableList<I4.c_2> = line.o ?: ArrayList()
            // Points go straight into the entry list, so the min and max fields are widened here
            // to include each one.
            if (pt.c < line.s) {
                line.s = pt.c
            }
            if (pt.c > line.r) {
                line.r = pt.c
            }
            if (pt.a < line.q) {
                line.q = pt.a
            }
            if (pt.a > line.p) {
                line.p = pt.a
            }
            entries.add(pt)
        }
        updateChart()
    }

    fun updateAxes() {
        // Fails when the intensity scale has not been assigned yet
        intensityScale

        val rightAxis = "" + context.getString(2132018420)

        val zr = getRange()
        val maxValueMark = zr.second
        val mark = H4.g_2(maxValueMark.toFloat(), "dB")
        mark.a()
        mark.h = themeColor
        mark.e = themeColor
        mark.k = 4
        val minValueMark = zr.first
        val leftMark = H4.g_2(minValueMark.toFloat(), rightAxis)
        leftMark.a()
        leftMark.h = themeColor
        leftMark.e = themeColor
        leftMark.k = 1

        val rightAxisCtl = chart.axisRight

        // Fixed maximum and minimum of the axis
        val maxValue = maxValueMark.toFloat()
        rightAxisCtl.v = true
        rightAxisCtl.w = maxValue
        // This uses the previous x, so it is recomputed once x holds the new minimum.
        rightAxisCtl.y = abs(maxValue - rightAxisCtl.x)
        val minValue = minValueMark.toFloat()
        rightAxisCtl.u = true
        rightAxisCtl.x = minValue
        // This is the final value, |w - x|. For example, the range 25 to 75 gives 50.
        rightAxisCtl.y = abs(rightAxisCtl.w - minValue)

        rightAxisCtl.e(11, true)
        // The marks are cleared on every call before the two new marks are added.
        rightAxisCtl.s.clear()
        rightAxisCtl.a(mark)
        rightAxisCtl.a(leftMark)
    }
}
