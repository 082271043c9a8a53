/*
 * Sets up a line chart that plots one line against the right axis, with x values shown as elapsed
 * time and y bounds chosen by the zoom flag. setupChart needs the chart assigned first; it styles
 * the chart, installs one data set seeded with a (0, 0) entry and calls updateAxes. Since
 * updateAxes reads chartConfig, chartConfig must also be set before setupChart. updateAxes fixes
 * the right axis to 25..75 when zoomed or 0..100 otherwise and redraws dashed limit lines at both
 * bounds. updateChart pushes data changes to the view.
 */
package app.chart

import android.content.Context
import android.graphics.Color
import androidx.fragment.app.FragmentActivity
import app.serialization.ThemeColors
import app.sound.data.ChartConfig
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.quanoria.android.apps.soundmeter.R

class ChartController(
    val context: Context,
    val lifecycleOwner: Fragment,
    activity: FragmentActivity
) {
    /**
     * Resolved once at construction and used for the border, axes, grid and limit lines.
     */
    val themeColor = ThemeColors.resolveThemeColor(activity)
    lateinit var chart: LineChart
    lateinit var chartConfig: ChartConfig

    /**
     * first is the axis minimum, second the maximum.
     */
    fun getRange(): Pair<Double, Double> {
        return if (chartConfig.chartZoomed) Pair(
            25.0,
            75.0
        ) else Pair(0.0, 100.0)
    }

    fun updateChart() {
        chart.data.notifyDataChanged()
        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    fun setupChart() {
        // Zero offsets let the plot fill the whole view instead of the library's automatic
        // margins.
        chart.setViewPortOffsets(0f, 0f, 0f, 0f)

        // An empty description and no-data text keep the library's default text off the chart.
        chart.setDescription(Description().apply { text = "" })
        chart.setNoDataText("")
        chart.setTouchEnabled(true)
        chart.setDragEnabled(true)
        chart.setScaleEnabled(true)

        chart.setPinchZoom(true)
        chart.setMaxHighlightDistance(400f)
        chart.setBackgroundColor(Color.TRANSPARENT)
        chart.legend.isEnabled = false

        val axisColor = themeColor
        chart.setBorderColor(axisColor)

        val xAxis = chart.xAxis
        xAxis.setLabelCount(5, false)
        xAxis.setDrawLabels(true)
        xAxis.isEnabled = true
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.textColor = axisColor
        xAxis.axisLineColor = axisColor
        xAxis.gridColor = axisColor
        // x values are read as seconds, so 90 shows as "1min 30s".
        xAxis.valueFormatter =
            DurationAxisFormatter()

        val leftAxis = chart.axisLeft
        leftAxis.setDrawGridLines(false)
        leftAxis.textColor = axisColor
        leftAxis.axisLineColor = axisColor
        leftAxis.gridColor = axisColor
        // The left axis draws no labels; the data set is bound to the right axis instead.
        leftAxis.setDrawLabels(false)

        val rightAxis = chart.axisRight
        // Fifteen forced labels over 0..100 step by about 7.14.
        rightAxis.setLabelCount(15, true)
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        rightAxis.setDrawGridLines(true)
        rightAxis.textColor = axisColor
        rightAxis.axisLineColor = axisColor
        rightAxis.gridColor = axisColor

        val data = LineData()

        // The seed entry keeps the set non-empty before real values arrive.
        val entries = arrayListOf(Entry(0f, 0f))
        val dataSet = LineDataSet(entries, "")
        val color = context.getColor(R.color.chart_line)
        // Values scale against the right axis, whose bounds updateAxes fixes.
        dataSet.axisDependency = YAxis.AxisDependency.RIGHT
        // Single line color
        dataSet.color = color
        dataSet.highLightColor = color
        dataSet.lineWidth = 1.5f
        dataSet.setDrawValues(false)
        dataSet.setDrawCircles(false)
        dataSet.setDrawCircleHole(false)

        data.addDataSet(dataSet)
        data.setValueTextColor(axisColor)
        data.setDrawValues(false)

        chart.setData(data)
        // Needs chartConfig already set, since getRange reads it.
        updateAxes()
    }

    fun updateAxes() {
        val lowerLabel = "" + context.getString(R.string.chart_lower_limit_label)

        val range = getRange()
        val maxValueMark = range.second
        // The upper line is labelled "dB", and the lower line carries the string resource text.
        val upperLine = LimitLine(maxValueMark.toFloat(), "dB")
        upperLine.enableDashedLine(10f, 10f, 0f)
        upperLine.lineColor = themeColor
        upperLine.textColor = themeColor
        upperLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
        val minValueMark = range.first
        val lowerLine = LimitLine(minValueMark.toFloat(), lowerLabel)
        lowerLine.enableDashedLine(10f, 10f, 0f)
        lowerLine.lineColor = themeColor
        lowerLine.textColor = themeColor
        lowerLine.labelPosition = LimitLine.LimitLabelPosition.LEFT_TOP

        val rightAxis = chart.axisRight

        // Fixed maximum and minimum of the axis
        rightAxis.axisMaximum = maxValueMark.toFloat()
        // Switching to zoomed narrows this to 25..75, so values outside that range fall off the
        // visible axis.
        rightAxis.axisMinimum = minValueMark.toFloat()

        // Clearing first leaves only the two new lines after a zoom change.
        rightAxis.removeAllLimitLines()
        rightAxis.addLimitLine(upperLine)
        rightAxis.addLimitLine(lowerLine)
    }
}
