/*
 * Starts a new file and rebuilds the latest readings into a fresh NewSoundData stored as the
 * manager's item. It reads bufferSize, writes saveThreshold, timeOffset and item on the shared
 * manager, and saves each reading through the task holder.
 */
package app.sound

import app.sound.data.NewSoundData

class SoundRefresher(
    private val manager: SoundAutoSaveManager,
    private val soundData: NewSoundData
) {
    suspend fun refresh() {
        val taskHolder = manager.taskHolder
        // Nothing is changed when no new file is started.
        val fileName = taskHolder.startNewFile() ?: return

        manager.saveThreshold = manager.bufferSize()

        val allReadings = soundData.lastDataList
        // Keeps the newest half of one minute of readings: with bufferSize 60, the last 30, or all
        // of them when fewer exist.
        val startIndex = maxOf(0, allReadings.size - manager.saveThreshold / 2)
        val subset = allReadings.subList(startIndex, allReadings.size)

        // Offsets are made relative to the last reading of the subset.
        val baseRuntime = subset.last().runtime
        manager.timeOffset = baseRuntime

        // The last reading gets runtime 0, and earlier ones become negative.
        val adjusted = subset.map { r ->
            r.copy(runtime = r.runtime - baseRuntime)
        }

        val newSoundData = NewSoundData(
            adjusted.last().readDate,
            0.0,
            0,
            0.0,
            0.0,
            fileName,
            ArrayList()
        )

        for (reading in adjusted) {
            taskHolder.saveAndCache(reading)
            newSoundData.addEntry(reading, Int.MAX_VALUE)
        }

        manager.item = newSoundData
    }
}
