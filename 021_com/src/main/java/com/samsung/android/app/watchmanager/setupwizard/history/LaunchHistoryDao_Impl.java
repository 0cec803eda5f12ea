/*
 * Runs the LaunchHistory queries against launch_history_table through a RoomDatabase. Writes go
 * through two adapters built once in the constructor: an insert that lets SQLite assign ids, and
 * an update keyed on id. Reads prepare a statement, map each row to a LaunchHistory, and close the
 * statement in a finally block. Every call blocks the calling thread via DBUtil.performBlocking,
 * with reads marked read-only and writes run in a transaction. getLast, getTop10 and getAll all
 * sort by launch_order, highest first, so that column, not id or timestamp, decides which rows
 * come first.
 */
package com.samsung.android.app.watchmanager.setupwizard.history;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;



@SuppressWarnings({"unchecked", "deprecation"})
public final class LaunchHistoryDao_Impl implements LaunchHistoryDao {
  // Passed to each DBUtil.performBlocking call, which supplies the connection every statement is
  // prepared on.
  private final RoomDatabase __db;

  private final EntityInsertAdapter<LaunchHistory> __insertAdapterOfLaunchHistory;

  private final EntityDeleteOrUpdateAdapter<LaunchHistory> __updateAdapterOfLaunchHistory;

