/*
 * Tests how AverageChartController turns the averages held in an AverageReadingManager into the
 * chart's one line, and how it sets the right axis. Each test fills the manager's second or minute
 * averages, or sets the zoom setting, then calls updateData or updateAxes and reads the points,
 * bounds and limit lines back from the chart. The controller sits on a Robolectric activity with a
 * new LineChart that already holds a one-point data set.
 */
package app.chart

import android.graphics.Color
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.grouping.AverageReadingManager
import app.sound.scale.ScaleResolver
import app.sound.data.ChartConfig
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import kotlin.time.Duration.Companion.hours
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AverageChartControllerTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val sampling = AverageReadingManager()
    private val controller = AverageChartController(activity, Fragment(), activity, sampling).apply {
        chart = LineChart(activity)
        // The data set the front screen starts the chart with.
        chart.data = LineData().apply { addDataSet(LineDataSet(arrayListOf(Entry(0f, 0f)), "")) }
        intensityScale = ScaleResolver.DEFAULT
    }

    /**
     * Reads the y values of the first data set, which is the line the controller redraws.
     */
    private fun points() = controller.chart.data.getDataSetByIndex(0).values.map { it.y }

    @Test
    fun shortPeriodAveragesSecondsDroppingTheOldestRemainderAndPadsWithZeros() {
        // One hour over 120 points: groups of 30 seconds.
        controller.period = 1.hours
        // 65 seconds make two full groups of 30 and a remainder of 5. The five 1000 values are the
        // oldest, so they are dropped and never reach the points or yMax. This leaves 40 and 60 in
        // front, with zeros up to 120 points.
        sampling.secondAverages += List(5) { 1000.0 } + List(30) { 40.0 } + List(30) { 60.0 }

        controller.updateData()

        val points = points()
        assertEquals(120, points.size)
        assertEquals(listOf(40f, 60f, 0f), points.take(3))
        assertEquals(0f, points.drop(2).max())
        // One x index per point, so 120 points run from 0 to 119.
        assertEquals(119f, controller.chart.data.xMax)
        assertEquals(60f, controller.chart.data.yMax)
    }

    @Test
    fun defaultFourHoursAveragesPairsOfMinutes() {
        // With no period set, four hours over 120 points gives two minutes per point: (30+50)/2 =
        // 40 and (70+90)/2 = 80. The 99 second averages do not appear in those points.
        sampling.minuteAverages += listOf(30.0, 50.0, 70.0, 90.0)
        sampling.secondAverages += List(10) { 99.0 }

        controller.updateData()

        assertEquals(listOf(40f, 80f, 0f), points().take(3))
    }

    @Test
    fun rightAxisRangeAndMarksFollowTheZoomSetting() {
        val axis = controller.chart.axisRight

        // The zoomed setting narrows the right axis to 25 to 75; the unzoomed one spans 0 to 100.
        controller.chartConfig = ChartConfig(true)
        controller.updateAxes()
        assertEquals(25f, axis.axisMinimum)
        assertEquals(75f, axis.axisMaximum)

        controller.chartConfig = ChartConfig(false)
        controller.updateAxes()
        assertEquals(0f, axis.axisMinimum)
        assertEquals(100f, axis.axisMaximum)
        // The marks of the zoomed range are replaced, not kept beside the new ones.
        assertEquals(listOf(100f to "dB", 0f to "Sound level"), axis.limitLines.map { it.limit to it.label })
        // The marks take the theme's colour, opaque so that they show.
        assertEquals(0xFF, Color.alpha(axis.limitLines[0].lineColor))
    }
}
