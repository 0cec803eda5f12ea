/*
 * Backs a Room database with two tables, launch_history_table and history_event_table, at schema
 * version 3. The open delegate from createOpenDelegate creates the tables and the identity row on
 * a new file, checks that each table on disk has exactly the expected columns, and sets up the
 * invalidation tracker, which watches both tables. The two DAOs are created lazily, each once per
 * database instance, and are handed this database for their queries. clearAllTables and the
 * tracker name the same two tables, so a table added to createAllTables must also be added to both
 * of them and to the validation.
 */
package com.samsung.android.app.watchmanager.setupwizard.history;


import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;





/**
 * This Room database holds launch_history_table and, from version 3, history_event_table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryDatabase_Impl extends HistoryDatabase {
  // volatile lets the unlocked null check in launchHistoryDao see a fully built DAO written by
  // another thread.
  private volatile LaunchHistoryDao _launchHistoryDao;

  private volatile HistoryEventDao _historyEventDao;

  @Override
  public RoomOpenDelegate createOpenDelegate() {
    // This is schema version 3. The first hash string must equal the one written into
    // room_master_table below, so change both together whenever the table changes.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(3, "5b0f6e2d1c9a4e7f8b3d2a6c4e1f9d07", "a3401243d5280d21456e2978f7522a4b") {
      @Override
      public void createAllTables(SQLiteConnection db) {
          // IF NOT EXISTS leaves an existing table untouched, so running this on a file that
          // already has the table neither fails nor clears its rows nor changes its columns.
          SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `launch_history_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_address` TEXT, `device_id` INTEGER NOT NULL, `device_name` TEXT, `package_name` TEXT, `launch_order` INTEGER NOT NULL, `timestamp` TEXT)");
          // `where` is an SQL keyword; the backquotes let it serve as a column name, and every
          // query naming it needs the same quoting.
          SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `history_event_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `event` TEXT NOT NULL, `where` TEXT NOT NULL, `device_address` TEXT, `device_name` TEXT, `device_id` INTEGER NOT NULL, `message` TEXT)");
          SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
          // INSERT OR REPLACE on a fixed id keeps room_master_table at one row, so rerunning this
          // overwrites the stored hash rather than adding a second row.
          SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b0f6e2d1c9a4e7f8b3d2a6c4e1f9d07')");
      }

      @Override
      public void dropAllTables(SQLiteConnection db) {
          // Drops only the two entity tables; room_master_table stays.
          SQLite.execSQL(db, "DROP TABLE IF EXISTS `launch_history_table`");
          SQLite.execSQL(db, "DROP TABLE IF EXISTS `history_event_table`");
      }

      @Override
      public void onCreate(SQLiteConnection db) {
      }

      @Override
      public void onOpen(SQLiteConnection db) {
          // Runs on each open so the invalidation tracker is set up on the connection before it
          // reports changes to either table.
          HistoryDatabase_Impl.this.internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(SQLiteConnection db) {
          // Removes Room's FTS sync triggers before a migration changes tables; neither table here
          // is an FTS table.
          DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SQLiteConnection db) {
      }

      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection db) {
        // Capacity 7 matches the seven columns; this map must list exactly the columns in
        // createAllTables, since any extra, missing or differently typed column makes equals fail.
        final HashMap<String, TableInfo.Column> _columnsLaunchHistoryTable = new HashMap<String, TableInfo.Column>(7);
        // Column arguments: name, declared type, NOT NULL, primary key position (1 for id, 0
        // otherwise), default value, and a flag for where the definition came from.
        _columnsLaunchHistoryTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLaunchHistoryTable.put("device_address", new TableInfo.Column("device_address", "TEXT", false, 0, null, 1));
        _columnsLaunchHistoryTable.put("device_id", new TableInfo.Column("device_id", "INTEGER", true, 0, null, 1));
        _columnsLaunchHistoryTable.put("device_name", new TableInfo.Column("device_name", "TEXT", false, 0, null, 1));
        _columnsLaunchHistoryTable.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, 1));
        _columnsLaunchHistoryTable.put("launch_order", new TableInfo.Column("launch_order", "INTEGER", true, 0, null, 1));
        _columnsLaunchHistoryTable.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysLaunchHistoryTable = new HashSet(0);
        final HashSet _indicesLaunchHistoryTable = new HashSet(0);
        final TableInfo _infoLaunchHistoryTable = new TableInfo("launch_history_table", _columnsLaunchHistoryTable, _foreignKeysLaunchHistoryTable, _indicesLaunchHistoryTable);
        // Reads the columns, keys and indices the table has on disk, for comparison with the
        // expected TableInfo.
        final TableInfo _existingLaunchHistoryTable = TableInfo.read(db, "launch_history_table");
        // A mismatch returns at once with both descriptions, so history_event_table is not checked
        // when launch_history_table already fails.
        if (! _infoLaunchHistoryTable.equals(_existingLaunchHistoryTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "launch_history_table(com.samsung.android.app.watchmanager.setupwizard.history.LaunchHistory).\n"
                  + " Expected:\n" + _infoLaunchHistoryTable + "\n"
                  + " Found:\n" + _existingLaunchHistoryTable);
        }
        final HashMap<String, TableInfo.Column> _columnsHistoryEventTable = new HashMap<String, TableInfo.Column>(8);
        _columnsHistoryEventTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsHistoryEventTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsHistoryEventTable.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, 1));
        _columnsHistoryEventTable.put("where", new TableInfo.Column("where", "TEXT", true, 0, null, 1));
        _columnsHistoryEventTable.put("device_address", new TableInfo.Column("device_address", "TEXT", false, 0, null, 1));
        _columnsHistoryEventTable.put("device_name", new TableInfo.Column("device_name", "TEXT", false, 0, null, 1));
        _columnsHistoryEventTable.put("device_id", new TableInfo.Column("device_id", "INTEGER", true, 0, null, 1));
        _columnsHistoryEventTable.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        // No foreign keys or indices are expected, so adding either to this table also needs a
        // matching set here.
        final TableInfo _infoHistoryEventTable = new TableInfo("history_event_table", _columnsHistoryEventTable, new HashSet(0), new HashSet(0));
        final TableInfo _existingHistoryEventTable = TableInfo.read(db, "history_event_table");
        if (! _infoHistoryEventTable.equals(_existingHistoryEventTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "history_event_table(com.samsung.android.app.watchmanager.setupwizard.history.HistoryEvent).\n"
                  + " Expected:\n" + _infoHistoryEventTable + "\n"
                  + " Found:\n" + _existingHistoryEventTable);
        }
        // Reached only when both tables match.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are watched, with no shadow tables or views mapped onto them.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "launch_history_table", "history_event_table");
  }

  @Override
  public void clearAllTables() {
    // false says no foreign keys need handling, matching the empty foreign key sets above; all
    // rows in both tables are removed.
    performClear(false, "launch_history_table", "history_event_table");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO class maps to the converters its implementation reports through its static
    // getRequiredConverters.
    _typeConvertersMap.put(LaunchHistoryDao.class, LaunchHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoryEventDao.class, HistoryEventDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty: no AutoMigrationSpec classes are required.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are declared, so this list is always empty.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public LaunchHistoryDao launchHistoryDao() {
    // Fast path without locking once the DAO exists.
    if (_launchHistoryDao != null) {
      return _launchHistoryDao;
    } else {
      // Locks on the database instance and checks again, so two threads racing here still create
      // only one LaunchHistoryDao_Impl.
      synchronized(this) {
        if(_launchHistoryDao == null) {
          _launchHistoryDao = new LaunchHistoryDao_Impl(this);
        }
        return _launchHistoryDao;
      }
    }
  }

  @Override
  public HistoryEventDao historyEventDao() {
    if (_historyEventDao != null) {
      return _historyEventDao;
    } else {
      synchronized(this) {
        if(_historyEventDao == null) {
          // Same lazy pattern as launchHistoryDao; both use the same lock, so creating one can
          // briefly wait on the other.
          _historyEventDao = new HistoryEventDao_Impl(this);
        }
        return _historyEventDao;
      }
    }
  }
}
