package app.sound

import app.impact.SoundCommands
import app.sound.data.NewSoundData
import sync.SoundDataManagerImpl

class SoundStopper(
    private val manager: SoundAutoSaveManager,
    private val soundData: NewSoundData
) {

    suspend fun stop() {
        manager.item = null
        manager.timeOffset = null

        val taskHolder = manager.taskHolder
        taskHolder.flushReadings()
        taskHolder.tertiary = null

        // Saves the data given at construction, not item, which was just cleared.
        val saved = SoundCommands.toSavedSoundData(soundData)
        (manager.dataManager as SoundDataManagerImpl).save(saved)
    }
}
