package app.migration

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import app.sound.data.DSoundData
import com.quanoria.android.apps.soundmeter.model.database.SoundDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Builds a version 1 sound_meter_db by hand with raw SQLite, opens it through Room with both
 * SoundMigration steps, and reads every row back through the DAO. The asserts fix how an old row
 * maps into DSoundData. The date becomes the start date, the runtime is kept, the end date is
 * start plus runtime, min and max swap places, and the last two fields come out null and false for
 * both rows, named or not.
 */
@RunWith(RobolectricTestRunner::class)
class SoundMigrationTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun versionOneRowsSurviveBothMigrations() {
        // This is the file Room opens below under the same name.
        val file = context.getDatabasePath("sound_meter_db")
        file.parentFile?.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            // The version 1 table, as DDatabase_Impl creates it.
            db.execSQL("CREATE TABLE IF NOT EXISTS `sound_measurements` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `date` INTEGER NOT NULL, `runtime` INTEGER NOT NULL, `average` REAL NOT NULL, `min` REAL NOT NULL, `max` REAL NOT NULL, `file_name` TEXT NOT NULL)")
            val insert = "INSERT INTO sound_measurements (name, date, runtime, average, min, max, file_name) VALUES (?, ?, ?, ?, ?, ?, ?)"
            db.execSQL(insert, arrayOf<Any?>("first", 1000L, 500L, 50.5, 40.0, 60.0, "a.snd"))
            db.execSQL(insert, arrayOf<Any?>(null, 5000L, 2000L, 70.0, 65.0, 80.0, "b.snd"))
            // Version 1 makes Room apply both migrations in order when the database is first
            // opened.
            db.version = 1
        }

        val database = Room.databaseBuilder(context, SoundDatabase::class.java, "sound_meter_db")
            .addMigrations(SoundMigration.firstMigration, SoundMigration.secondMigration)
            .build()
        // Sorting by start date puts the 1000 row first, whatever order the DAO returns.
        val rows = runBlocking { database.soundDao().getAll() }.sortedBy { it.startDate }
        database.close()

        // Each row got a new id, an end date of start + runtime, and waits for the cloud.
        assertEquals(2, rows.map { it.id }.toSet().size)
        assertEquals(
            listOf(
                DSoundData(rows[0].id, 1000L, 500L, 1500L, 50.5, 60.0, 40.0, "a.snd", null, false),
                DSoundData(rows[1].id, 5000L, 2000L, 7000L, 70.0, 80.0, 65.0, "b.snd", null, false),
            ),
            rows
        )
    }
}
