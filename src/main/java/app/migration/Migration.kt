package app.migration

import app.room.RoomMigration
import app.sqlite.SqliteDatabase
import logging.Logger

abstract class Migration(startVersion: Int, endVersion: Int) : RoomMigration(
    startVersion,
    endVersion
) {

    abstract fun migrateTables(db: SqliteDatabase)

    /**
     * Subclasses only supply migrateTables. All steps share one transaction, which is marked
     * successful only if nothing threw.
     */
    final override fun migrate(db: SqliteDatabase) {
        db.begin()
        // The temporary table is dropped before and after the copy
        runCatching {
            // A leftover tmp_table would make the rename in migrateTables fail.
            db.execute("DROP TABLE IF EXISTS tmp_table")
            migrateTables(db)
            db.execute("DROP TABLE IF EXISTS tmp_table")
        }.let { result ->
            if (result.isSuccess) db.success() else Unit
            db.finish()
            val versions = "$startVersion-$endVersion"
            when (result.isSuccess) {
                true -> Logger.instance.info("halo_sound_meter", "Migration Success $versions")
                else -> Logger.instance.error("halo_sound_meter", "Migration Error $versions, ${result.exceptionOrNull()}")
            }
            // The failure is logged and rethrown only after finish() ends the transaction.
            result.exceptionOrNull()?.let { throw it }
        }
    }
}
