/*
 * Builds the sound measurements database on the g1 and j1 base classes. d builds the open helper,
 * whose callback creates, drops, checks and opens the one sound_measurements table. c and e
 * describe the tracked table and the type converters, and getSoundDao hands out a lazily created
 * SoundDao_Impl. The CREATE statement in a and the column map in g must describe the same schema,
 * or g reports a mismatch.
 */
package com.quanoria.android.apps.soundmeter.database;

import android.content.Context;

import dao.SoundDao;
import dao.SoundDao_Impl;

import g1.d0_2;
import g1.e0_2;
import g1.q_2;
import g1.x_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DDatabase_Impl extends DDatabase {
  /**
   * volatile lets threads that read it outside the lock in getSoundDao see a DAO that another
   * thread has already stored.
   */
  public volatile SoundDao _soundDao;

  @Override
  public j1.c_2 d(q_2 configuration) {
    // The first string passed after the callback equals the identity hash that a writes into
    // room_master_table.
    final e0_2 _openCallback = new e0_2(configuration, new e0_2.a_2(1) {
      @Override
      public void a(j1.b_2 _db) {
        // The master row uses a fixed id with INSERT OR REPLACE, so running a again still leaves
        // one row.
        _db.C("CREATE TABLE IF NOT EXISTS `sound_measurements` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `date` INTEGER NOT NULL, `runtime` INTEGER NOT NULL, `average` REAL NOT NULL, `min` REAL NOT NULL, `max` REAL NOT NULL, `file_name` TEXT NOT NULL)");
        _db.C("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.C("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'eae8550370543ca3a1d4f438037d58f9')");
      }

      @Override
      public void b(j1.b_2 _db) {
        // Dropping the table discards every stored measurement.
        _db.C("DROP TABLE IF EXISTS `sound_measurements`");
        List<d0_2.b_2> _callbacks = DDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            DDatabase_Impl.this.h.get(_i).getClass();
          }
        }
      }

      @Override
      public void c(j1.b_2 _db) {
        List<d0_2.b_2> _callbacks = DDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            DDatabase_Impl.this.h.get(_i).getClass();
          }
        }
      }

      @Override
      public void d(j1.b_2 _db) {
        // The opened database is kept in a_5 and passed to i before any registered callback's a
        // runs on it.
        DDatabase_Impl.this.a_5 = _db;
        DDatabase_Impl.this.i(_db);
        List<d0_2.b_2> _callbacks = DDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            DDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void e(j1.b_2 _db) {
      }

      @Override
      public void f(j1.b_2 _db) {
        i1.c_2.a(_db);
      }

      @Override
      public e0_2.b_2 g(j1.b_2 _db) {
        // Each entry gives the name, the SQL type, a not-null flag and the primary key position.
        // Only id has position 1, and name is the one entry with the flag false, matching its TEXT
        // column without NOT NULL.
        final HashMap<String, i1.d_2.a_2> _columnsSoundMeasurements = new HashMap<String, i1.d_2.a_2>(8);
        _columnsSoundMeasurements.put("id", new i1.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsSoundMeasurements.put("name", new i1.d_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsSoundMeasurements.put("date", new i1.d_2.a_2("date", "INTEGER", true, 0, null, 1));
        _columnsSoundMeasurements.put("runtime", new i1.d_2.a_2("runtime", "INTEGER", true, 0, null, 1));
        _columnsSoundMeasurements.put("average", new i1.d_2.a_2("average", "REAL", true, 0, null, 1));
        _columnsSoundMeasurements.put("min", new i1.d_2.a_2("min", "REAL", true, 0, null, 1));
        _columnsSoundMeasurements.put("max", new i1.d_2.a_2("max", "REAL", true, 0, null, 1));
        _columnsSoundMeasurements.put("file_name", new i1.d_2.a_2("file_name", "TEXT", true, 0, null, 1));
        final HashSet<i1.d_2.b_2> _foreignKeysSoundMeasurements = new HashSet<i1.d_2.b_2>(0);
        final HashSet<i1.d_2.d_3> _indicesSoundMeasurements = new HashSet<i1.d_2.d_3>(0);
        final i1.d_2 _infoSoundMeasurements = new i1.d_2("sound_measurements", _columnsSoundMeasurements, _foreignKeysSoundMeasurements, _indicesSoundMeasurements);
        final i1.d_2 _existingSoundMeasurements = i1.d_2.a(_db, "sound_measurements");
        // The expected table is compared with the one read from the open database. Any difference,
        // such as a missing file_name column, returns false with both descriptions in the message.
        if (!_infoSoundMeasurements.equals(_existingSoundMeasurements)) {
          return new e0_2.b_2(false, "sound_measurements(com.quanoria.android.apps.soundmeter.database.DData).\n"
                  + " Expected:\n" + _infoSoundMeasurements + "\n"
                  + " Found:\n" + _existingSoundMeasurements);
        }
        return new e0_2.b_2(true, null);
      }
    }, "eae8550370543ca3a1d4f438037d58f9", "2b226df7f6abd50562470aa372948ab7");
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // A configuration without a context stops here with IllegalArgumentException before any helper
    // is built.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final j1.c_2.b_2 _sqliteConfig = new j1.c_2.b_2(_context, _name, _openCallback, false);
    final j1.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public x_2 c() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new x_2(this, _shadowTablesMap, _viewTables, "sound_measurements");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> e() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // SoundDao is listed with an empty list, so it uses no type converters.
    _typeConvertersMap.put(SoundDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public SoundDao getSoundDao() {
    // The unlocked read returns an existing DAO without locking, and the second check under the
    // lock stops two threads from each creating one.
    if (_soundDao != null) {
      return _soundDao;
    } else {
      synchronized(this) {
        if(_soundDao == null) {
          _soundDao = new SoundDao_Impl(this);
        }
        return _soundDao;
      }
    }
  }
}
