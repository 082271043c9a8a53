package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.sound.data.DSoundData

/** The saved measurements, table sound_measurements (schema version 3). */
@Dao
interface SoundDao {

    @Query("SELECT * FROM sound_measurements")
    suspend fun getAll(): List<DSoundData>

    /** A row with the same id is replaced. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(data: DSoundData)

    @Query("DELETE FROM sound_measurements WHERE id = :id")
    suspend fun delete(id: String)

    @Query("DELETE FROM sound_measurements")
    suspend fun deleteAll()

    @Query("SELECT COUNT(*) FROM sound_measurements WHERE synced = :synced")
    suspend fun count(synced: Boolean): Int
}
