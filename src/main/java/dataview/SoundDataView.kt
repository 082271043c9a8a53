/*
 * Holds a sound record's dates, runtime and levels as strings, with optional source data.
 */
package dataview

import app.sound.data.SoundData

data class SoundDataView(
    val startDate: String,
    val endDate: String,
    val runtime: String,
    val average: String,
    val max: String,
    val min: String,
    val source: SoundData?
)
