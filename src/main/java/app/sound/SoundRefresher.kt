package app.sound

import app.sound.data.NewSoundData

class SoundRefresher(
    private val controller: SoundPlayer,
    private val soundData: NewSoundData
) {
    suspend fun refresh() {
        val scheduler = controller.scheduler
        // Nothing is changed when no tertiary config is returned.
        val tertiaryConfig = scheduler.uploadSoundData() ?: return

        // Must run before startIndex is computed, which depends on it.
        controller.sampleCount = controller.computeSampleCount()

        val allReadings = soundData.lastSamples
        // Keeps the last half-window of readings, e.g. sampleCount 60 keeps the last 30.
        val startIndex = maxOf(0, allReadings.size - controller.sampleCount / 2)
        val subset = allReadings.subList(startIndex, allReadings.size)

        // Offsets are made relative to the last reading of the subset.
        val baseRuntime = subset.last().elapsed
        controller.startTime = baseRuntime

        val adjusted = subset.map { r ->
            r.copy(elapsed = r.elapsed - baseRuntime)
        }

        val newSoundData = NewSoundData(
            adjusted.last().timestamp,
            0.0,
            0,
            0.0,
            0.0,
            tertiaryConfig,
            mutableListOf()
        )

        for (reading in adjusted) {
            scheduler.addReading(reading)
            newSoundData.addSample(reading, Int.MAX_VALUE)
        }

        controller.pendingSound = newSoundData
    }
}
