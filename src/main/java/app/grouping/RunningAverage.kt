package app.grouping

/** The average of the readings within one whole second or minute of a measurement. */
class RunningAverage {
    var count = 0
    var sum = 0.0
    var lastTime = 0L
    var active = false

    /**
     * Adds [value], read at [time] (whole seconds or minutes since the start). When [time] has moved
     * on from the previous reading's, returns the average of the one that ended; otherwise null.
     */
    fun add(time: Long, value: Double): Double? {
        val finished = if (active && time != lastTime && count > 0) sum / count else null
        if (!active || time != lastTime) {
            count = 0
            sum = 0.0
            lastTime = time
            active = true
        }
        sum += value
        count += 1
        return finished
    }
}
