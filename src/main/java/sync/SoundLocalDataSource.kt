package sync

import app.sound.data.SavedSoundData
import app.sound.data.toDSoundData
import app.sound.data.toSavedSoundData
import dao.SoundDao
import kotlinx.coroutines.runBlocking

/** The saved measurements in the Room database, as [SavedSoundData]. */
class SoundLocalDataSource(private val dao: SoundDao) {

    suspend fun getAll(): List<SavedSoundData> = dao.getAll().map { it.toSavedSoundData() }

    suspend fun insert(data: SavedSoundData) = dao.insert(data.toDSoundData())

    suspend fun delete(id: String) = dao.delete(id)

    suspend fun deleteAll() = dao.deleteAll()

    /** How many measurements are not yet in the cloud. */
    suspend fun pendingCount(): Int = dao.count(false)

    /** How many measurements are saved; it waits for the database. */
    fun count(): Int = runBlocking { dao.count(true) + dao.count(false) }
}
