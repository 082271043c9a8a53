package app.sound.data

import kotlinx.datetime.Instant
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/** One measurement, running or saved: its span and its level statistics in dB. */
interface SoundData {
    val startDate: Instant
    val endDate: Instant
    val average: Double
    val max: Double
    val min: Double

    /** A running measurement counts in milliseconds, a saved one in a Duration; each gives the other. */
    val runtimeInMilliseconds: Long get() = runtime.inWholeMilliseconds
    val runtime: Duration get() = runtimeInMilliseconds.milliseconds
}
