package history

import app.sound.data.SavedSoundData
import dataview.SoundDataView
import format.TimeFormatter

/** A saved measurement as its history row shows it: its dates, duration and levels. */
class HistoryEntryMapper(private val formatter: TimeFormatter) {
    fun map(data: SavedSoundData) = SoundDataView(
        TimeFormatter.formatTimestamp(data.startDate),
        TimeFormatter.formatTimestamp(data.endDate),
        TimeFormatter.formatDuration(data.runtime, true),
        formatter.formatDecibels(data.average),
        formatter.formatDecibels(data.max),
        formatter.formatDecibels(data.min),
        data
    )
}
