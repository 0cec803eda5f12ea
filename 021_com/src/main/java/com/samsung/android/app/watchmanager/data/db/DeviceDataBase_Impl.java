/*
 * Defines the concrete SQLite-backed database for five tables (Apps, Device, Settings, AutoSwitch,
 * SmartSwitch) on top of the Room persistence library. On open, Room calls the delegate built in
 * createOpenDelegate to create the tables on a fresh file, run migration hooks, and check the
 * on-disk schema against the expected column, default and index layout before any DAO is used. The
 * same five table names feed the invalidation tracker and clearAllTables, so table-change
 * notifications and wipes cover the same set. Each DAO accessor builds its implementation once,
 * lazily, and shares it across threads via a volatile field.
 */
package com.samsung.android.app.watchmanager.data.db;


import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.samsung.android.app.watchmanager.data.db.dao.device.AppDao;
import com.samsung.android.app.watchmanager.data.db.dao.device.AppDao_Impl;
import com.samsung.android.app.watchmanager.data.db.dao.device.AutoSwitchDao;
import com.samsung.android.app.watchmanager.data.db.dao.device.AutoSwitchDao_Impl;
import com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao;
import com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao_Impl;
import com.samsung.android.app.watchmanager.data.db.dao.device.SettingsDao;
import com.samsung.android.app.watchmanager.data.db.dao.device.SettingsDao_Impl;
import com.samsung.android.app.watchmanager.data.db.dao.device.SmartSwitchDao;
import com.samsung.android.app.watchmanager.data.db.dao.device.SmartSwitchDao_Impl;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;





/**
 * Room instantiates this subclass of DeviceDataBase, and callers reach data only through the five
 * DAO accessors; every DAO implementation receives this instance so it can run queries through it.
 */
public final class DeviceDataBase_Impl extends DeviceDataBase {
  /**
   * Each of the five DAO fields stays null until its accessor is first called and is then never
   * replaced; volatile ensures a thread that sees the non-null reference also sees the fully built
   * DAO.
   */
  private volatile AppDao _appDao;

  private volatile AutoSwitchDao _autoSwitchDao;

  private volatile DeviceDao _deviceDao;

  private volatile SettingsDao _settingsDao;

