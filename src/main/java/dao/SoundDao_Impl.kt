/*
 * Runs SoundDao's queries against the Room database. Writes go through CoroutinesRoom.execute in a
 * transaction context, and each wraps its statement in beginTransaction, setTransactionSuccessful
 * and endTransaction, so a throw rolls the write back. Reads acquire a RoomSQLiteQuery, bind its
 * arguments and run with a cancellation signal. They then close the cursor and release the query
 * in a finally block. Shared statements are compiled once and lent out per call, and each acquire
 * is paired with a release.
 */
package dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.sound.data.DSoundData
import java.util.concurrent.Callable

/**
 * Room's implementation of [SoundDao], written out by hand in the form Room 2.6.1 generates.
 */
class SoundDao_Impl(private val __db: RoomDatabase) : SoundDao {

  private val __insertionAdapterOfDSoundData: EntityInsertionAdapter<DSoundData> =
      object : EntityInsertionAdapter<DSoundData>(__db) {
        // INSERT OR REPLACE makes a row whose id already exists get replaced, which matches the
        // DAO's REPLACE strategy.
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `sound_measurements` (`id`,`start_date`,`runtime`,`end_date`,`average`,`max`,`min`,`local_file_name`,`cloud_file_name`,`synced`) VALUES (?,?,?,?,?,?,?,?,?,?)"

        // Bind indices are 1-based and follow the column order in createQuery, so a change to
        // either needs the same change in the other.
        override fun bind(statement: SupportSQLiteStatement, entity: DSoundData) {
          statement.bindString(1, entity.id)
          statement.bindLong(2, entity.startDate)
          statement.bindLong(3, entity.runtime)
          statement.bindLong(4, entity.endDate)
          statement.bindDouble(5, entity.average)
          statement.bindDouble(6, entity.max)
          statement.bindDouble(7, entity.min)
          val _localFileName = entity.localFileName
          // A null file name is stored as SQL NULL, and getAll reads it back as null through
          // isNull.
          if (_localFileName == null) statement.bindNull(8) else statement.bindString(8, _localFileName)
          val _cloudFileName = entity.cloudFileName
          if (_cloudFileName == null) statement.bindNull(9) else statement.bindString(9, _cloudFileName)
          // The Boolean is stored as 1 or 0; getAll turns any nonzero value back into true.
          statement.bindLong(10, if (entity.synced) 1L else 0L)
        }
      }

  /**
   * acquire hands out this compiled statement, and release returns it for the next call.
   */
  private val __preparedStmtOfDelete: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    override fun createQuery(): String = "DELETE FROM sound_measurements WHERE id = ?"
  }

  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    override fun createQuery(): String = "DELETE FROM sound_measurements"
  }

  override suspend fun insert(data: DSoundData): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
        override fun call() {
          __db.beginTransaction()
          try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the write back.
            __insertionAdapterOfDSoundData.insert(data)
            __db.setTransactionSuccessful()
          } finally {
            __db.endTransaction()
          }
        }
      })

  override suspend fun delete(id: String): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
        override fun call() {
          // The statement is bound before the try, and its release sits in the outer finally, so
          // it is returned even when the update fails.
          val _stmt: SupportSQLiteStatement = __preparedStmtOfDelete.acquire()
          _stmt.bindString(1, id)
          try {
            __db.beginTransaction()
            try {
              // An id with no matching row deletes nothing and does not throw.
              _stmt.executeUpdateDelete()
              __db.setTransactionSuccessful()
            } finally {
              __db.endTransaction()
            }
          } finally {
            // After release, this call must not touch _stmt again.
            __preparedStmtOfDelete.release(_stmt)
          }
        }
      })

  override suspend fun deleteAll(): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
        override fun call() {
          val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
          try {
            __db.beginTransaction()
            try {
              // This removes every row, and the transaction makes the removal all or nothing.
              _stmt.executeUpdateDelete()
              __db.setTransactionSuccessful()
            } finally {
              __db.endTransaction()
            }
          } finally {
            __preparedStmtOfDeleteAll.release(_stmt)
          }
        }
      })

  override suspend fun getAll(): List<DSoundData> {
    val _sql = "SELECT * FROM sound_measurements"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal = createCancellationSignal()
    // The second argument is false, so the read runs outside a write transaction, and the signal
    // lets coroutine cancellation stop the query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,
        object : Callable<List<DSoundData>> {
          override fun call(): List<DSoundData> {
            val _cursor: Cursor = query(__db, _statement, false, null)
            try {
              // Looking a column up by name throws when the table lacks it, for example after a
              // schema mismatch.
              val _cursorIndexOfId = getColumnIndexOrThrow(_cursor, "id")
              val _cursorIndexOfStartDate = getColumnIndexOrThrow(_cursor, "start_date")
              val _cursorIndexOfRuntime = getColumnIndexOrThrow(_cursor, "runtime")
              val _cursorIndexOfEndDate = getColumnIndexOrThrow(_cursor, "end_date")
              val _cursorIndexOfAverage = getColumnIndexOrThrow(_cursor, "average")
              val _cursorIndexOfMax = getColumnIndexOrThrow(_cursor, "max")
              val _cursorIndexOfMin = getColumnIndexOrThrow(_cursor, "min")
              val _cursorIndexOfLocalFileName = getColumnIndexOrThrow(_cursor, "local_file_name")
              val _cursorIndexOfCloudFileName = getColumnIndexOrThrow(_cursor, "cloud_file_name")
              val _cursorIndexOfSynced = getColumnIndexOrThrow(_cursor, "synced")
              // The list is sized to the row count; an empty table returns an empty list.
              val _result: MutableList<DSoundData> = ArrayList(_cursor.count)
              while (_cursor.moveToNext()) {
                _result.add(DSoundData(
                    _cursor.getString(_cursorIndexOfId),
                    _cursor.getLong(_cursorIndexOfStartDate),
                    _cursor.getLong(_cursorIndexOfRuntime),
                    _cursor.getLong(_cursorIndexOfEndDate),
                    _cursor.getDouble(_cursorIndexOfAverage),
                    _cursor.getDouble(_cursorIndexOfMax),
                    _cursor.getDouble(_cursorIndexOfMin),
                    if (_cursor.isNull(_cursorIndexOfLocalFileName)) null else _cursor.getString(_cursorIndexOfLocalFileName),
                    if (_cursor.isNull(_cursorIndexOfCloudFileName)) null else _cursor.getString(_cursorIndexOfCloudFileName),
                    _cursor.getInt(_cursorIndexOfSynced) != 0))
              }
              return _result
            } finally {
              _cursor.close()
              _statement.release()
            }
          }
        })
  }

  override suspend fun count(synced: Boolean): Int {
    val _sql = "SELECT COUNT(*) FROM sound_measurements WHERE synced = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    // Binds the flag as 1 or 0 to match how insert stores it, so count(false) counts the rows
    // stored with 0.
    _statement.bindLong(1, if (synced) 1L else 0L)
    val _cancellationSignal = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,
        object : Callable<Int> {
          override fun call(): Int {
            val _cursor: Cursor = query(__db, _statement, false, null)
            try {
              // COUNT(*) returns one row; the fallback gives 0 if the cursor has none.
              return if (_cursor.moveToFirst()) _cursor.getInt(0) else 0
            } finally {
              _cursor.close()
              _statement.release()
            }
          }
        })
  }
}
