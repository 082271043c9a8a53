package app.sound

import app.impact.SoundCommands
import app.sound.data.NewSoundData
import sync.SoundDataManagerImpl

class SoundStopper(
    private val controller: SoundPlayer,
    private val soundData: NewSoundData
) {

    suspend fun stop() {
        controller.pendingSound = null
        controller.startTime = null

        val scheduler = controller.scheduler
        scheduler.flushReadings()
        scheduler.tertiary = null

        // Saves the data given at construction, not pendingSound, which was just cleared.
        val saved = SoundCommands.toSavedSoundData(soundData)
        (controller.dataManager as SoundDataManagerImpl).save(saved)
    }
}
