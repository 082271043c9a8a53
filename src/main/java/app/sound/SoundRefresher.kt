package app.sound

import app.sound.data.NewSoundData

class SoundRefresher(
    private val controller: SoundAutoSaveManager,
    private val soundData: NewSoundData
) {
    suspend fun refresh() {
        val scheduler = controller.taskHolder
        // Nothing is changed when no tertiary config is returned.
        val tertiaryConfig = scheduler.uploadSoundData() ?: return

        // Must run before startIndex is computed, which depends on it.
        controller.saveThreshold = controller.bufferSize()

        val allReadings = soundData.lastDataList
        // Keeps the last half-window of readings, e.g. sampleCount 60 keeps the last 30.
        val startIndex = maxOf(0, allReadings.size - controller.saveThreshold / 2)
        val subset = allReadings.subList(startIndex, allReadings.size)

        // Offsets are made relative to the last reading of the subset.
        val baseRuntime = subset.last().runtime
        controller.timeOffset = baseRuntime

        val adjusted = subset.map { r ->
            r.copy(runtime = r.runtime - baseRuntime)
        }

        val newSoundData = NewSoundData(
            adjusted.last().readDate,
            0.0,
            0,
            0.0,
            0.0,
            tertiaryConfig,
            ArrayList()
        )

        for (reading in adjusted) {
            scheduler.saveAndCache(reading)
            newSoundData.addEntry(reading, Int.MAX_VALUE)
        }

        controller.item = newSoundData
    }
}
