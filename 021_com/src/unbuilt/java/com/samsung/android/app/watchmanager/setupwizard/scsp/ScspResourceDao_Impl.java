/*
 * Room data access for scsp_resource_info_table. The constructor prepares one insert adapter, one
 * update adapter and one reusable delete statement on __db. insert, update and delete each run
 * inside their own transaction, while getAll and get run a fresh SELECT and map cursor rows into
 * ScspResourceInfo objects. Columns are bound and read in one fixed order: id, file_name,
 * revision, end_date, tag.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp;

import android.database.Cursor;

import androidx.room.h_2;
import androidx.room.i_2;
import androidx.room.k0_2;
import androidx.room.n0_2;
import androidx.room.q0_2;

import d1.k_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ScspResourceDao_Impl implements ScspResourceDao {
  private final k0_2 __db;

  private final i_2<ScspResourceInfo> __insertionAdapterOfScspResourceInfo;

  private final h_2<ScspResourceInfo> __updateAdapterOfScspResourceInfo;

  private final q0_2 __preparedStmtOfDelete;

  public ScspResourceDao_Impl(final k0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfScspResourceInfo = new i_2<ScspResourceInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so the AUTOINCREMENT key assigns the next id:
        // an entity with id 0 gets a fresh id, while id 7 is stored as 7. OR ABORT makes a clash,
        // such as an existing id 7, fail the statement.
        return "INSERT OR ABORT INTO `scsp_resource_info_table` (`id`,`file_name`,`revision`,`end_date`,`tag`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final k_2 statement,
          final ScspResourceInfo entity) {
        statement.u(1, entity.getId());
        // Only the two String columns take a null check; id, revision and end_date are bound
        // directly.
        if (entity.getFileName() == null) {
          statement.I(2);
        } else {
          statement.r(2, entity.getFileName());
        }
        statement.u(3, entity.getRevision());
        statement.u(4, entity.getEndDate());
        if (entity.getTag() == null) {
          statement.I(5);
        } else {
          statement.r(5, entity.getTag());
        }
      }
    };
    this.__updateAdapterOfScspResourceInfo = new h_2<ScspResourceInfo>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is overwritten from the entity, and the WHERE id picks the
        // row; an entity whose id matches no row changes nothing.
        return "UPDATE OR ABORT `scsp_resource_info_table` SET `id` = ?,`file_name` = ?,`revision` = ?,`end_date` = ?,`tag` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final k_2 statement,
          final ScspResourceInfo entity) {
        statement.u(1, entity.getId());
        if (entity.getFileName() == null) {
          statement.I(2);
        } else {
          statement.r(2, entity.getFileName());
        }
        statement.u(3, entity.getRevision());
        statement.u(4, entity.getEndDate());
        if (entity.getTag() == null) {
          statement.I(5);
        } else {
          statement.r(5, entity.getTag());
        }
        // The sixth placeholder is the WHERE id, so the same id is bound twice.
        statement.u(6, entity.getId());
      }
    };
    this.__preparedStmtOfDelete = new q0_2(__db) {
      @Override
      public String createQuery() {
        // The table declares no unique constraint on file_name, so this removes every row with the
        // given name, and none when no row has it.
        final String _query = "DELETE FROM scsp_resource_info_table WHERE file_name = ?";
        return _query;
      }
    };
  }

  @Override
  public void delete(final String fileName) {
    __db.assertNotSuspendingTransaction();
    // The shared statement acquired here is released in the finally block, so it is handed back
    // even when execution throws.
    final k_2 _stmt = __preparedStmtOfDelete.acquire();
    if (fileName == null) {
      _stmt.I(1);
    } else {
      _stmt.r(1, fileName);
    }
    __db.beginTransaction();
    // setTransactionSuccessful is reached only when the statement returns normally; endTransaction
    // in the finally block closes the transaction either way.
    try {
      _stmt.A();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void insert(final ScspResourceInfo info) {
    __db.assertNotSuspendingTransaction();
    // Same pattern as delete: an insert that throws skips setTransactionSuccessful but still
    // reaches endTransaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfScspResourceInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ScspResourceInfo info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfScspResourceInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ScspResourceInfo> getAll() {
    final String _sql = "SELECT * FROM scsp_resource_info_table";
    final n0_2 _statement = n0_2.g(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b1.b_2.b(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so every row is read with
      // the same indices.
      final int _cursorIndexOfId = b1.a_2.e(_cursor, "id");
      final int _cursorIndexOfFileName = b1.a_2.e(_cursor, "file_name");
      final int _cursorIndexOfRevision = b1.a_2.e(_cursor, "revision");
      final int _cursorIndexOfEndDate = b1.a_2.e(_cursor, "end_date");
      final int _cursorIndexOfTag = b1.a_2.e(_cursor, "tag");
      // The list is sized to the cursor's row count; an empty table yields an empty list, never
      // null.
      final List<ScspResourceInfo> _result = new ArrayList<ScspResourceInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpFileName;
        // Only file_name and tag are null-checked; id and revision are read as int and end_date as
        // long.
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
        _result.add(new ScspResourceInfo(_tmpId,_tmpFileName,_tmpRevision,_tmpEndDate,_tmpTag));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.m();
    }
  }

  @Override
  public ScspResourceInfo get(final String fileName) {
    final String _sql = "SELECT * FROM scsp_resource_info_table WHERE file_name = ?";
    final n0_2 _statement = n0_2.g(_sql, 1);
    if (fileName == null) {
      _statement.I(1);
    } else {
      _statement.r(1, fileName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b1.b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b1.a_2.e(_cursor, "id");
      final int _cursorIndexOfFileName = b1.a_2.e(_cursor, "file_name");
      final int _cursorIndexOfRevision = b1.a_2.e(_cursor, "revision");
      final int _cursorIndexOfEndDate = b1.a_2.e(_cursor, "end_date");
      final int _cursorIndexOfTag = b1.a_2.e(_cursor, "tag");
      final ScspResourceInfo _result;
      // Only the first matching row is used: with duplicate file names the others are ignored, and
      // with no match the result is null.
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
      _statement.m();
    }
  }

  /**
   * The list is empty because the entity's fields are only int, long and String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
