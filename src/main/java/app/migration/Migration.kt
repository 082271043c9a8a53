/*
 * Runs each Room migration step inside one transaction. Subclasses supply migrateTables, and
 * migrate clears tmp_table, runs the subclass step and clears tmp_table again. It commits only if
 * all three steps succeed. The outcome is logged with its version range, so a failure leaves the
 * transaction uncommitted before the exception propagates.
 */
package app.migration

import androidx.room.migration.Migration as RoomMigration
import androidx.sqlite.db.SupportSQLiteDatabase as SqliteDatabase
import logging.Logger

abstract class Migration(startVersion: Int, endVersion: Int) : RoomMigration(
    startVersion,
    endVersion
) {

    /**
     * Runs inside the open transaction with tmp_table already dropped; it may leave tmp_table
     * behind, since migrate drops it afterward.
     */
    abstract fun migrateTables(db: SqliteDatabase)

    /**
     * Marked final so subclasses cannot skip the transaction and logging.
     */
    final override fun migrate(db: SqliteDatabase) {
        db.beginTransaction()
        // The temporary table is dropped before and after the copy
        runCatching {
            db.execSQL("DROP TABLE IF EXISTS tmp_table")
            migrateTables(db)
            db.execSQL("DROP TABLE IF EXISTS tmp_table")
        }.let { result ->
            if (result.isSuccess) db.setTransactionSuccessful() else Unit
            db.endTransaction()
            val versions = "$startVersion-$endVersion"
            when (result.isSuccess) {
                true -> Logger.instance.info("halo_sound_meter", "Migration Success $versions")
                else -> Logger.instance.error("halo_sound_meter", "Migration Error $versions, ${result.exceptionOrNull()}")
            }
            // The failure is logged and rethrown only after endTransaction() ends the transaction.
            result.exceptionOrNull()?.let { throw it }
        }
    }
}
