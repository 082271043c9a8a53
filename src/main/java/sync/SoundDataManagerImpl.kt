package sync

import app.impact.SoundCommands
import app.sound.data.SavedSoundData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import app.lifecycle.AppLifecycleTracker
import com.quanoria.android.apps.soundmeter.R
import loading.LoadingState

/**
 * Keeps the measurements in the local database. A load tells the listeners onSoundStarted, a change
 * onSoundUpdated; a failed call tells no one.
 */
class SoundDataManagerImpl(override val dao: SoundLocalDataSource) : SoundDataManager {

    val listeners: MutableSet<SoundSyncListener> = SoundCommands.newSet()

    /** The state of the cloud sync, shown by the account screen; null while none runs. */
    val state = MutableStateFlow<Any?>(null)

    /** The cloud sync; it also keeps the deletions that the next sync sends. */
    val syncHelper = SoundSyncHelper(dao)

    override suspend fun load(): Result<List<SavedSoundData>> =
        runCatching { dao.getAll() }.onSuccess { listeners.forEach { it.onSoundStarted() } }

    /**
     * The history's pull to refresh: signed in, a cloud sync, then the measurements loaded again;
     * signed out, only the load, and null (nothing to report).
     */
    override suspend fun refresh(): Result<List<SavedSoundData>>? {
        val synced = syncData() ?: return null.also { load() }
        return synced.fold({ load() }, { Result.failure(it) })
    }

    override suspend fun save(data: SavedSoundData): Result<Unit> = change { dao.insert(data) }

    override suspend fun delete(data: SavedSoundData): Result<Unit> = change {
        dao.delete(data.id)
        syncHelper.forget(data)
    }

    override suspend fun deleteAll(): Result<Unit> = change {
        val all = dao.getAll()
        dao.deleteAll()
        all.forEach { syncHelper.forget(it) }
    }

    /**
     * A sync tells the listeners onSoundUpdated, as the measurements may have changed; a cancelled
     * one tells no one, so that the sync manager does not start it again.
     */
    override suspend fun syncData(): Result<*>? = syncHelper.sync { done, total ->
        state.value = LoadingState(AppLifecycleTracker.instance?.localizedContext?.getString(R.string.sync_progress, done, total) ?: "")
    }.also {
        state.value = null
        if (it != null && it.exceptionOrNull() !is CancellationException) listeners.forEach { listener -> listener.onSoundUpdated() }
    }

    override suspend fun pendingCount(): Int = dao.pendingCount()

    private suspend fun change(block: suspend () -> Unit): Result<Unit> =
        runCatching { block() }.onSuccess { listeners.forEach { it.onSoundUpdated() } }
}
