/*
 * Defines how Room creates, validates, clears and watches the app_info_table schema, and hands out
 * the single AppInfoDao_Impl bound to this database. When the database opens, the delegate from
 * createOpenDelegate creates missing tables and checks the stored columns against the expected
 * set. It then starts the invalidation tracker so observers learn of changes to app_info_table. No
 * auto-migrations and no type converters are registered.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.repository;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLiteConnection;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;


@SuppressWarnings({"unchecked", "deprecation"})
public final class AppInfoDatabase_Impl extends AppInfoDatabase {
  // volatile so that a DAO published by one thread is fully visible to other threads that read it
  // outside the lock in appInfoDao.
  private volatile AppInfoDao _appInfoDao;

  @Override
  public RoomOpenDelegate createOpenDelegate() {
    // Schema version 1. The first hash is the same value written to room_master_table below, so
    // the two strings must stay identical.
    final RoomOpenDelegate _openCallback = new RoomOpenDelegate(1, "a1f01ae48337225c4ca70cc92f9190de", "4762d1f34bfe403dfff9316532da06fb") {
      @Override
      public void createAllTables(final SQLiteConnection db) {
        // IF NOT EXISTS lets this run against a database that already has the table. All four
        // columns are NOT NULL and package_name is the primary key, which the DAO's OR ABORT
        // inserts and updates rely on.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `app_info_table` (`package_name` TEXT NOT NULL, `main_device_name` TEXT NOT NULL, `last_accessed_address` TEXT NOT NULL, `last_accessed_timestamp` TEXT NOT NULL, PRIMARY KEY(`package_name`))");
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a1f01ae48337225c4ca70cc92f9190de')");
      }

      @Override
      public void dropAllTables(final SQLiteConnection db) {
        // Drops only app_info_table and leaves room_master_table; createAllTables later recreates
        // the table.
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `app_info_table`");
      }

      @Override
      public void onCreate(final SQLiteConnection db) {
      }

      @Override
      public void onOpen(final SQLiteConnection db) {
        // Runs on every open so that change observation works for each connection.
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(final SQLiteConnection db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SQLiteConnection db) {
      }

      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(final SQLiteConnection db) {
        final HashMap<String, TableInfo.Column> _columnsAppInfoTable = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, type, not-null flag, primary-key position, default value and
        // origin. package_name has key position 1 and the others 0, matching the PRIMARY KEY in
        // createAllTables.
        _columnsAppInfoTable.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, 1));
        _columnsAppInfoTable.put("main_device_name", new TableInfo.Column("main_device_name", "TEXT", true, 0, null, 1));
        _columnsAppInfoTable.put("last_accessed_address", new TableInfo.Column("last_accessed_address", "TEXT", true, 0, null, 1));
        _columnsAppInfoTable.put("last_accessed_timestamp", new TableInfo.Column("last_accessed_timestamp", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysAppInfoTable = new HashSet(0);
        final HashSet _indicesAppInfoTable = new HashSet(0);
        final TableInfo _infoAppInfoTable = new TableInfo("app_info_table", _columnsAppInfoTable, _foreignKeysAppInfoTable, _indicesAppInfoTable);
        final TableInfo _existingAppInfoTable = TableInfo.read(db, "app_info_table");
        // Any difference in columns, types, nullability or key fails validation, and the message
        // holds both the expected and the found table descriptions.
        if (!_infoAppInfoTable.equals(_existingAppInfoTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "app_info_table(com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfo).\n"
                  + " Expected:\n" + _infoAppInfoTable + "\n"
                  + " Found:\n" + _existingAppInfoTable);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openCallback;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // With no shadow tables or views, only writes to app_info_table itself cause invalidation.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "app_info_table");
  }

  @Override
  public void clearAllTables() {
    // false tells Room the table has no foreign keys, so clearing needs no foreign-key handling.
    performClear(false, "app_info_table");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to its converter list, which is empty.
    _typeConvertersMap.put(AppInfoDao.class, AppInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are defined for this database.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public AppInfoDao appInfoDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the re-check
    // inside synchronized stops two threads from each building an instance.
    if (_appInfoDao != null) {
      return _appInfoDao;
    } else {
      synchronized(this) {
        if(_appInfoDao == null) {
          _appInfoDao = new AppInfoDao_Impl(this);
        }
        return _appInfoDao;
      }
    }
  }
}