  public LaunchHistoryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Built once and reused for every insert; the adapter prepares the SQL from createQuery, calls
    // bind with the entity, and steps the statement.
    this.__insertAdapterOfLaunchHistory = new EntityInsertAdapter<LaunchHistory>() {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id. A
        // nonzero id is stored as given and replaces the row if that id already exists.
        return "INSERT OR REPLACE INTO `launch_history_table` (`id`,`device_address`,`device_id`,`device_name`,`package_name`,`launch_order`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SQLiteStatement statement, final LaunchHistory entity) {
        // Placeholder order follows the column list in createQuery: 1 id, 2 device_address, 3
        // device_id, 4 device_name, 5 package_name, 6 launch_order, 7 timestamp; reordering one
        // side without the other stores values in the wrong columns.
        statement.bindLong(1, entity.getId());
        // Nullable text fields bind NULL explicitly, matching the TEXT columns that carry no NOT
        // NULL in the table definition.
        if (entity.getDeviceAddress() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getDeviceAddress());
        }
        // device_id and launch_order are bound without a null check, matching their NOT NULL
        // columns.
        statement.bindLong(3, entity.getDeviceId());
        if (entity.getDeviceName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDeviceName());
        }
        if (entity.getPackageName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPackageName());
        }
        statement.bindLong(6, entity.getLaunchOrder());
        if (entity.getTimeStamp() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getTimeStamp());
        }
      }
    };
    // Binds all seven columns and then the id again for the WHERE clause, so the row to change is
    // found by the entity's id.
    this.__updateAdapterOfLaunchHistory = new EntityDeleteOrUpdateAdapter<LaunchHistory>() {
      @Override
      public String createQuery() {
        // OR ABORT makes any constraint conflict end this statement with an error rather than
        // replace or skip rows; an entity whose id matches no row updates nothing and raises no
        // error.
        return "UPDATE OR ABORT `launch_history_table` SET `id` = ?,`device_address` = ?,`device_id` = ?,`device_name` = ?,`package_name` = ?,`launch_order` = ?,`timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SQLiteStatement statement, final LaunchHistory entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getDeviceAddress() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getDeviceAddress());
        }
        statement.bindLong(3, entity.getDeviceId());
        if (entity.getDeviceName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDeviceName());
        }
        if (entity.getPackageName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPackageName());
        }
        statement.bindLong(6, entity.getLaunchOrder());
        if (entity.getTimeStamp() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getTimeStamp());
        }
        // Placeholder 8 is the WHERE id; since 1 and 8 come from the same getter, the id column is
        // rewritten with its own value and never moves.
        statement.bindLong(8, entity.getId());
      }
    };
  }

  @Override
  public void insert(final LaunchHistory launchHistory) {
    // false, true means a writable connection inside a transaction; the call blocks until the row
    // is written, and the id SQLite assigns is not passed back to the caller.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfLaunchHistory.insert(_connection, launchHistory);
      return null;
    });
  }

  @Override
  public void update(final LaunchHistory launchHistory) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handle returns the number of rows changed, which is dropped here, so an update that
      // matched no id goes unnoticed.
      __updateAdapterOfLaunchHistory.handle(_connection, launchHistory);
      return null;
    });
  }

  @Override
  public LaunchHistory getLast() {
    // Highest launch_order first, one row; if several rows share the top launch_order, SQLite does
    // not fix which of them comes back.
    final String _sql = "SELECT * FROM launch_history_table ORDER BY launch_order DESC LIMIT 1";
    // true, false: a read-only connection with no transaction, as the query only reads.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _statement = _connection.prepare(_sql);
      try {
        // Column indexes are looked up by name once, before stepping; a column missing from the
        // result throws here rather than reading a wrong slot.
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "id");
        final int _cursorIndexOfDeviceAddress = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "device_address");
        final int _cursorIndexOfDeviceId = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "device_id");
        final int _cursorIndexOfDeviceName = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "device_name");
        final int _cursorIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "package_name");
        final int _cursorIndexOfLaunchOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "launch_order");
        final int _cursorIndexOfTimeStamp = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "timestamp");
        final LaunchHistory _result;
        // One step is enough for a LIMIT 1 query; no row, as with an empty table, gives a null
        // result, so callers must handle null.
        if(_statement.step()) {
          final int _tmpId;
          // id, device_id and launch_order come back as 64-bit longs and are narrowed to int; a
          // stored 2147483648 would become -2147483648.
          _tmpId = (int) _statement.getLong(_cursorIndexOfId);
          final String _tmpDeviceAddress;
          // isNull is checked before getText so a NULL column becomes a null field on the entity.
          if (_statement.isNull(_cursorIndexOfDeviceAddress)) {
            _tmpDeviceAddress = null;
          } else {
            _tmpDeviceAddress = _statement.getText(_cursorIndexOfDeviceAddress);
          }
          final int _tmpDeviceId;
          _tmpDeviceId = (int) _statement.getLong(_cursorIndexOfDeviceId);
          final String _tmpDeviceName;
          if (_statement.isNull(_cursorIndexOfDeviceName)) {
            _tmpDeviceName = null;
          } else {
            _tmpDeviceName = _statement.getText(_cursorIndexOfDeviceName);
          }
          final String _tmpPackageName;
          if (_statement.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _statement.getText(_cursorIndexOfPackageName);
          }
          final int _tmpLaunchOrder;
          _tmpLaunchOrder = (int) _statement.getLong(_cursorIndexOfLaunchOrder);
          final String _tmpTimeStamp;
          if (_statement.isNull(_cursorIndexOfTimeStamp)) {
            _tmpTimeStamp = null;
          } else {
            _tmpTimeStamp = _statement.getText(_cursorIndexOfTimeStamp);
          }
          // Values reach the constructor in table column order; changing the constructor's
          // parameter order means changing all four such calls in this class.
          _result = new LaunchHistory(_tmpId,_tmpDeviceAddress,_tmpDeviceId,_tmpDeviceName,_tmpPackageName,_tmpLaunchOrder,_tmpTimeStamp);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // finally closes the statement even when mapping throws, so a failed read does not leave
        // the prepared statement open on the connection.
        _statement.close();
      }
    });
  }

  @Override
  public List<LaunchHistory> getTop10() {
    // Same ordering as getLast but up to ten rows; a table of three rows returns a list of three,
    // and an empty table returns an empty list, not null.
    final String _sql = "SELECT * FROM launch_history_table ORDER BY launch_order DESC LIMIT 10";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _statement = _connection.prepare(_sql);
      try {
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "id");
        final int _cursorIndexOfDeviceAddress = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "device_address");
        final int _cursorIndexOfDeviceId = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "device_id");
        final int _cursorIndexOfDeviceName = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "device_name");
        final int _cursorIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "package_name");
        final int _cursorIndexOfLaunchOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "launch_order");
        final int _cursorIndexOfTimeStamp = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "timestamp");
        final List<LaunchHistory> _result = new ArrayList<LaunchHistory>();
        // Steps until the rows run out, adding them in descending launch_order, so index 0 holds
        // the row with the highest launch_order.
        while(_statement.step()) {
          final LaunchHistory _item;
          final int _tmpId;
          _tmpId = (int) _statement.getLong(_cursorIndexOfId);
          final String _tmpDeviceAddress;
          if (_statement.isNull(_cursorIndexOfDeviceAddress)) {
            _tmpDeviceAddress = null;
          } else {
            _tmpDeviceAddress = _statement.getText(_cursorIndexOfDeviceAddress);
          }
          final int _tmpDeviceId;
          _tmpDeviceId = (int) _statement.getLong(_cursorIndexOfDeviceId);
          final String _tmpDeviceName;
          if (_statement.isNull(_cursorIndexOfDeviceName)) {
            _tmpDeviceName = null;
          } else {
            _tmpDeviceName = _statement.getText(_cursorIndexOfDeviceName);
          }
          final String _tmpPackageName;
          if (_statement.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _statement.getText(_cursorIndexOfPackageName);
          }
          final int _tmpLaunchOrder;
          _tmpLaunchOrder = (int) _statement.getLong(_cursorIndexOfLaunchOrder);
          final String _tmpTimeStamp;
          if (_statement.isNull(_cursorIndexOfTimeStamp)) {
            _tmpTimeStamp = null;
          } else {
            _tmpTimeStamp = _statement.getText(_cursorIndexOfTimeStamp);
          }
          _item = new LaunchHistory(_tmpId,_tmpDeviceAddress,_tmpDeviceId,_tmpDeviceName,_tmpPackageName,_tmpLaunchOrder,_tmpTimeStamp);
          _result.add(_item);
        }
        return _result;
      } finally {
        _statement.close();
      }
    });
  }

  @Override
  public LaunchHistory get(final String deviceAddress) {
    // Matches device_address exactly; the column has no COLLATE clause, so = compares with BINARY
    // collation and an address differing only in letter case does not match.
    final String _sql = "SELECT * FROM launch_history_table WHERE device_address = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _statement = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null deviceAddress binds NULL, and device_address = NULL is never true in SQL, so a
        // null argument always yields a null result, even when rows with a NULL address exist.
        if (deviceAddress == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindText(_argIndex, deviceAddress);
        }
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "id");
        final int _cursorIndexOfDeviceAddress = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "device_address");
        final int _cursorIndexOfDeviceId = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "device_id");
        final int _cursorIndexOfDeviceName = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "device_name");
        final int _cursorIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "package_name");
        final int _cursorIndexOfLaunchOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "launch_order");
        final int _cursorIndexOfTimeStamp = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "timestamp");
        final LaunchHistory _result;
        // Only the first matching row is read; if several rows share this address, which one comes
        // back is not fixed by the query.
        if(_statement.step()) {
          final int _tmpId;
          _tmpId = (int) _statement.getLong(_cursorIndexOfId);
          final String _tmpDeviceAddress;
          if (_statement.isNull(_cursorIndexOfDeviceAddress)) {
            _tmpDeviceAddress = null;
          } else {
            _tmpDeviceAddress = _statement.getText(_cursorIndexOfDeviceAddress);
          }
          final int _tmpDeviceId;
          _tmpDeviceId = (int) _statement.getLong(_cursorIndexOfDeviceId);
          final String _tmpDeviceName;
          if (_statement.isNull(_cursorIndexOfDeviceName)) {
            _tmpDeviceName = null;
          } else {
            _tmpDeviceName = _statement.getText(_cursorIndexOfDeviceName);
          }
          final String _tmpPackageName;
          if (_statement.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _statement.getText(_cursorIndexOfPackageName);
          }
          final int _tmpLaunchOrder;
          _tmpLaunchOrder = (int) _statement.getLong(_cursorIndexOfLaunchOrder);
          final String _tmpTimeStamp;
          if (_statement.isNull(_cursorIndexOfTimeStamp)) {
            _tmpTimeStamp = null;
          } else {
            _tmpTimeStamp = _statement.getText(_cursorIndexOfTimeStamp);
          }
          _result = new LaunchHistory(_tmpId,_tmpDeviceAddress,_tmpDeviceId,_tmpDeviceName,_tmpPackageName,_tmpLaunchOrder,_tmpTimeStamp);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _statement.close();
      }
    });
  }

  @Override
  public int getCount() {
    // COUNT(id) counts non-NULL ids; id is the NOT NULL primary key, so this equals the row count.
    final String _sql = "SELECT COUNT(id) FROM launch_history_table";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _statement = _connection.prepare(_sql);
      try {
        final int _result;
        if(_statement.step()) {
          // An aggregate without GROUP BY yields one row even on an empty table, so step()
          // succeeds and column 0 holds the count, which is 0 for no rows.
          _result = (int) _statement.getLong(0);
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _statement.close();
      }
    });
  }

  @Override
  public List<LaunchHistory> getAll() {
    // Every row, highest launch_order first, with no limit; the whole table is loaded into one
    // list in memory.
    final String _sql = "SELECT * FROM launch_history_table ORDER BY launch_order DESC";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _statement = _connection.prepare(_sql);
      try {
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "id");
        final int _cursorIndexOfDeviceAddress = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "device_address");
        final int _cursorIndexOfDeviceId = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "device_id");
        final int _cursorIndexOfDeviceName = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "device_name");
        final int _cursorIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "package_name");
        final int _cursorIndexOfLaunchOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "launch_order");
        final int _cursorIndexOfTimeStamp = SQLiteStatementUtil.getColumnIndexOrThrow(_statement, "timestamp");
        final List<LaunchHistory> _result = new ArrayList<LaunchHistory>();
        while(_statement.step()) {
          final LaunchHistory _item;
          final int _tmpId;
          _tmpId = (int) _statement.getLong(_cursorIndexOfId);
          final String _tmpDeviceAddress;
          if (_statement.isNull(_cursorIndexOfDeviceAddress)) {
            _tmpDeviceAddress = null;
          } else {
            _tmpDeviceAddress = _statement.getText(_cursorIndexOfDeviceAddress);
          }
          final int _tmpDeviceId;
          _tmpDeviceId = (int) _statement.getLong(_cursorIndexOfDeviceId);
          final String _tmpDeviceName;
          if (_statement.isNull(_cursorIndexOfDeviceName)) {
            _tmpDeviceName = null;
          } else {
            _tmpDeviceName = _statement.getText(_cursorIndexOfDeviceName);
          }
          final String _tmpPackageName;
          if (_statement.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _statement.getText(_cursorIndexOfPackageName);
          }
          final int _tmpLaunchOrder;
          _tmpLaunchOrder = (int) _statement.getLong(_cursorIndexOfLaunchOrder);
          final String _tmpTimeStamp;
          if (_statement.isNull(_cursorIndexOfTimeStamp)) {
            _tmpTimeStamp = null;
          } else {
            _tmpTimeStamp = _statement.getText(_cursorIndexOfTimeStamp);
          }
          _item = new LaunchHistory(_tmpId,_tmpDeviceAddress,_tmpDeviceId,_tmpDeviceName,_tmpPackageName,_tmpLaunchOrder,_tmpTimeStamp);
          _result.add(_item);
        }
        return _result;
      } finally {
        _statement.close();
      }
    });
  }

  @Override
  public void delete(final String deviceAddress) {
    // Removes every row with this exact address, so duplicates go together; a null address binds
    // NULL, which matches no row, so nothing is deleted.
    final String _sql = "DELETE FROM launch_history_table WHERE device_address = ?";
    // Writable and in a transaction; the statement runs once with step, and the number of deleted
    // rows is not reported.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (deviceAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, deviceAddress);
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void deleteAll() {
    // No WHERE clause, so the table is emptied; AUTOINCREMENT keeps its counter in
    // sqlite_sequence, so if ids 1 to 5 existed, the next insert still gets 6 rather than 1.
    final String _sql = "DELETE FROM launch_history_table";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Empty list: every column here maps straight to an int or a String, so no query needs a type
  // converter; HistoryDatabase_Impl registers this list under LaunchHistoryDao.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
