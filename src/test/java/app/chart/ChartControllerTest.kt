/*
 * Checks what setupChart leaves on a bare LineChart. It should hold one data set with one point at
 * the origin, tied to the right axis and coloured from a resource, and the x axis should format
 * its values with DurationAxisFormatter. The zoom setting is turned on before setup, and the right
 * axis is expected to span 25 to 75.
 */
package app.chart

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.sound.data.ChartConfig
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChartControllerTest {

    @Test
    fun setupGivesOneSeededLineOnTheRightAxisWithinTheZoomRange() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val controller = ChartController(activity, Fragment(), activity)
        controller.chart = LineChart(activity)
        // This is set before setupChart, because the axis range asserted below is the zoomed one.
        controller.chartConfig = ChartConfig(true)

        controller.setupChart()

        val dataSet = controller.chart.data.getDataSetByIndex(0)
        assertEquals(1, controller.chart.data.dataSetCount)
        assertEquals(listOf(0f to 0f), dataSet.values.map { it.x to it.y })
        assertEquals(YAxis.AxisDependency.RIGHT, dataSet.axisDependency)
        assertEquals(activity.getColor(2131099719), dataSet.color)
        assertTrue(controller.chart.xAxis.valueFormatter is DurationAxisFormatter)
        assertEquals(25f, controller.chart.axisRight.axisMinimum)
        assertEquals(75f, controller.chart.axisRight.axisMaximum)
    }
}
