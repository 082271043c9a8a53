/*
 * Converts a saved measurement to and from its Room row. Both instants and the runtime Duration
 * become whole milliseconds, so anything finer than a millisecond is truncated on the way to the
 * row.
 */
package app.sound.data

import kotlinx.datetime.Instant
import kotlin.time.Duration.Companion.milliseconds

/** The Room row of a saved measurement: dates and runtime in milliseconds. */
fun SavedSoundData.toDSoundData(): DSoundData = DSoundData(
    id,
    startDate.toEpochMilliseconds(),
    runtime.inWholeMilliseconds,
    endDate.toEpochMilliseconds(),
    average,
    max,
    min,
    localFileName,
    cloudFileName,
    synced
)

/**
 * SavedSoundData takes endDate after min, not after runtime as DSoundData does, so the positional
 * order here differs from the one above.
 */
fun DSoundData.toSavedSoundData(): SavedSoundData = SavedSoundData(
    id,
    Instant.fromEpochMilliseconds(startDate),
    runtime.milliseconds,
    average,
    max,
    min,
    Instant.fromEpochMilliseconds(endDate),
    localFileName,
    cloudFileName,
    synced
)
