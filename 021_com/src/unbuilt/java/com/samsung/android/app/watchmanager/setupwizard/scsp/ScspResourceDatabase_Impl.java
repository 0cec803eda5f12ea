/*
 * Implements the schema behind ScspResourceDatabase: it creates scsp_resource_info_table, checks
 * an existing table against the expected columns, tracks that one table for invalidation, and
 * lazily creates a single ScspResourceDao_Impl. createOpenHelper wraps the schema callbacks in an
 * m0_2 and hands them to the open-helper factory from config. clearAllTables empties the table. No
 * type converters or auto migrations are declared.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp;

import androidx.room.m0_2;
import androidx.room.o_2;

import d1.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class ScspResourceDatabase_Impl extends ScspResourceDatabase {
  private volatile ScspResourceDao _scspResourceDao;

  @Override
  protected h_2 createOpenHelper(final androidx.room.f_2 config) {
    final m0_2 _openCallback = new m0_2(config, new m0_2.b_2(1) {
      @Override
      public void createAllTables(final d1.g_2 db) {
        db.p("CREATE TABLE IF NOT EXISTS `scsp_resource_info_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_name` TEXT NOT NULL, `revision` INTEGER NOT NULL, `end_date` INTEGER NOT NULL, `tag` TEXT NOT NULL)");
        db.p("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity string written here matches the first of the two strings passed to m0_2
        // together with this callback.
        db.p("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a9774edc8488a4370632faddd715236d')");
      }

      @Override
      public void dropAllTables(final d1.g_2 db) {
        db.p("DROP TABLE IF EXISTS `scsp_resource_info_table`");
        // After the table is dropped, each registered callback is told through
        // onDestructiveMigration; a null mCallbacks skips the loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final d1.g_2 db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final d1.g_2 db) {
        // mDatabase is set and the invalidation tracker initialized before any registered onOpen
        // runs, so those callbacks see a ready database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final d1.g_2 db) {
        b1.b_2.a(db);
      }

      @Override
      public void onPostMigrate(final d1.g_2 db) {
      }

      @Override
      public m0_2.c_2 onValidateSchema(
          final d1.g_2 db) {
        // The expected shape is five columns matching the CREATE TABLE statement in
        // createAllTables, with no foreign keys and no indices.
        final HashMap<String, b1.e_2.a_2> _columnsScspResourceInfoTable = new HashMap<String, b1.e_2.a_2>(5);
        _columnsScspResourceInfoTable.put("id", new b1.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsScspResourceInfoTable.put("file_name", new b1.e_2.a_2("file_name", "TEXT", true, 0, null, 1));
        _columnsScspResourceInfoTable.put("revision", new b1.e_2.a_2("revision", "INTEGER", true, 0, null, 1));
        _columnsScspResourceInfoTable.put("end_date", new b1.e_2.a_2("end_date", "INTEGER", true, 0, null, 1));
        _columnsScspResourceInfoTable.put("tag", new b1.e_2.a_2("tag", "TEXT", true, 0, null, 1));
        final HashSet<b1.e_2.c_2> _foreignKeysScspResourceInfoTable = new HashSet<b1.e_2.c_2>(0);
        final HashSet<b1.e_2.e_3> _indicesScspResourceInfoTable = new HashSet<b1.e_2.e_3>(0);
        final b1.e_2 _infoScspResourceInfoTable = new b1.e_2("scsp_resource_info_table", _columnsScspResourceInfoTable, _foreignKeysScspResourceInfoTable, _indicesScspResourceInfoTable);
        final b1.e_2 _existingScspResourceInfoTable = b1.e_2.a(db, "scsp_resource_info_table");
        // On a mismatch the result carries false and a message listing the expected and found
        // descriptions; a match returns true with no message.
        if (!_infoScspResourceInfoTable.equals(_existingScspResourceInfoTable)) {
          return new m0_2.c_2(false, "scsp_resource_info_table(com.samsung.android.app.watchmanager.setupwizard.scsp.ScspResourceInfo).\n"
              + " Expected:\n" + _infoScspResourceInfoTable + "\n"
              + " Found:\n" + _existingScspResourceInfoTable);
        }
        return new m0_2.c_2(true, null);
      }
    }, "a9774edc8488a4370632faddd715236d", "664b82368958cac9482862c55aff9ada");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a).c(config.b).b(_openCallback).a();
    final h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected o_2 createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only scsp_resource_info_table is tracked; there are no shadow tables or views.
    return new o_2(this, _shadowTablesMap, _viewTables, "scsp_resource_info_table");
  }

  @Override
  public void clearAllTables() {
    // This check comes before the writable database is opened, so a main-thread call fails before
    // touching it.
    super.assertNotMainThread();
    final d1.g_2 _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.p("DELETE FROM `scsp_resource_info_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.Q("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.T()) {
        _db.p("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no converters, so the map holds one entry with an empty list.
    _typeConvertersMap.put(ScspResourceDao.class, ScspResourceDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<a1.a_2> getAutoMigrations(
      final Map<Class<Object>, Object> autoMigrationSpecs) {
    return Arrays.asList(new a1.a_2[0]);
  }

  @Override
  public ScspResourceDao scspResourceDao() {
    // The volatile field is read without a lock, and the null test is repeated inside
    // synchronized, so only one DAO is built per database object.
    if (_scspResourceDao != null) {
      return _scspResourceDao;
    } else {
      synchronized(this) {
        if(_scspResourceDao == null) {
          _scspResourceDao = new ScspResourceDao_Impl(this);
        }
        return _scspResourceDao;
      }
    }
  }
}
