/*
 * Implements the Room database for the sound measurements. Room calls createOpenHelper to get a
 * SQLite helper whose delegate creates, drops and checks the sound_measurements table. The
 * delegate also stores the identity hash in room_master_table and passes lifecycle events to the
 * registered callbacks, from the last to the first. The class also supplies the invalidation
 * tracker for that table and a way to clear all rows. It reports that there are no auto-migrations
 * and no type converters, and it builds the DAO lazily.
 */
package com.quanoria.android.apps.soundmeter.model.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import dao.SoundDao
import dao.SoundDao_Impl

/**
 * Room open helper for schema version 3, with a single table, sound_measurements.
 */
class SoundDatabase_Impl : SoundDatabase() {
  /**
   * The DAO is built on the first soundDao() call and then reused; Kotlin's default lazy is
   * synchronized, so concurrent first calls still produce one instance.
   */
  private val lazyDao = lazy { SoundDao_Impl(this) }

  override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
      config.sqliteOpenHelperFactory.create(
          SupportSQLiteOpenHelper.Configuration.builder(config.context)
              .name(config.name)
              .callback(
                  RoomOpenHelper(
                      config,
                      object : RoomOpenHelper.Delegate(3) {
                        // This runs only when the database file is new; IF NOT EXISTS keeps the
                        // statements harmless if a table is already there.
                        override fun createAllTables(db: SupportSQLiteDatabase) {
                          // The same table and index that SoundMigration.secondMigration creates.
                          db.execSQL("CREATE TABLE IF NOT EXISTS `sound_measurements` (`id` TEXT NOT NULL, `start_date` INTEGER NOT NULL, `runtime` INTEGER NOT NULL, `end_date` INTEGER NOT NULL, `average` REAL NOT NULL, `max` REAL NOT NULL, `min` REAL NOT NULL, `local_file_name` TEXT, `cloud_file_name` TEXT, `synced` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                          db.execSQL("CREATE INDEX IF NOT EXISTS `index_sound_measurements_id` ON `sound_measurements` (`id`)")
                          // room_master_table keeps a single row with id 42 holding the identity
                          // hash. On later opens, RoomOpenHelper compares that row with the hash
                          // passed at the end of the constructor to detect a schema mismatch.
                          db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                          db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '937be4655fb7b185b15bf7846ec3e8f2')")
                        }

                        // Used for a destructive migration; after the table is gone, each
                        // callback's onDestructiveMigration runs, from the last registered to the
                        // first.
                        override fun dropAllTables(db: SupportSQLiteDatabase) {
                          db.execSQL("DROP TABLE IF EXISTS `sound_measurements`")
                          val callbacks = mCallbacks
                          if (callbacks != null) {
                            for (i in callbacks.size - 1 downTo 0) {
                              callbacks.get(i).onDestructiveMigration(db)
                            }
                          }
                        }

                        override fun onCreate(db: SupportSQLiteDatabase) {
                          val callbacks = mCallbacks
                          if (callbacks != null) {
                            for (i in callbacks.size - 1 downTo 0) {
                              callbacks.get(i).onCreate(db)
                            }
                          }
                        }

                        // mDatabase is set first, and the invalidation tracker is set up on this
                        // connection, before any callback's onOpen runs, so callbacks already see
                        // a usable database.
                        override fun onOpen(db: SupportSQLiteDatabase) {
                          mDatabase = db
                          internalInitInvalidationTracker(db)
                          val callbacks = mCallbacks
                          if (callbacks != null) {
                            for (i in callbacks.size - 1 downTo 0) {
                              callbacks.get(i).onOpen(db)
                            }
                          }
                        }

                        // Removes Room's FTS sync triggers before any migration step runs.
                        override fun onPreMigrate(db: SupportSQLiteDatabase) {
                          dropFtsSyncTriggers(db)
                        }

                        override fun onPostMigrate(db: SupportSQLiteDatabase) {
                        }

                        // Builds the expected shape of sound_measurements and compares it with
                        // what TableInfo.read finds in the file; a false result makes opening the
                        // database fail with the message built below.
                        override fun onValidateSchema(db: SupportSQLiteDatabase):
                            RoomOpenHelper.ValidationResult {
                          // Primary key position 1 for id and 0 for the rest; only the two file
                          // names may be null.
                          val _columnsSoundMeasurements: HashMap<String, TableInfo.Column> =
                              HashMap<String, TableInfo.Column>(10)
                          // Column arguments are name, type affinity, not-null flag, primary-key
                          // position and default value; for example, id is TEXT, not null, key
                          // position 1 and has no default.
                          _columnsSoundMeasurements.put("id", TableInfo.Column("id", "TEXT", true, 1,
                              null, TableInfo.CREATED_FROM_ENTITY))
                          _columnsSoundMeasurements.put("start_date", TableInfo.Column("start_date",
                              "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                          _columnsSoundMeasurements.put("runtime", TableInfo.Column("runtime",
                              "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                          _columnsSoundMeasurements.put("end_date", TableInfo.Column("end_date",
                              "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                          _columnsSoundMeasurements.put("average", TableInfo.Column("average", "REAL",
                              true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                          _columnsSoundMeasurements.put("max", TableInfo.Column("max", "REAL", true, 0,
                              null, TableInfo.CREATED_FROM_ENTITY))
                          _columnsSoundMeasurements.put("min", TableInfo.Column("min", "REAL", true, 0,
                              null, TableInfo.CREATED_FROM_ENTITY))
                          _columnsSoundMeasurements.put("local_file_name", TableInfo.Column(
                              "local_file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                          _columnsSoundMeasurements.put("cloud_file_name", TableInfo.Column(
                              "cloud_file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                          _columnsSoundMeasurements.put("synced", TableInfo.Column("synced", "INTEGER",
                              true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                          // The expected table has no foreign keys, so an existing table that has
                          // any will fail the comparison.
                          val _foreignKeysSoundMeasurements: HashSet<TableInfo.ForeignKey> =
                              HashSet<TableInfo.ForeignKey>(0)
                          // Room compares index_* names as equal, so the migrated
                          // index_sound_measurements_id2 matches this one.
                          val _indicesSoundMeasurements: HashSet<TableInfo.Index> =
                              HashSet<TableInfo.Index>(1)
                          // The expected index is a non-unique index on id alone, in ascending
                          // order.
                          _indicesSoundMeasurements.add(TableInfo.Index("index_sound_measurements_id",
                              false, listOf("id"), listOf("ASC")))
                          val _infoSoundMeasurements: TableInfo = TableInfo("sound_measurements",
                              _columnsSoundMeasurements, _foreignKeysSoundMeasurements,
                              _indicesSoundMeasurements)
                          val _existingSoundMeasurements: TableInfo =
                              TableInfo.read(db, "sound_measurements")
                          // Equality covers columns, foreign keys and indices together. For
                          // example, if local_file_name were NOT NULL in the file, its not-null
                          // flag would differ and validation would return false.
                          if (! _infoSoundMeasurements.equals(_existingSoundMeasurements)) {
                            // The message names the table and entity, then prints the expected and
                            // the found TableInfo so the difference can be read side by side.
                            return RoomOpenHelper.ValidationResult(false,
                                "sound_measurements(app.sound.data.DSoundData).\n"
                                    + " Expected:\n" + _infoSoundMeasurements + "\n" + " Found:\n" +
                                    _existingSoundMeasurements)
                          }
                          return RoomOpenHelper.ValidationResult(true, null)
                        }
                      },
                      "937be4655fb7b185b15bf7846ec3e8f2", "5d0c6b1f3e8a4c27b9e1f0a2d4c6e8b1")
          ).build())

  /**
   * No view-to-table mapping and no shadow tables; only sound_measurements is tracked for change
   * notifications.
   */
  override fun createInvalidationTracker(): InvalidationTracker =
      InvalidationTracker(this, HashMap<String, String>(0), HashMap<String, Set<String>>(0),
          "sound_measurements")

  /**
   * assertNotMainThread throws if this is called on the main thread.
   */
  override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // The delete runs inside a Room transaction, so either every row is removed or none is.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `sound_measurements`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // After the transaction ends, a full WAL checkpoint writes the deletion into the main file.
      // VACUUM then shrinks the file, but only when no outer transaction is still open, because
      // VACUUM cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Returns an empty list, so only migrations given in the configuration can move the schema
   * between versions.
   */
  override fun getAutoMigrations(
      autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>
  ): List<Migration> {
    val _autoMigrations: MutableList<Migration> = ArrayList()
    return _autoMigrations
  }

  override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecs: MutableSet<Class<out AutoMigrationSpec>> =
        HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecs
  }

  /**
   * Records that SoundDao needs no type converters.
   */
  override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap<Class<*>,
        List<Class<*>>>()
    _typeConvertersMap.put(SoundDao::class.java, emptyList())
    return _typeConvertersMap
  }

  override fun soundDao(): SoundDao = lazyDao.value
}
