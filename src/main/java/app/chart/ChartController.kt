package app.chart

import android.content.Context
import android.graphics.Color
import androidx.fragment.app.FragmentActivity
import app.serialization.AbstractDecoder
import app.sound.data.ChartConfig
import app.ui.ChartFragment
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
    val lifecycleOwner: ChartFragment,
    activity: FragmentActivity
) {
    val themeColor = AbstractDecoder.resolveThemeColor(activity)
    lateinit var chart: LineChart
    lateinit var chartConfig: ChartConfig

    /**
     * The zoomed view gives 25 to 75, otherwise 0 to 100. updateAxes uses these as the right axis
     * bounds and marks.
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

    /**
     * chart must already be assigned. The closing updateAxes call also needs chartConfig set, or
     * the lateinit read throws.
     */
    fun setupChart() {
        chart.setViewPortOffsets(0f, 0f, 0f, 0f)

        chart.setDescription(Description().apply { text = "" })
        chart.setNoDataText("")
        chart.setTouchEnabled(true)
        chart.setDragEnabled(true)
        chart.setScaleEnabled(true)

        chart.setPinchZoom(true)
        chart.setMaxHighlightDistance(400f)
        chart.setBackgroundColor(Color.TRANSPARENT)
        chart.legend.isEnabled = false

        val border = themeColor
        chart.setBorderColor(border)

        val x = chart.xAxis
        x.setLabelCount(5, false)
        x.setDrawLabels(true)
        x.isEnabled = true
        x.position = XAxis.XAxisPosition.BOTTOM
        x.setDrawGridLines(false)
        x.textColor = border
        x.axisLineColor = border
        x.gridColor = border
        x.valueFormatter =
            DurationAxisFormatter()

        val y = chart.axisLeft
        y.setDrawGridLines(false)
        y.textColor = border
        y.axisLineColor = border
        y.gridColor = border
        y.setDrawLabels(false)

        val yr = chart.axisRight
        yr.setLabelCount(15, true)
        yr.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        yr.setDrawGridLines(true)
        yr.textColor = border
        yr.axisLineColor = border
        yr.gridColor = border

        val data = LineData()

        // The data set starts with one entry at (0, 0) rather than an empty list.
        val entries = arrayListOf(Entry(0f, 0f))
        val ds = LineDataSet(entries, "")
        val color = context.getColor(R.color.chart_line)
        ds.axisDependency = YAxis.AxisDependency.RIGHT
        // Single line color
        ds.color = color
        ds.highLightColor = color
        ds.lineWidth = 1.5f
        ds.setDrawValues(false)
        ds.setDrawCircles(false)
        ds.setDrawCircleHole(false)

        data.addDataSet(ds)
        data.setValueTextColor(border)
        data.setDrawValues(false)

        chart.setData(data)
        updateAxes()
    }

    fun updateAxes() {
        val rightAxis = "" + context.getString(R.string.chart_lower_limit_label)

        val zr = getRange()
        val maxValueMark = zr.second
        // The upper mark is labelled "dB", and the lower mark carries the string resource text.
        val mark = LimitLine(maxValueMark.toFloat(), "dB")
        mark.enableDashedLine(10f, 10f, 0f)
        mark.lineColor = themeColor
        mark.textColor = themeColor
        mark.labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
        val minValueMark = zr.first
        val leftMark = LimitLine(minValueMark.toFloat(), rightAxis)
        leftMark.enableDashedLine(10f, 10f, 0f)
        leftMark.lineColor = themeColor
        leftMark.textColor = themeColor
        leftMark.labelPosition = LimitLine.LimitLabelPosition.LEFT_TOP

        val rightAxisCtl = chart.axisRight

        // Fixed maximum and minimum of the axis
        rightAxisCtl.axisMaximum = maxValueMark.toFloat()
        rightAxisCtl.axisMinimum = minValueMark.toFloat()

        // The marks are cleared on every call before the two new marks are added.
        rightAxisCtl.removeAllLimitLines()
        rightAxisCtl.addLimitLine(mark)
        rightAxisCtl.addLimitLine(leftMark)
    }
}
