package com.samsung.android.app.watchmanager.data.db;

import android.support.v4.media.session.f_2;

import androidx.room.InvalidationTracker;
import androidx.room.v0_2;
import androidx.room.w0;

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

import dbutil.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import migration.ConvertBytesTask;

import schema.IdentityFunction;
import schema.IndexInfo;
import schema.RegistrationCallback;

import tablereader.TableInfoReader;

import r2.a_2;

/**
 * A database of five tables: Apps, Device, Settings, AutoSwitch and SmartSwitch. Each has an
 * auto-increment _id and one unique index. The CREATE statements, the schema validation, the
 * identity hash and the table lists must stay in step.
 */
public final class DeviceDataBase_Impl extends DeviceDataBase {
  /**
   * Volatile, so a thread that reads a non-null DAO without taking the lock sees it fully
   * constructed. The same holds for the other four DAO fields.
   */
  private volatile AppDao _appDao;

  private volatile AutoSwitchDao _autoSwitchDao;

  private volatile DeviceDao _deviceDao;

  private volatile SettingsDao _settingsDao;

  private volatile SmartSwitchDao _smartSwitchDao;

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these table names can be observed for changes. A new entity table must be added here,
    // in clearAllTables and in the open delegate. The empty maps mean there are no shadow tables
    // or views to track.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Apps","Device","Settings","AutoSwitch","SmartSwitch");
  }

  @Override
  public void clearAllTables() {
    // Lists the same five tables as the invalidation tracker. room_master_table is not cleared, so
    // the identity hash survives.
    performClear(false, "Apps","Device","Settings","AutoSwitch","SmartSwitch");
  }

  @Override
  public w0 createOpenDelegate() {
    final w0 _openDelegate = new w0(12, "ca8aa0412b2201fe332acdaa7edad7ed", "9ff01c3be85ec5735da98d2f5e2f023a") {
      @Override
      public void createAllTables(a_2 _db) {
        f_2.v("CREATE TABLE IF NOT EXISTS `Apps` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `package_name` TEXT NOT NULL, `app_name` TEXT NOT NULL, `bt_id` TEXT NOT NULL, `update_cancel_count` INTEGER DEFAULT 0, `version` TEXT NOT NULL, `image` BLOB)", _db);
        // A second row with the same package_name violates this unique index. Device, AutoSwitch
        // and SmartSwitch keep the same rule for bt_id, and Settings for keyField.
        f_2.v("CREATE UNIQUE INDEX IF NOT EXISTS `index_Apps_package_name` ON `Apps` (`package_name`)", _db);
        f_2.v("CREATE TABLE IF NOT EXISTS `Device` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `device_name` TEXT NOT NULL, `device_fixed_name` TEXT NOT NULL, `bt_id` TEXT NOT NULL, `package_name` TEXT NOT NULL, `last_launch` INTEGER NOT NULL, `connected` INTEGER NOT NULL, `necklet_auto_connection` TEXT NOT NULL, `model_name` TEXT NOT NULL DEFAULT 'No model name', `auto_switch` INTEGER DEFAULT 0, `reserved_a` TEXT, `reserved_b` TEXT, `supports_pairing` INTEGER DEFAULT 1, `disconnected_at` TEXT)", _db);
        f_2.v("CREATE UNIQUE INDEX IF NOT EXISTS `index_Device_bt_id` ON `Device` (`bt_id`)", _db);
        f_2.v("CREATE TABLE IF NOT EXISTS `Settings` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyField` TEXT NOT NULL, `keyValue` TEXT)", _db);
        f_2.v("CREATE UNIQUE INDEX IF NOT EXISTS `index_Settings_keyField` ON `Settings` (`keyField`)", _db);
        f_2.v("CREATE TABLE IF NOT EXISTS `AutoSwitch` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `bt_id` TEXT NOT NULL, `device_fixed_name` TEXT NOT NULL, `category` INTEGER DEFAULT 0, `type` INTEGER DEFAULT 0, `scan_filter` BLOB, `features` TEXT)", _db);
        f_2.v("CREATE UNIQUE INDEX IF NOT EXISTS `index_AutoSwitch_bt_id` ON `AutoSwitch` (`bt_id`)", _db);
        f_2.v("CREATE TABLE IF NOT EXISTS `SmartSwitch` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `device_fixed_name` TEXT NOT NULL, `device_name` TEXT NOT NULL, `bt_id` TEXT NOT NULL, `manufacturer_data` BLOB)", _db);
        f_2.v("CREATE UNIQUE INDEX IF NOT EXISTS `index_SmartSwitch_bt_id` ON `SmartSwitch` (`bt_id`)", _db);
        f_2.v("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)", _db);
        // Row id 42 is a fixed key. INSERT OR REPLACE keeps exactly one identity row however often
        // the tables are created.
        f_2.v("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ca8aa0412b2201fe332acdaa7edad7ed')", _db);
      }

      @Override
      public void dropAllTables(a_2 _db) {
        f_2.v("DROP TABLE IF EXISTS `Apps`", _db);
        f_2.v("DROP TABLE IF EXISTS `Device`", _db);
        f_2.v("DROP TABLE IF EXISTS `Settings`", _db);
        f_2.v("DROP TABLE IF EXISTS `AutoSwitch`", _db);
        f_2.v("DROP TABLE IF EXISTS `SmartSwitch`", _db);
      }

      @Override
      public void onCreate(a_2 _db) {
      }

      @Override
      public void onOpen(a_2 _db) {
        // Runs on every open so the invalidation tracker is initialised against this database.
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(a_2 db) {
        // Runs before any migration step on the database being upgraded.
        PermissionChecker.prepare(db);
      }

      @Override
      public void onPostMigrate(a_2 db) {
      }

      @Override
      public v0_2 onValidateSchema(a_2 _db) {
        // The capacity 7 equals the column count. Device, Settings, AutoSwitch and SmartSwitch use
        // 14, 3, 7 and 5 the same way.
        final HashMap<String, RegistrationCallback> _columnsApps = new HashMap<String, RegistrationCallback>(7);
        // The Apps _id is not declared NOT NULL in its CREATE statement, hence false here with
        // primary key position 1.
        _columnsApps.put("_id", new RegistrationCallback("_id", "INTEGER", false, 1, null, 1));
        _columnsApps.put("package_name", new RegistrationCallback("package_name", "TEXT", true, 0, null, 1));
        _columnsApps.put("app_name", new RegistrationCallback("app_name", "TEXT", true, 0, null, 1));
        _columnsApps.put("bt_id", new RegistrationCallback("bt_id", "TEXT", true, 0, null, 1));
        _columnsApps.put("update_cancel_count", new RegistrationCallback("update_cancel_count", "INTEGER", false, 0, "0", 1));
        _columnsApps.put("version", new RegistrationCallback("version", "TEXT", true, 0, null, 1));
        _columnsApps.put("image", new RegistrationCallback("image", "BLOB", false, 0, null, 1));
        final HashSet _foreignKeysApps = new HashSet<>(0);
        final HashSet<IndexInfo> _indicesApps = new HashSet<IndexInfo>(1);
        // The index name, uniqueness and ASC order must match the CREATE UNIQUE INDEX statement
        // for Apps.
        _indicesApps.add(new IndexInfo("index_Apps_package_name", true, Arrays.asList("package_name"), Arrays.asList("ASC")));
        final IdentityFunction _infoApps = new IdentityFunction("Apps", _columnsApps, _foreignKeysApps, _indicesApps);
        final IdentityFunction _existingApps = TableInfoReader.read("Apps", _db);
        if (!_infoApps.equals(_existingApps)) {
          return new v0_2("Apps(com.samsung.android.app.watchmanager.data.db.entity.AppEntity).\n"
                  + " Expected:\n" + _infoApps + "\n"
                  + " Found:\n" + _existingApps, false);
        }
        final HashMap<String, RegistrationCallback> _columnsDevice = new HashMap<String, RegistrationCallback>(14);
        _columnsDevice.put("_id", new RegistrationCallback("_id", "INTEGER", false, 1, null, 1));
        _columnsDevice.put("device_name", new RegistrationCallback("device_name", "TEXT", true, 0, null, 1));
        _columnsDevice.put("device_fixed_name", new RegistrationCallback("device_fixed_name", "TEXT", true, 0, null, 1));
        _columnsDevice.put("bt_id", new RegistrationCallback("bt_id", "TEXT", true, 0, null, 1));
        _columnsDevice.put("package_name", new RegistrationCallback("package_name", "TEXT", true, 0, null, 1));
        _columnsDevice.put("last_launch", new RegistrationCallback("last_launch", "INTEGER", true, 0, null, 1));
        _columnsDevice.put("connected", new RegistrationCallback("connected", "INTEGER", true, 0, null, 1));
        _columnsDevice.put("necklet_auto_connection", new RegistrationCallback("necklet_auto_connection", "TEXT", true, 0, null, 1));
        // The default is compared as the text of the DEFAULT clause, quotes included. It must read
        // exactly as in the Device CREATE statement.
        _columnsDevice.put("model_name", new RegistrationCallback("model_name", "TEXT", true, 0, "'No model name'", 1));
        _columnsDevice.put("auto_switch", new RegistrationCallback("auto_switch", "INTEGER", false, 0, "0", 1));
        _columnsDevice.put("reserved_a", new RegistrationCallback("reserved_a", "TEXT", false, 0, null, 1));
        _columnsDevice.put("reserved_b", new RegistrationCallback("reserved_b", "TEXT", false, 0, null, 1));
        _columnsDevice.put("supports_pairing", new RegistrationCallback("supports_pairing", "INTEGER", false, 0, "1", 1));
        _columnsDevice.put("disconnected_at", new RegistrationCallback("disconnected_at", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysDevice = new HashSet<>(0);
        final HashSet<IndexInfo> _indicesDevice = new HashSet<IndexInfo>(1);
        _indicesDevice.add(new IndexInfo("index_Device_bt_id", true, Arrays.asList("bt_id"), Arrays.asList("ASC")));
        final IdentityFunction _infoDevice = new IdentityFunction("Device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
        final IdentityFunction _existingDevice = TableInfoReader.read("Device", _db);
        if (!_infoDevice.equals(_existingDevice)) {
          return new v0_2("Device(com.samsung.android.app.watchmanager.data.db.entity.DeviceEntity).\n"
                  + " Expected:\n" + _infoDevice + "\n"
                  + " Found:\n" + _existingDevice, false);
        }
        final HashMap<String, RegistrationCallback> _columnsSettings = new HashMap<String, RegistrationCallback>(3);
        // Settings is the only table that declares its _id NOT NULL, so this is the only _id with
        // true in the third argument. The CREATE statement and this line must change together or
        // validation fails.
        _columnsSettings.put("_id", new RegistrationCallback("_id", "INTEGER", true, 1, null, 1));
        _columnsSettings.put("keyField", new RegistrationCallback("keyField", "TEXT", true, 0, null, 1));
        _columnsSettings.put("keyValue", new RegistrationCallback("keyValue", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysSettings = new HashSet<>(0);
        final HashSet<IndexInfo> _indicesSettings = new HashSet<IndexInfo>(1);
        _indicesSettings.add(new IndexInfo("index_Settings_keyField", true, Arrays.asList("keyField"), Arrays.asList("ASC")));
        final IdentityFunction _infoSettings = new IdentityFunction("Settings", _columnsSettings, _foreignKeysSettings, _indicesSettings);
        final IdentityFunction _existingSettings = TableInfoReader.read("Settings", _db);
        if (!_infoSettings.equals(_existingSettings)) {
          return new v0_2("Settings(com.samsung.android.app.watchmanager.data.db.entity.SettingsEntity).\n"
                  + " Expected:\n" + _infoSettings + "\n"
                  + " Found:\n" + _existingSettings, false);
        }
        final HashMap<String, RegistrationCallback> _columnsAutoSwitch = new HashMap<String, RegistrationCallback>(7);
        _columnsAutoSwitch.put("_id", new RegistrationCallback("_id", "INTEGER", false, 1, null, 1));
        _columnsAutoSwitch.put("bt_id", new RegistrationCallback("bt_id", "TEXT", true, 0, null, 1));
        _columnsAutoSwitch.put("device_fixed_name", new RegistrationCallback("device_fixed_name", "TEXT", true, 0, null, 1));
        _columnsAutoSwitch.put("category", new RegistrationCallback("category", "INTEGER", false, 0, "0", 1));
        _columnsAutoSwitch.put("type", new RegistrationCallback("type", "INTEGER", false, 0, "0", 1));
        _columnsAutoSwitch.put("scan_filter", new RegistrationCallback("scan_filter", "BLOB", false, 0, null, 1));
        _columnsAutoSwitch.put("features", new RegistrationCallback("features", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysAutoSwitch = new HashSet<>(0);
        final HashSet<IndexInfo> _indicesAutoSwitch = new HashSet<IndexInfo>(1);
        _indicesAutoSwitch.add(new IndexInfo("index_AutoSwitch_bt_id", true, Arrays.asList("bt_id"), Arrays.asList("ASC")));
        final IdentityFunction _infoAutoSwitch = new IdentityFunction("AutoSwitch", _columnsAutoSwitch, _foreignKeysAutoSwitch, _indicesAutoSwitch);
        final IdentityFunction _existingAutoSwitch = TableInfoReader.read("AutoSwitch", _db);
        if (!_infoAutoSwitch.equals(_existingAutoSwitch)) {
          return new v0_2("AutoSwitch(com.samsung.android.app.watchmanager.data.db.entity.AutoSwitchEntity).\n"
                  + " Expected:\n" + _infoAutoSwitch + "\n"
                  + " Found:\n" + _existingAutoSwitch, false);
        }
        final HashMap<String, RegistrationCallback> _columnsSmartSwitch = new HashMap<String, RegistrationCallback>(5);
        _columnsSmartSwitch.put("_id", new RegistrationCallback("_id", "INTEGER", false, 1, null, 1));
        _columnsSmartSwitch.put("device_fixed_name", new RegistrationCallback("device_fixed_name", "TEXT", true, 0, null, 1));
        _columnsSmartSwitch.put("device_name", new RegistrationCallback("device_name", "TEXT", true, 0, null, 1));
        _columnsSmartSwitch.put("bt_id", new RegistrationCallback("bt_id", "TEXT", true, 0, null, 1));
        _columnsSmartSwitch.put("manufacturer_data", new RegistrationCallback("manufacturer_data", "BLOB", false, 0, null, 1));
        final HashSet _foreignKeysSmartSwitch = new HashSet<>(0);
        final HashSet<IndexInfo> _indicesSmartSwitch = new HashSet<IndexInfo>(1);
        _indicesSmartSwitch.add(new IndexInfo("index_SmartSwitch_bt_id", true, Arrays.asList("bt_id"), Arrays.asList("ASC")));
        final IdentityFunction _infoSmartSwitch = new IdentityFunction("SmartSwitch", _columnsSmartSwitch, _foreignKeysSmartSwitch, _indicesSmartSwitch);
        final IdentityFunction _existingSmartSwitch = TableInfoReader.read("SmartSwitch", _db);
        if (!_infoSmartSwitch.equals(_existingSmartSwitch)) {
          return new v0_2("SmartSwitch(com.samsung.android.app.watchmanager.data.db.entity.SmartSwitchEntity).\n"
                  + " Expected:\n" + _infoSmartSwitch + "\n"
                  + " Found:\n" + _existingSmartSwitch, false);
        }
        // Reached only when all five tables match. The null means there is no error message.
        return new v0_2(null, true);
      }
    };
    return _openDelegate;
  }

  @Override
  public List<ConvertBytesTask> getAutoMigrations(
      final Map<Class<Object>, Object> autoMigrationSpecs) {
    // No auto migrations are declared, and a new empty list is returned on each call.
    return new ArrayList<ConvertBytesTask>();
  }

  @Override
  public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
    // Empty because no auto migration needs a spec.
    final HashSet<Class<Object>> _autoMigrationSpecs = new HashSet<Class<Object>>();
    return _autoMigrationSpecs;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converters its implementation needs. A new DAO needs an entry
    // here.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AppDao.class, AppDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceDao.class, DeviceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SettingsDao.class, SettingsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AutoSwitchDao.class, AutoSwitchDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SmartSwitchDao.class, SmartSwitchDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public AppDao appDao() {
    // This is a double-checked lock. The unlocked read is the fast path, and the second null check
    // inside the lock keeps one AppDao_Impl per database object even when threads race. The other
    // DAO getters follow the same pattern.
    if (_appDao != null) {
      return _appDao;
    } else {
      synchronized(this) {
        if(_appDao == null) {
          _appDao = new AppDao_Impl(this);
        }
        return _appDao;
      }
    }
  }

  @Override
  public DeviceDao deviceDao() {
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
