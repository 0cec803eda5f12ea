/*
 * Supplies the concrete database behind ScspResourceDatabase. createOpenHelper defines how the
 * single table is created, dropped, opened and checked against the expected schema.
 * createInvalidationTracker watches that table, clearAllTables empties it, and scspResourceDao
 * lazily creates one shared ScspResourceDao_Impl bound to this database. The SQL open helper is
 * assembled from the configuration passed in, with the callback object as its open callback.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.resource;

import androidx.room.f_2;
import androidx.room.o_2;
import androidx.room.w_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import s1.e_2;

import v1.j_2;
import v1.k_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ScspResourceDatabase_Impl extends ScspResourceDatabase {
  private volatile ScspResourceDao _scspResourceDao;

  @Override
  public k_2 createOpenHelper(f_2 config) {
    final w_2 _openCallback = new w_2(config, new w_2.b_2(1) {
      @Override
      public void createAllTables(j_2 _db) {
        // id is an AUTOINCREMENT primary key and every other column is NOT NULL. The literal
        // stored in room_master_table row 42 is the same as the first of the two strings passed
        // with the callback below.
        _db.n("CREATE TABLE IF NOT EXISTS `scsp_resource_info_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_name` TEXT NOT NULL, `revision` INTEGER NOT NULL, `end_date` INTEGER NOT NULL, `tag` TEXT NOT NULL)");
        _db.n("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.n("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a9774edc8488a4370632faddd715236d')");
      }

      @Override
      public void dropAllTables(j_2 _db) {
        // After the table is dropped, every registered callback is told of the destructive
        // migration; a null callback list is skipped.
        _db.n("DROP TABLE IF EXISTS `scsp_resource_info_table`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(j_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(j_2 _db) {
        // mDatabase is set and invalidation tracking is initialised before the callbacks run, so
        // the callbacks see an opened, tracked database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(j_2 _db) {
        s1.b_2.a(_db);
      }

      @Override
      public void onPostMigrate(j_2 _db) {
      }

      @Override
      public w_2.c_2 onValidateSchema(j_2 _db) {
        // The expected table has these five columns and no foreign keys or indices. It is compared
        // with the description read from the open database, and any difference returns false with
        // both descriptions in the message.
        final HashMap<String, e_2.a_2> _columnsScspResourceInfoTable = new HashMap<String, e_2.a_2>(5);
        _columnsScspResourceInfoTable.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsScspResourceInfoTable.put("file_name", new e_2.a_2("file_name", "TEXT", true, 0, null, 1));
        _columnsScspResourceInfoTable.put("revision", new e_2.a_2("revision", "INTEGER", true, 0, null, 1));
        _columnsScspResourceInfoTable.put("end_date", new e_2.a_2("end_date", "INTEGER", true, 0, null, 1));
        _columnsScspResourceInfoTable.put("tag", new e_2.a_2("tag", "TEXT", true, 0, null, 1));
        final HashSet<e_2.b_2> _foreignKeysScspResourceInfoTable = new HashSet<e_2.b_2>(0);
        final HashSet<e_2.d_2> _indicesScspResourceInfoTable = new HashSet<e_2.d_2>(0);
        final e_2 _infoScspResourceInfoTable = new e_2("scsp_resource_info_table", _columnsScspResourceInfoTable, _foreignKeysScspResourceInfoTable, _indicesScspResourceInfoTable);
        final e_2 _existingScspResourceInfoTable = e_2.a(_db, "scsp_resource_info_table");
        if (! _infoScspResourceInfoTable.equals(_existingScspResourceInfoTable)) {
          return new w_2.c_2(false, "scsp_resource_info_table(com.samsung.android.app.watchmanager.setupwizard.scsp.resource.ScspResourceInfo).\n"
                  + " Expected:\n" + _infoScspResourceInfoTable + "\n"
                  + " Found:\n" + _existingScspResourceInfoTable);
        }
        return new w_2.c_2(true, null);
      }
    }, "a9774edc8488a4370632faddd715236d", "664b82368958cac9482862c55aff9ada");
    final k_2.b_2 _sqliteConfig = k_2.b_2.a(config.a)
        .d(config.b)
        .c(_openCallback)
        .b();
    final k_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public o_2 createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only scsp_resource_info_table is tracked; there are no shadow tables or views.
    return new o_2(this, _shadowTablesMap, _viewTables, "scsp_resource_info_table");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final j_2 _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Rows are deleted inside a transaction. SQLite keeps the AUTOINCREMENT counter, so ids
      // after clearing continue above the highest id ever used; for example, the next id is 11
      // after a table that reached 10.
      super.beginTransaction();
      _db.n("DELETE FROM `scsp_resource_info_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs and the cursor it returns is
      // closed; VACUUM runs only when C() returns false.
      _db.Z("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.C()) {
        _db.n("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // The DAO is mapped to its empty converter list, and no auto-migration specs or
    // auto-migrations exist.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ScspResourceDao.class, ScspResourceDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends r1.a_2>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends r1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends r1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<r1.b_2> getAutoMigrations(
      Map<Class<? extends r1.a_2>, r1.a_2> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public ScspResourceDao scspResourceDao() {
    // Double-checked creation on the volatile field gives each database instance exactly one DAO,
    // even when threads race on first use.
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
