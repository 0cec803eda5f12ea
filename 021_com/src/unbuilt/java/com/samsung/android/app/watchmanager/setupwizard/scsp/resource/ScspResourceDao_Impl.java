/*
 * Implements ScspResourceDao with SQL against scsp_resource_info_table. The constructor prepares
 * three statement holders tied to the same database: an insert adapter, an update adapter and a
 * delete statement. insert, update and delete each run inside their own transaction. getAll and
 * get build a one-off query, read rows into ScspResourceInfo objects, and close the cursor in a
 * finally block.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.resource;

import android.database.Cursor;

import androidx.room.a0_2;
import androidx.room.h_2;
import androidx.room.i_2;
import androidx.room.u_2;
import androidx.room.x_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import s1.a_2;
import s1.b_2;

import v1.n_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ScspResourceDao_Impl implements ScspResourceDao {
  private final u_2 __db;

  private final i_2<ScspResourceInfo> __insertionAdapterOfScspResourceInfo;

  private final h_2<ScspResourceInfo> __updateAdapterOfScspResourceInfo;

  private final a0_2 __preparedStmtOfDelete;

  public ScspResourceDao_Impl(u_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfScspResourceInfo = new i_2<ScspResourceInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite's AUTOINCREMENT assigns a fresh id.
        // For example, a record with id 0 gets the next id, while a record with id 7 is stored as
        // 7; if 7 already exists, OR ABORT makes the insert fail.
        return "INSERT OR ABORT INTO `scsp_resource_info_table` (`id`,`file_name`,`revision`,`end_date`,`tag`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(n_2 stmt, ScspResourceInfo value) {
        stmt.M(1, value.getId());
        // The table declares file_name and tag NOT NULL, so records passed here need non-null
        // values for both, even though the binding code has a separate null branch.
        if (value.getFileName() == null) {
          stmt.t(2);
        } else {
          stmt.o(2, value.getFileName());
        }
        stmt.M(3, value.getRevision());
        stmt.M(4, value.getEndDate());
        if (value.getTag() == null) {
          stmt.t(5);
        } else {
          stmt.o(5, value.getTag());
        }
      }
    };
    this.__updateAdapterOfScspResourceInfo = new h_2<ScspResourceInfo>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause matches on the record's id, which is bound again as parameter 6. If no
        // row has that id, the statement changes nothing; file_name itself may change freely.
        return "UPDATE OR ABORT `scsp_resource_info_table` SET `id` = ?,`file_name` = ?,`revision` = ?,`end_date` = ?,`tag` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(n_2 stmt, ScspResourceInfo value) {
        stmt.M(1, value.getId());
        if (value.getFileName() == null) {
          stmt.t(2);
        } else {
          stmt.o(2, value.getFileName());
        }
        stmt.M(3, value.getRevision());
        stmt.M(4, value.getEndDate());
        if (value.getTag() == null) {
          stmt.t(5);
        } else {
          stmt.o(5, value.getTag());
        }
        stmt.M(6, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new a0_2(__db) {
      @Override
      public String createQuery() {
        // Every row whose file_name equals the argument is removed, because the table has no
        // uniqueness rule on file_name.
        final String _query = "DELETE FROM scsp_resource_info_table WHERE file_name = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(ScspResourceInfo scspResourceInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfScspResourceInfo.insert(scspResourceInfo);
      // If the insert throws, setTransactionSuccessful is skipped and the finally block still ends
      // the transaction, so nothing is committed.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ScspResourceInfo scspResourceInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfScspResourceInfo.handle(scspResourceInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String fileName) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and is handed back through release in
    // finally, even when execution throws.
    final n_2 _stmt = __preparedStmtOfDelete.acquire();
    if (fileName == null) {
      _stmt.t(1);
    } else {
      _stmt.o(1, fileName);
    }
    __db.beginTransaction();
    try {
      _stmt.q();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<ScspResourceInfo> getAll() {
    final String _sql = "SELECT * FROM scsp_resource_info_table";
    final x_2 _statement = x_2.d(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfFileName = a_2.e(_cursor, "file_name");
      final int _cursorIndexOfRevision = a_2.e(_cursor, "revision");
      final int _cursorIndexOfEndDate = a_2.e(_cursor, "end_date");
      final int _cursorIndexOfTag = a_2.e(_cursor, "tag");
      // The list is presized to the row count; an empty table yields an empty list, never null.
      final List<ScspResourceInfo> _result = new ArrayList<ScspResourceInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScspResourceInfo _item;
        final int _tmpId;
        // Column positions found once before the loop are reused for every row; end_date is read
        // as a long, while id and revision are read as ints.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final int _tmpRevision;
        _tmpRevision = _cursor.getInt(_cursorIndexOfRevision);
        final long _tmpEndDate;
        _tmpEndDate = _cursor.getLong(_cursorIndexOfEndDate);
        final String _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
        }
        _item = new ScspResourceInfo(_tmpId,_tmpFileName,_tmpRevision,_tmpEndDate,_tmpTag);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and l() is called on the statement in finally, so both happen even
      // when reading a row throws.
      _cursor.close();
      _statement.l();
    }
  }

  @Override
  public ScspResourceInfo get(String fileName) {
    final String _sql = "SELECT * FROM scsp_resource_info_table WHERE file_name = ?";
    final x_2 _statement = x_2.d(_sql, 1);
    if (fileName == null) {
      _statement.t(1);
    } else {
      _statement.o(1, fileName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfFileName = a_2.e(_cursor, "file_name");
      final int _cursorIndexOfRevision = a_2.e(_cursor, "revision");
      final int _cursorIndexOfEndDate = a_2.e(_cursor, "end_date");
      final int _cursorIndexOfTag = a_2.e(_cursor, "tag");
      final ScspResourceInfo _result;
      // Only the first matching row is read. When several rows share a file name, the query has no
      // ORDER BY, so which row is returned is not fixed. No match returns null.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final int _tmpRevision;
        _tmpRevision = _cursor.getInt(_cursorIndexOfRevision);
        final long _tmpEndDate;
        _tmpEndDate = _cursor.getLong(_cursorIndexOfEndDate);
        final String _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
        }
        _result = new ScspResourceInfo(_tmpId,_tmpFileName,_tmpRevision,_tmpEndDate,_tmpTag);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.l();
    }
  }

  // Returns an empty list because this DAO declares no type converters; its columns are read and
  // written as int, long and String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
