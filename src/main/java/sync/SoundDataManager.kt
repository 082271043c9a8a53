package sync

import app.sound.data.SavedSoundData

/** The saved measurements: read, save and delete them, and tell the listeners. */
interface SoundDataManager {
    val dao: SoundLocalDataSource

    suspend fun load(): Result<List<SavedSoundData>>

    /** Reads the measurements again; null when nothing was read. */
    suspend fun refresh(): Result<List<SavedSoundData>>?

    suspend fun save(data: SavedSoundData): Result<Unit>

    suspend fun delete(data: SavedSoundData): Result<Unit>

    suspend fun deleteAll(): Result<Unit>

    suspend fun pendingCount(): Int

    /** Syncs the measurements with the signed-in account's cloud; null when no one is signed in. */
    suspend fun syncData(): Result<*>?
}
