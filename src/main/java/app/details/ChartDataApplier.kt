/*
 * Shows a load result on the details chart. A successful list replaces the entries of the first
 * line data set. A null or failed result clears the chart and sets it up again before redrawing.
 */
package app.details

import app.sound.data.SoundReading
import com.quanoria.android.apps.soundmeter.ui.details.DetailsFragment
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet

internal class ChartDataApplier(
    private val fragment: DetailsFragment,
) {

    operator fun invoke(data: Result<List<SoundReading>>?) {
        val chartManager = fragment.chartManager
        val readings = data?.getOrNull()
        if (readings != null) {
            // Replace the entries of the first data set with the readings.
            val dataSet = chartManager.chart.data.getDataSetByIndex(0) as LineDataSet
            dataSet.values.clear()
            // Recomputes bounds on the emptied set so old min/max values do not linger when the
            // list is empty.
            dataSet.calcMinMax()
            for (reading in readings) {
                val readingDataSet = chartManager.chart.data.getDataSetByIndex(0) as LineDataSet
                // x is the runtime in seconds, e.g. 2500 ms gives 2.5, and y is the sound level.
                readingDataSet.addEntry(
                    Entry(
                        reading.runtime.inWholeMilliseconds / 1000f,
                        reading.soundLevel.toFloat()
                    )
                )
            }
            chartManager.updateChart()
        } else {
            chartManager.chart.clear()
            chartManager.setupChart()
            chartManager.updateChart()
        }
    }
}
