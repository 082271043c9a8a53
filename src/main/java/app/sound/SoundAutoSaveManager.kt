package app.sound

import datastore.AppDataStore
import app.sound.data.NewSoundData
import app.halo.sound.SoundTaskHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import settings.intervalToDuration
import sync.SoundDataManager
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/** Auto-save: keeps the loud stretch of a measurement as its own item and saves it. */
class SoundAutoSaveManager(
    val settingsStore: AppDataStore,
    val taskHolder: SoundTaskHolder,
    val dataManager: SoundDataManager
) {
    companion object {
        /**
         * Holds a one-minute Duration, not a millisecond count.
         */
        private val WINDOW_MILLIS = 1.toDuration(DurationUnit.MINUTES)
    }

    val scope = CoroutineScope(Dispatchers.Main)

    var item: NewSoundData? = null
    var timeOffset: Duration? = null
    var isBusy: Boolean = false
    var saveThreshold: Int = 0

    /** Number of sample intervals that fit into one minute. */
    fun bufferSize(): Int {
        val step = intervalToDuration(settingsStore.getUpdateInterval())
        // Duration division yields a Double that is truncated, e.g. a 7-second step gives 8, not
        // 8.57.
        return (WINDOW_MILLIS / step).toInt()
    }
}
