/*
 * Reads and writes AppInfo rows in app_info_table, one row per package name, through Room. The
 * write methods run inside DBUtil.performBlocking as non-read-only transactions, and the SELECT
 * methods run read-only without one. Whole-entity inserts and updates go through two adapters
 * built once in the constructor. The other queries prepare their own statement, bind arguments
 * with 1-based indices, step it and close it in a finally block. Every SELECT maps the same four
 * columns into the AppInfo constructor in the same order, and the raw-cursor method is the one
 * path that skips performBlocking.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.repository;

import android.database.Cursor;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.db.SupportSQLiteQuery;

import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppInfoDao_Impl implements AppInfoDao {
  // Database every method runs against; the adapters do not hold connections but get one per call
  // from the lambdas passed to performBlocking.
  private final RoomDatabase __db;

  // Built once and reused for every insert. Its bind order must follow the column list in its SQL,
  // so the value of getLastAccessedDevice goes to last_accessed_address at index 3.
  private final EntityInsertAdapter<AppInfo> __insertAdapterOfAppInfo;

  // Update adapter whose statement has five placeholders: the four column values, then the package
  // name again as the key.
  private final EntityDeleteOrUpdateAdapter<AppInfo> __updateAdapterOfAppInfo;

  public AppInfoDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfAppInfo = new EntityInsertAdapter<AppInfo>() {
      @Override
      public String createQuery() {
        // OR ABORT means inserting an existing package_name, the primary key, fails with a
        // constraint error instead of replacing the row. The schema also declares every column NOT
        // NULL, so a null field bound as NULL fails the same way.
        return "INSERT OR ABORT INTO `app_info_table` (`package_name`,`main_device_name`,`last_accessed_address`,`last_accessed_timestamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SQLiteStatement statement, final AppInfo entity) {
        // Each null getter is bound as SQL NULL rather than as an empty string.
        if (entity.getPackageName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getPackageName());
        }
        if (entity.getMainDeviceName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getMainDeviceName());
        }
        if (entity.getLastAccessedDevice() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getLastAccessedDevice());
        }
        if (entity.getLastAccessedTimestamp() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getLastAccessedTimestamp());
        }
      }
    };
    this.__updateAdapterOfAppInfo = new EntityDeleteOrUpdateAdapter<AppInfo>() {
      @Override
      public String createQuery() {
        // SET writes package_name back to the same value it is matched on, so this update never
        // changes a row's key; moving a row to another package needs a delete and then an insert.
        return "UPDATE OR ABORT `app_info_table` SET `package_name` = ?,`main_device_name` = ?,`last_accessed_address` = ?,`last_accessed_timestamp` = ? WHERE `package_name` = ?";
      }

      @Override
      public void bind(final SQLiteStatement statement, final AppInfo entity) {
        if (entity.getPackageName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getPackageName());
        }
        if (entity.getMainDeviceName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getMainDeviceName());
        }
        if (entity.getLastAccessedDevice() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getLastAccessedDevice());
        }
        if (entity.getLastAccessedTimestamp() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getLastAccessedTimestamp());
        }
        // key for the WHERE clause
        if (entity.getPackageName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPackageName());
        }
      }
    };
  }

  @Override
  public long insertAppInfo(final AppInfo app) {
    // The flags mean not read-only and inside a transaction. The result is the SQLite rowid of the
    // new row, and a duplicate key throws instead of returning.
    return DBUtil.performBlocking(__db, false, true, (db) -> {
      return __insertAdapterOfAppInfo.insertAndReturnId(db, app);
    });
  }

  @Override
  public void updateAppInfo(final AppInfo app) {
    // Changes the row whose package_name equals the entity's. If no row matches, nothing changes,
    // and no error or count reaches the caller.
    DBUtil.performBlocking(__db, false, true, (db) -> {
      __updateAdapterOfAppInfo.handle(db, app);
      return null;
    });
  }

  @Override
  public AppInfo getAppInfoByPackageName(final String packageName) {
    // package_name is the primary key, so at most one row matches and a single step is enough.
    final String _sql = "SELECT * FROM app_info_table WHERE package_name = ?";
    // Read-only and without a transaction: both flags are the reverse of those used by the write
    // methods.
    return DBUtil.performBlocking(__db, true, false, (db) -> {
      final SQLiteStatement _stmt = db.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null argument binds NULL, and package_name = NULL is never true in SQL, so that call
        // returns null.
        if (packageName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, packageName);
        }
        // Column positions are looked up by name once before reading, so SELECT * may return
        // columns in any order; getColumnIndexOrThrow throws if a column is absent.
        final int _cursorIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_name");
        final int _cursorIndexOfMainDeviceName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "main_device_name");
        final int _cursorIndexOfLastAccessedDevice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_accessed_address");
        final int _cursorIndexOfLastAccessedTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_accessed_timestamp");
        final AppInfo _result;
        // When step() is false there is no row, and the method returns null instead of throwing,
        // so callers must check for null.
        if (_stmt.step()) {
          final String _tmpPackageName;
          if (_stmt.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _stmt.getText(_cursorIndexOfPackageName);
          }
          final String _tmpMainDeviceName;
          if (_stmt.isNull(_cursorIndexOfMainDeviceName)) {
            _tmpMainDeviceName = null;
          } else {
            _tmpMainDeviceName = _stmt.getText(_cursorIndexOfMainDeviceName);
          }
          final String _tmpLastAccessedDevice;
          if (_stmt.isNull(_cursorIndexOfLastAccessedDevice)) {
            _tmpLastAccessedDevice = null;
          } else {
            _tmpLastAccessedDevice = _stmt.getText(_cursorIndexOfLastAccessedDevice);
          }
          final String _tmpLastAccessedTimestamp;
          if (_stmt.isNull(_cursorIndexOfLastAccessedTimestamp)) {
            _tmpLastAccessedTimestamp = null;
          } else {
            _tmpLastAccessedTimestamp = _stmt.getText(_cursorIndexOfLastAccessedTimestamp);
          }
          _result = new AppInfo(_tmpPackageName,_tmpMainDeviceName,_tmpLastAccessedDevice,_tmpLastAccessedTimestamp);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // The finally block releases the statement even when binding or reading throws.
        _stmt.close();
      }
    });
  }

  @Override
  public List<AppInfo> getAll() {
    final String _sql = "SELECT * FROM app_info_table";
    return DBUtil.performBlocking(__db, true, false, (db) -> {
      final SQLiteStatement _stmt = db.prepare(_sql);
      try {
        final int _cursorIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_name");
        final int _cursorIndexOfMainDeviceName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "main_device_name");
        final int _cursorIndexOfLastAccessedDevice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_accessed_address");
        final int _cursorIndexOfLastAccessedTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_accessed_timestamp");
        // The list exists before the loop, so an empty table gives an empty list and never null.
        final List<AppInfo> _result = new ArrayList<AppInfo>();
        while (_stmt.step()) {
          final AppInfo _item;
          final String _tmpPackageName;
          if (_stmt.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _stmt.getText(_cursorIndexOfPackageName);
          }
          final String _tmpMainDeviceName;
          if (_stmt.isNull(_cursorIndexOfMainDeviceName)) {
            _tmpMainDeviceName = null;
          } else {
            _tmpMainDeviceName = _stmt.getText(_cursorIndexOfMainDeviceName);
          }
          final String _tmpLastAccessedDevice;
          if (_stmt.isNull(_cursorIndexOfLastAccessedDevice)) {
            _tmpLastAccessedDevice = null;
          } else {
            _tmpLastAccessedDevice = _stmt.getText(_cursorIndexOfLastAccessedDevice);
          }
          final String _tmpLastAccessedTimestamp;
          if (_stmt.isNull(_cursorIndexOfLastAccessedTimestamp)) {
            _tmpLastAccessedTimestamp = null;
          } else {
            _tmpLastAccessedTimestamp = _stmt.getText(_cursorIndexOfLastAccessedTimestamp);
          }
          _item = new AppInfo(_tmpPackageName,_tmpMainDeviceName,_tmpLastAccessedDevice,_tmpLastAccessedTimestamp);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<AppInfo> getAppInfoHasTimestamp() {
    // Leaves out rows whose timestamp is NULL or exactly the empty string. A value made only of
    // spaces, such as ' ', is not '' and is still returned.
    final String _sql = "SELECT * FROM app_info_table WHERE last_accessed_timestamp IS NOT NULL AND last_accessed_timestamp != ''";
    return DBUtil.performBlocking(__db, true, false, (db) -> {
      final SQLiteStatement _stmt = db.prepare(_sql);
      try {
        final int _cursorIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_name");
        final int _cursorIndexOfMainDeviceName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "main_device_name");
        final int _cursorIndexOfLastAccessedDevice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_accessed_address");
        final int _cursorIndexOfLastAccessedTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_accessed_timestamp");
        final List<AppInfo> _result = new ArrayList<AppInfo>();
        while (_stmt.step()) {
          final AppInfo _item;
          final String _tmpPackageName;
          if (_stmt.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _stmt.getText(_cursorIndexOfPackageName);
          }
          final String _tmpMainDeviceName;
          if (_stmt.isNull(_cursorIndexOfMainDeviceName)) {
            _tmpMainDeviceName = null;
          } else {
            _tmpMainDeviceName = _stmt.getText(_cursorIndexOfMainDeviceName);
          }
          final String _tmpLastAccessedDevice;
          if (_stmt.isNull(_cursorIndexOfLastAccessedDevice)) {
            _tmpLastAccessedDevice = null;
          } else {
            _tmpLastAccessedDevice = _stmt.getText(_cursorIndexOfLastAccessedDevice);
          }
          final String _tmpLastAccessedTimestamp;
          if (_stmt.isNull(_cursorIndexOfLastAccessedTimestamp)) {
            _tmpLastAccessedTimestamp = null;
          } else {
            _tmpLastAccessedTimestamp = _stmt.getText(_cursorIndexOfLastAccessedTimestamp);
          }
          _item = new AppInfo(_tmpPackageName,_tmpMainDeviceName,_tmpLastAccessedDevice,_tmpLastAccessedTimestamp);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteAppInfo(final String packageName) {
    final String _sql = "DELETE FROM app_info_table WHERE package_name = ?";
    DBUtil.performBlocking(__db, false, true, (db) -> {
      final SQLiteStatement _stmt = db.prepare(_sql);
      try {
        int _argIndex = 1;
        if (packageName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, packageName);
        }
        // Deleting a package that has no row changes nothing, and unlike the field-update methods
        // this method returns no count.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteAll() {
    // Removes every row but keeps the table itself.
    final String _sql = "DELETE FROM app_info_table";
    DBUtil.performBlocking(__db, false, true, (db) -> {
      final SQLiteStatement _stmt = db.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Cursor selectionRawQuery(final SupportSQLiteQuery query) {
    // Runs the caller's query directly on the database, outside performBlocking and its
    // transaction. The returned Cursor stays open, and the caller is responsible for closing it.
    return this.__db.query(query);
  }

  @Override
  public int updateLastAccessedAddress(final String packageName, final String lastAccessedAddress) {
    // Changes only the address column; the stored timestamp keeps its value.
    final String _sql = "UPDATE app_info_table SET last_accessed_address = ? WHERE package_name = ?";
    return DBUtil.performBlocking(__db, false, true, (db) -> {
      final SQLiteStatement _stmt = db.prepare(_sql);
      try {
        int _argIndex = 1;
        if (lastAccessedAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, lastAccessedAddress);
        }
        _argIndex = 2;
        if (packageName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, packageName);
        }
        _stmt.step();
        // Reads SQLite's count of rows changed by the statement just run on this connection.
        // Because the key is unique it is 1 when the package exists and 0 when it does not, so
        // callers can detect a missing row.
        return SQLiteConnectionUtil.getTotalChangedRows(db);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int updateLastAccessedInfo(final String packageName, final String lastAccessedAddress,
                                    final String lastAccessedTimestamp) {
    // Sets address and timestamp in one statement, so both change together or neither does.
    final String _sql = "UPDATE app_info_table SET last_accessed_address = ?, last_accessed_timestamp = ? WHERE package_name = ?";
    return DBUtil.performBlocking(__db, false, true, (db) -> {
      final SQLiteStatement _stmt = db.prepare(_sql);
      try {
        // Bind order follows the SQL (address, timestamp, key), not the Java parameter order,
        // which puts packageName first.
        int _argIndex = 1;
        if (lastAccessedAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, lastAccessedAddress);
        }
        _argIndex = 2;
        if (lastAccessedTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, lastAccessedTimestamp);
        }
        _argIndex = 3;
        if (packageName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, packageName);
        }
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(db);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int updateLastAccessedTimestamp(final String packageName, final String lastAccessedTimestamp) {
    // Timestamp-only counterpart of updateLastAccessedAddress, returning the same 0-or-1
    // changed-row count.
    final String _sql = "UPDATE app_info_table SET last_accessed_timestamp = ? WHERE package_name = ?";
    return DBUtil.performBlocking(__db, false, true, (db) -> {
      final SQLiteStatement _stmt = db.prepare(_sql);
      try {
        int _argIndex = 1;
        if (lastAccessedTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, lastAccessedTimestamp);
        }
        _argIndex = 2;
        if (packageName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, packageName);
        }
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(db);
      } finally {
        _stmt.close();
      }
    });
  }

  // Empty because every column is read and written as a plain String, so this DAO needs no type
  // converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
