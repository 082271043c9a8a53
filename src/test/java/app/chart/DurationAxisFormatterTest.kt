package app.chart

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Checks that DurationAxisFormatter shows at most two units for a value in seconds. For example,
 * 3725 becomes 1h 2min, and 3605 drops its 5 seconds.
 */
class DurationAxisFormatterTest {

    @Test
    fun secondsShowAtMostTheTwoLargestUnits() {
        val formatter = DurationAxisFormatter()
        assertEquals("1h 2min", formatter.getFormattedValue(3725f))
        assertEquals("1h", formatter.getFormattedValue(3605f))
        assertEquals("1min 5s", formatter.getFormattedValue(65f))
        assertEquals("0s", formatter.getFormattedValue(0.4f))
    }
}