  private volatile SmartSwitchDao _smartSwitchDao;

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table has an FTS shadow table and the schema defines no
    // views, so the tracker only watches the five listed base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to any of these tables make the tracker notify observers of queries on that table; a
    // table added to the schema but left out here would never trigger a refresh.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Apps","Device","Settings","AutoSwitch","SmartSwitch");
  }

  @Override
  public void clearAllTables() {
    // Deletes the rows of all five tables through Room; the false argument is the foreign-key
    // flag, matching the empty foreign-key sets declared in onValidateSchema.
    performClear(false, "Apps","Device","Settings","AutoSwitch","SmartSwitch");
  }

  @Override
  public RoomOpenDelegate createOpenDelegate() {
    // Schema version 12 is compared with the version stored in the file to decide between create
    // and migrate; the first hash must equal the value written into room_master_table at the end
    // of createAllTables.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(12, "ca8aa0412b2201fe332acdaa7edad7ed", "9f010ae455d09716951a23fe6a388edc") {
      @Override
      public void createAllTables(SQLiteConnection _db) {
        // IF NOT EXISTS makes each statement a no-op on a table that is already present, so
        // running createAllTables twice leaves existing data untouched.
        SQLite.execSQL(_db, "CREATE TABLE IF NOT EXISTS `Apps` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `package_name` TEXT NOT NULL, `app_name` TEXT NOT NULL, `bt_id` TEXT NOT NULL, `update_cancel_count` INTEGER DEFAULT 0, `version` TEXT NOT NULL, `image` BLOB)");
        // The unique index allows at most one Apps row per package_name, so a second insert with
        // the same name violates the constraint unless the DAO resolves the conflict.
        SQLite.execSQL(_db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_Apps_package_name` ON `Apps` (`package_name`)");
        // Columns with a DEFAULT clause are filled when an insert omits them: model_name becomes
        // 'No model name', auto_switch 0 and supports_pairing 1; onValidateSchema expects these
        // same defaults.
        SQLite.execSQL(_db, "CREATE TABLE IF NOT EXISTS `Device` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `device_name` TEXT NOT NULL, `device_fixed_name` TEXT NOT NULL, `bt_id` TEXT NOT NULL, `package_name` TEXT NOT NULL, `last_launch` INTEGER NOT NULL, `connected` INTEGER NOT NULL, `necklet_auto_connection` TEXT NOT NULL, `model_name` TEXT NOT NULL DEFAULT 'No model name', `auto_switch` INTEGER DEFAULT 0, `reserved_a` TEXT, `reserved_b` TEXT, `supports_pairing` INTEGER DEFAULT 1, `disconnected_at` TEXT)");
        SQLite.execSQL(_db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_Device_bt_id` ON `Device` (`bt_id`)");
        // Settings is the only table whose _id is declared NOT NULL, which is why its _id column
        // in onValidateSchema is the only one marked not-null.
        SQLite.execSQL(_db, "CREATE TABLE IF NOT EXISTS `Settings` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyField` TEXT NOT NULL, `keyValue` TEXT)");
        SQLite.execSQL(_db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_Settings_keyField` ON `Settings` (`keyField`)");
        SQLite.execSQL(_db, "CREATE TABLE IF NOT EXISTS `AutoSwitch` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `bt_id` TEXT NOT NULL, `device_fixed_name` TEXT NOT NULL, `category` INTEGER DEFAULT 0, `type` INTEGER DEFAULT 0, `scan_filter` BLOB, `features` TEXT)");
        SQLite.execSQL(_db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_AutoSwitch_bt_id` ON `AutoSwitch` (`bt_id`)");
        SQLite.execSQL(_db, "CREATE TABLE IF NOT EXISTS `SmartSwitch` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `device_fixed_name` TEXT NOT NULL, `device_name` TEXT NOT NULL, `bt_id` TEXT NOT NULL, `manufacturer_data` BLOB)");
        SQLite.execSQL(_db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_SmartSwitch_bt_id` ON `SmartSwitch` (`bt_id`)");
        // Room reads the identity hash from room_master_table on later opens to detect a schema
        // that differs from the one this code expects.
        SQLite.execSQL(_db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row under the fixed id, overwriting any earlier hash
        // rather than adding a second row.
        SQLite.execSQL(_db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ca8aa0412b2201fe332acdaa7edad7ed')");
      }

      @Override
      public void dropAllTables(SQLiteConnection _db) {
        // Dropping in any order works because no table declares a foreign key to another;
        // afterwards Room can rebuild them with createAllTables.
        SQLite.execSQL(_db, "DROP TABLE IF EXISTS `Apps`");
        SQLite.execSQL(_db, "DROP TABLE IF EXISTS `Device`");
        SQLite.execSQL(_db, "DROP TABLE IF EXISTS `Settings`");
        SQLite.execSQL(_db, "DROP TABLE IF EXISTS `AutoSwitch`");
        SQLite.execSQL(_db, "DROP TABLE IF EXISTS `SmartSwitch`");
      }

      @Override
      public void onCreate(SQLiteConnection _db) {
      }

      @Override
      public void onOpen(SQLiteConnection _db) {
        // Prepares the invalidation tracker on this connection so table changes made through it
        // are picked up.
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SQLiteConnection db) {
        // Removes Room's FTS sync triggers before migrations alter tables, so those triggers do
        // not fire against tables in the middle of being changed.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SQLiteConnection db) {
      }

      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection _db) {
        // Builds the expected layout of each table in turn and compares it with what is actually
        // in the file; the first mismatch ends validation, so a broken Apps table hides any fault
        // in the tables checked after it.
        final HashMap<String, TableInfo.Column> _columnsApps = new HashMap<String, TableInfo.Column>(7);
        // The arguments are name, declared type, not-null, primary-key position, default value as
        // SQL text, and origin; here _id is the first and only key column and is nullable because
        // Apps omits NOT NULL on it.
        _columnsApps.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsApps.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 0, null, 1));
        _columnsApps.put("app_name", new TableInfo.Column("app_name", "TEXT", true, 0, null, 1));
        _columnsApps.put("bt_id", new TableInfo.Column("bt_id", "TEXT", true, 0, null, 1));
        _columnsApps.put("update_cancel_count", new TableInfo.Column("update_cancel_count", "INTEGER", false, 0, "0", 1));
        _columnsApps.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, 1));
        _columnsApps.put("image", new TableInfo.Column("image", "BLOB", false, 0, null, 1));
        final HashSet _foreignKeysApps = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesApps = new HashSet<TableInfo.Index>(1);
        // Expected index: name, unique flag, indexed columns and their sort orders; it must match
        // the CREATE UNIQUE INDEX statement above exactly, including the ASC order.
        _indicesApps.add(new TableInfo.Index("index_Apps_package_name", true, Arrays.asList("package_name"), Arrays.asList("ASC")));
        final TableInfo _infoApps = new TableInfo("Apps", _columnsApps, _foreignKeysApps, _indicesApps);
        // Reads the live column, foreign-key and index information for Apps from the open
        // connection.
        final TableInfo _existingApps = TableInfo.read(_db, "Apps");
        // A difference in any column's type, nullability, key position or default, or in any
        // index, makes the result invalid and the message lists both layouts for diagnosis.
        if (!_infoApps.equals(_existingApps)) {
          return new RoomOpenDelegate.ValidationResult(false, "Apps(com.samsung.android.app.watchmanager.data.db.entity.AppEntity).\n"
                  + " Expected:\n" + _infoApps + "\n"
                  + " Found:\n" + _existingApps);
        }
        final HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(14);
        _columnsDevice.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsDevice.put("device_name", new TableInfo.Column("device_name", "TEXT", true, 0, null, 1));
        _columnsDevice.put("device_fixed_name", new TableInfo.Column("device_fixed_name", "TEXT", true, 0, null, 1));
        _columnsDevice.put("bt_id", new TableInfo.Column("bt_id", "TEXT", true, 0, null, 1));
        _columnsDevice.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 0, null, 1));
        _columnsDevice.put("last_launch", new TableInfo.Column("last_launch", "INTEGER", true, 0, null, 1));
        _columnsDevice.put("connected", new TableInfo.Column("connected", "INTEGER", true, 0, null, 1));
        _columnsDevice.put("necklet_auto_connection", new TableInfo.Column("necklet_auto_connection", "TEXT", true, 0, null, 1));
        // The default is kept with its single quotes because it is compared as SQL text with the
        // DEFAULT clause written in the Device CREATE statement.
        _columnsDevice.put("model_name", new TableInfo.Column("model_name", "TEXT", true, 0, "'No model name'", 1));
        _columnsDevice.put("auto_switch", new TableInfo.Column("auto_switch", "INTEGER", false, 0, "0", 1));
        _columnsDevice.put("reserved_a", new TableInfo.Column("reserved_a", "TEXT", false, 0, null, 1));
        _columnsDevice.put("reserved_b", new TableInfo.Column("reserved_b", "TEXT", false, 0, null, 1));
        _columnsDevice.put("supports_pairing", new TableInfo.Column("supports_pairing", "INTEGER", false, 0, "1", 1));
        _columnsDevice.put("disconnected_at", new TableInfo.Column("disconnected_at", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysDevice = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesDevice = new HashSet<TableInfo.Index>(1);
        _indicesDevice.add(new TableInfo.Index("index_Device_bt_id", true, Arrays.asList("bt_id"), Arrays.asList("ASC")));
        final TableInfo _infoDevice = new TableInfo("Device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
        final TableInfo _existingDevice = TableInfo.read(_db, "Device");
        if (!_infoDevice.equals(_existingDevice)) {
          return new RoomOpenDelegate.ValidationResult(false, "Device(com.samsung.android.app.watchmanager.data.db.entity.DeviceEntity).\n"
                  + " Expected:\n" + _infoDevice + "\n"
                  + " Found:\n" + _existingDevice);
        }
        final HashMap<String, TableInfo.Column> _columnsSettings = new HashMap<String, TableInfo.Column>(3);
        // Unlike the other tables, the not-null flag here is true, mirroring the explicit NOT NULL
        // on Settings._id.
        _columnsSettings.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsSettings.put("keyField", new TableInfo.Column("keyField", "TEXT", true, 0, null, 1));
        _columnsSettings.put("keyValue", new TableInfo.Column("keyValue", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysSettings = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesSettings = new HashSet<TableInfo.Index>(1);
        _indicesSettings.add(new TableInfo.Index("index_Settings_keyField", true, Arrays.asList("keyField"), Arrays.asList("ASC")));
        final TableInfo _infoSettings = new TableInfo("Settings", _columnsSettings, _foreignKeysSettings, _indicesSettings);
        final TableInfo _existingSettings = TableInfo.read(_db, "Settings");
        if (!_infoSettings.equals(_existingSettings)) {
          return new RoomOpenDelegate.ValidationResult(false, "Settings(com.samsung.android.app.watchmanager.data.db.entity.SettingsEntity).\n"
                  + " Expected:\n" + _infoSettings + "\n"
                  + " Found:\n" + _existingSettings);
        }
        final HashMap<String, TableInfo.Column> _columnsAutoSwitch = new HashMap<String, TableInfo.Column>(7);
        _columnsAutoSwitch.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsAutoSwitch.put("bt_id", new TableInfo.Column("bt_id", "TEXT", true, 0, null, 1));
        _columnsAutoSwitch.put("device_fixed_name", new TableInfo.Column("device_fixed_name", "TEXT", true, 0, null, 1));
        _columnsAutoSwitch.put("category", new TableInfo.Column("category", "INTEGER", false, 0, "0", 1));
        _columnsAutoSwitch.put("type", new TableInfo.Column("type", "INTEGER", false, 0, "0", 1));
        _columnsAutoSwitch.put("scan_filter", new TableInfo.Column("scan_filter", "BLOB", false, 0, null, 1));
        _columnsAutoSwitch.put("features", new TableInfo.Column("features", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysAutoSwitch = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesAutoSwitch = new HashSet<TableInfo.Index>(1);
        _indicesAutoSwitch.add(new TableInfo.Index("index_AutoSwitch_bt_id", true, Arrays.asList("bt_id"), Arrays.asList("ASC")));
        final TableInfo _infoAutoSwitch = new TableInfo("AutoSwitch", _columnsAutoSwitch, _foreignKeysAutoSwitch, _indicesAutoSwitch);
        final TableInfo _existingAutoSwitch = TableInfo.read(_db, "AutoSwitch");
        if (!_infoAutoSwitch.equals(_existingAutoSwitch)) {
          return new RoomOpenDelegate.ValidationResult(false, "AutoSwitch(com.samsung.android.app.watchmanager.data.db.entity.AutoSwitchEntity).\n"
                  + " Expected:\n" + _infoAutoSwitch + "\n"
                  + " Found:\n" + _existingAutoSwitch);
        }
        final HashMap<String, TableInfo.Column> _columnsSmartSwitch = new HashMap<String, TableInfo.Column>(5);
        _columnsSmartSwitch.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsSmartSwitch.put("device_fixed_name", new TableInfo.Column("device_fixed_name", "TEXT", true, 0, null, 1));
        _columnsSmartSwitch.put("device_name", new TableInfo.Column("device_name", "TEXT", true, 0, null, 1));
        _columnsSmartSwitch.put("bt_id", new TableInfo.Column("bt_id", "TEXT", true, 0, null, 1));
        _columnsSmartSwitch.put("manufacturer_data", new TableInfo.Column("manufacturer_data", "BLOB", false, 0, null, 1));
        final HashSet _foreignKeysSmartSwitch = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesSmartSwitch = new HashSet<TableInfo.Index>(1);
        _indicesSmartSwitch.add(new TableInfo.Index("index_SmartSwitch_bt_id", true, Arrays.asList("bt_id"), Arrays.asList("ASC")));
        final TableInfo _infoSmartSwitch = new TableInfo("SmartSwitch", _columnsSmartSwitch, _foreignKeysSmartSwitch, _indicesSmartSwitch);
        final TableInfo _existingSmartSwitch = TableInfo.read(_db, "SmartSwitch");
        if (!_infoSmartSwitch.equals(_existingSmartSwitch)) {
          return new RoomOpenDelegate.ValidationResult(false, "SmartSwitch(com.samsung.android.app.watchmanager.data.db.entity.SmartSwitchEntity).\n"
                  + " Expected:\n" + _infoSmartSwitch + "\n"
                  + " Found:\n" + _existingSmartSwitch);
        }
        // Reached only when all five tables match, telling Room the file is usable as-is.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are declared, so the list is empty whatever specs are passed in.
    return new ArrayList<Migration>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // An empty set means Room requires no AutoMigrationSpec instances to be supplied when building
    // this database.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecs;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO interface maps to the converter classes its implementation needs, so Room can check
    // that all of them were supplied before any DAO is created.
    _typeConvertersMap.put(AppDao.class, AppDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceDao.class, DeviceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SettingsDao.class, SettingsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AutoSwitchDao.class, AutoSwitchDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SmartSwitchDao.class, SmartSwitchDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public AppDao appDao() {
    // The fast path returns an existing DAO without taking the lock; only the first callers pay
    // for synchronization.
    if (_appDao != null) {
      return _appDao;
    } else {
      synchronized(this) {
        // The second null check inside the lock stops two threads that both saw null outside it
        // from each building an AppDao_Impl, so exactly one instance is kept and returned to all
        // callers.
        if(_appDao == null) {
          _appDao = new AppDao_Impl(this);
        }
        return _appDao;
      }
    }
  }

  @Override
  public DeviceDao deviceDao() {
    // Same lazy double-checked creation as appDao, guarding _deviceDao with this instance's
    // monitor.
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new DeviceDao_Impl(this);
        }
        return _deviceDao;
      }
    }
  }

  @Override
  public SettingsDao settingsDao() {
    // Same lazy double-checked creation, yielding a single SettingsDao_Impl shared by all callers.
    if (_settingsDao != null) {
      return _settingsDao;
    } else {
      synchronized(this) {
        if(_settingsDao == null) {
          _settingsDao = new SettingsDao_Impl(this);
        }
        return _settingsDao;
      }
    }
  }

  @Override
  public AutoSwitchDao autoSwitchDao() {
    // Same lazy double-checked creation, yielding a single AutoSwitchDao_Impl shared by all
    // callers.
    if (_autoSwitchDao != null) {
      return _autoSwitchDao;
    } else {
      synchronized(this) {
        if(_autoSwitchDao == null) {
          _autoSwitchDao = new AutoSwitchDao_Impl(this);
        }
        return _autoSwitchDao;
      }
    }
  }

  @Override
  public SmartSwitchDao smartSwitchDao() {
    // Same lazy double-checked creation, yielding a single SmartSwitchDao_Impl; all five accessors
    // lock on this instance, so concurrent first calls to different DAOs briefly wait on each
    // other.
    if (_smartSwitchDao != null) {
      return _smartSwitchDao;
    } else {
      synchronized(this) {
        if(_smartSwitchDao == null) {
          _smartSwitchDao = new SmartSwitchDao_Impl(this);
        }
        return _smartSwitchDao;
      }
    }
  }
}
