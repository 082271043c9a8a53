package app.chart

import android.content.Context
import android.graphics.Color
import androidx.fragment.app.FragmentActivity
import app.serialization.AbstractDecoder
import app.sound.data.ChartConfig
import app.ui.ChartFragment
import com.github.mikephil.charting.charts.LineChart
import kotlin.math.abs

class ChartController(
    val context: Context,
    val fragment: ChartFragment,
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
        chart.data.a()
        chart.d()
        chart.invalidate()
    }

    /**
     * chart must already be assigned. The closing updateAxes call also needs chartConfig set, or
     * the lateinit read throws.
     */
    fun setupChart() {
        chart.setViewPortOffsets(0f, 0f, 0f, 0f)

        chart.setDescription(H4.c_2().apply { f = "" })
        chart.setNoDataText("")
        chart.setTouchEnabled(true)
        chart.setDragEnabled(true)
        chart.setScaleEnabled(true)

        chart.setPinchZoom(true)
        chart.setMaxHighlightDistance(400f)
        chart.setBackgroundColor(Color.TRANSPARENT)
        chart.legend.a = false

        val border = themeColor
        chart.setBorderColor(border)

        val x = chart.xAxis
        x.e(5, false)
        x.r = true
        x.a = true
        x.A = 2
        x.p = false
        x.e = border
        x.i = border
        x.g = border
        x.f =
            DurationAxisFormatter()

        val y = chart.axisLeft
        y.p = false
        y.e = border
        y.i = border
        y.g = border
        y.r = false

        val yr = chart.axisRight
        yr.e(15, true)
        yr.D = 1
        yr.p = true
        yr.e = border
        yr.i = border
        yr.g = border

        val data = I4.d_2()

        // The data set starts with one entry at (0, 0) rather than an empty list.
        val entries = arrayListOf(I4.c_2(0f, 0f))
        val ds = I4.e_2(entries)
        val color = context.getColor(2131099719)
        ds.d = 2
        // Single line color
        if (ds.a == null) {
            // The list may be null here, so it is created before clearing. Afterwards it holds
            // exactly one color.
            ds.a = ArrayList()
        }
        ds.a.clear()
        ds.a.add(color)
        ds.t = color
        ds.x = P4.f_2.c(1.5f)
        ds.j = false
        ds.E = false
        ds.F = false

        data.b(ds)
        data.i.add(ds)
        data.g(border)
        data.h()

        chart.setData(data)
        updateAxes()
    }

    fun updateAxes() {
        val rightAxis = "" + context.getString(2132018420)

        val zr = getRange()
        val maxValueMark = zr.second
        // The upper mark is labelled "dB", and the lower mark carries the string resource text.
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
        // This is the final value, |w - x|. For example, the range 25 to 75 gives 50, and 0 to 100
        // gives 100.
        rightAxisCtl.y = abs(rightAxisCtl.w - minValue)

        // The marks are cleared on every call before the two new marks are added.
        rightAxisCtl.s.clear()
        rightAxisCtl.a(mark)
        rightAxisCtl.a(leftMark)
    }
}
