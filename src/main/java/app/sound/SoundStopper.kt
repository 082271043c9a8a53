package app.sound

import app.impact.SoundCommands
import app.sound.data.NewSoundData
import sync.SoundDataManagerImpl

class SoundStopper(
    private val controller: SoundAutoSaveManager,
    private val soundData: NewSoundData
) {

    suspend fun stop() {
        controller.item = null
        controller.timeOffset = null

        val scheduler = controller.taskHolder
        scheduler.flushReadings()
        scheduler.tertiary = null

        // Saves the data given at construction, not item, which was just cleared.
        val saved = SoundCommands.toSavedSoundData(soundData)
        (controller.dataManager as SoundDataManagerImpl).save(saved)
    }
}
