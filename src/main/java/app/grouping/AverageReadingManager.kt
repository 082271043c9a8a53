package app.grouping

import kotlin.time.Duration

/**
 * The averages of the readings, one per second and one per minute, oldest first, that the
 * front chart is drawn from.
 */
class AverageReadingManager {
    val secondAverager = RunningAverage()
    val minuteAverager = RunningAverage()
    val secondAverages: MutableList<Double> = ArrayList()
    val minuteAverages: MutableList<Double> = ArrayList()

    /**
     * The number of points the chart shows for a period: always 120, so a 60 s period gives one
     * point per 500 ms and a 4 h period one per 2 min.
     */
    fun pointCount(period: Duration): Int = 120
}
