/*
 * Defines the two schema steps of the sound_measurements table, choosing the step body by variant
 * rather than by subclass. Each step renames the current table to tmp_table and creates the new
 * table and its index. It then copies rows across one at a time through a cursor. The parent
 * Migration drops tmp_table afterward and commits.
 */
package app.migration

import androidx.sqlite.db.SupportSQLiteDatabase as SqliteDatabase
import java.util.UUID

class SoundMigration(
    startVersion: Int,
    endVersion: Int,
    val variant: Int,
) : Migration(startVersion, endVersion) {

    companion object {
        @JvmField
        val firstMigration = SoundMigration(1, 2, 0)

        /**
         * Version 2 to 3 with variant 1, which falls into the else branch.
         */
        @JvmField
        val secondMigration = SoundMigration(2, 3, 1)
    }

    override fun migrateTables(db: SqliteDatabase) {
        when (variant) {
            0 -> {
                // Renaming keeps the old rows readable while the new table takes over the original
                // name.
                db.execSQL("ALTER TABLE `sound_measurements` RENAME TO `tmp_table`")
                db.execSQL("CREATE TABLE IF NOT EXISTS `sound_measurements` (`id` TEXT NOT NULL, `startDate` INTEGER NOT NULL, `runtime` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `average` REAL NOT NULL, `max` REAL NOT NULL, `min` REAL NOT NULL, `fileName` TEXT NOT NULL, PRIMARY KEY(`id`))")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_sound_measurements_id` ON `sound_measurements` (`id`)")
                // This loop has no per-row guard, so a missing column or bad row aborts the whole
                // step and the parent rolls back.
                db.query("SELECT * FROM `tmp_table`").use { cursor ->
                    while (cursor.moveToNext()) {
                        // No id is read from the old rows, so every copied row gets a fresh random
                        // UUID.
                        val id = UUID.randomUUID().toString()
                        val startDate = cursor.getLong(cursor.getColumnIndexOrThrow("date"))
                        val runtime = cursor.getLong(cursor.getColumnIndexOrThrow("runtime"))
                        // Derived from start and runtime, so for example startDate 1000 with
                        // runtime 250 gives endDate 1250.
                        val endDate = startDate + runtime
                        val average = cursor.getDouble(cursor.getColumnIndexOrThrow("average"))
                        val max = cursor.getDouble(cursor.getColumnIndexOrThrow("max"))
                        val min = cursor.getDouble(cursor.getColumnIndexOrThrow("min"))
                        // The old file_name column becomes fileName in the new schema.
                        val fileName = cursor.getString(cursor.getColumnIndexOrThrow("file_name"))
                        db.execSQL(
                            "INSERT INTO `sound_measurements` (`id`, `startDate`, `runtime`, `endDate`, `average`, `max`, `min`, `fileName`) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                            arrayOf<Any?>(id, startDate, runtime, endDate, average, max, min, fileName),
                        )
                    }
                }
            }

            else -> {
                db.execSQL("ALTER TABLE `sound_measurements` RENAME TO `tmp_table`")
                db.execSQL("CREATE TABLE IF NOT EXISTS `sound_measurements` (`id` TEXT NOT NULL, `start_date` INTEGER NOT NULL, `runtime` INTEGER NOT NULL, `end_date` INTEGER NOT NULL, `average` REAL NOT NULL, `max` REAL NOT NULL, `min` REAL NOT NULL, `local_file_name` TEXT, `cloud_file_name` TEXT, `synced` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // Uses a different index name from the first step's index on the same column.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_sound_measurements_id2` ON `sound_measurements` (`id`)")
                db.query("SELECT * FROM `tmp_table`").use { cursor ->
                    // Rows that fail to copy are skipped
                    while (cursor.moveToNext()) runCatching {
                        val id = cursor.getString(cursor.getColumnIndexOrThrow("id"))
                        val startDate = cursor.getLong(cursor.getColumnIndexOrThrow("startDate"))
                        val runtime = cursor.getLong(cursor.getColumnIndexOrThrow("runtime"))
                        val endDate = cursor.getLong(cursor.getColumnIndexOrThrow("endDate"))
                        val average = cursor.getDouble(cursor.getColumnIndexOrThrow("average"))
                        val max = cursor.getDouble(cursor.getColumnIndexOrThrow("max"))
                        val min = cursor.getDouble(cursor.getColumnIndexOrThrow("min"))
                        val fileName = cursor.getString(cursor.getColumnIndexOrThrow("fileName"))
                        // Columns move to snake_case names, fileName becomes local_file_name, and
                        // every copied row starts with a null cloud_file_name and synced set to 0.
                        db.execSQL(
                            "INSERT INTO `sound_measurements` (`id`, `start_date`, `runtime`, `end_date`, `average`, `max`, `min`, `local_file_name`, `cloud_file_name`, `synced`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                            arrayOf<Any?>(id, startDate, runtime, endDate, average, max, min, fileName, null, 0),
                        )
                    }
                }
            }
        }
    }
}
