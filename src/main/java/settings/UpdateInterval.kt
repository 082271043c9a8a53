package settings

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/** The update interval setting (milliseconds between two readings) as a duration. */
fun intervalToDuration(interval: Int): Duration = interval.milliseconds
