package helper

import sync.SoundDataManager

/** What MainActivity starts each time it is created. */
class AppHelper(private val dataManager: SoundDataManager) {

    /** Reads the saved measurements, so their listeners have them from the start. */
    suspend fun start() {
        dataManager.load()
    }
}
