package sync

import app.impact.SoundCommands
import app.sound.data.SavedSoundData
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Keeps the measurements in the local database. A load tells the listeners onSoundStarted, a change
 * onSoundUpdated; a failed call tells no one.
 */
class SoundDataManagerImpl(override val dao: SoundLocalDataSource) : SoundDataManager {

    val listeners: MutableSet<SoundSyncListener> = SoundCommands.newSet()

    /** The state of the cloud sync, shown by the account screen; null while none runs. */
    val state = MutableStateFlow<Any?>(null)

    override suspend fun load(): Result<List<SavedSoundData>> =
        runCatching { dao.getAll() }.onSuccess { listeners.forEach { it.onSoundStarted() } }

    override suspend fun refresh(): Result<List<SavedSoundData>>? = load()

    override suspend fun save(data: SavedSoundData): Result<Unit> = change { dao.insert(data) }

    override suspend fun delete(data: SavedSoundData): Result<Unit> = change { dao.delete(data.id) }

    override suspend fun deleteAll(): Result<Unit> = change { dao.deleteAll() }

    override suspend fun pendingCount(): Int = dao.pendingCount()

    private suspend fun change(block: suspend () -> Unit): Result<Unit> =
        runCatching { block() }.onSuccess { listeners.forEach { it.onSoundUpdated() } }
}
