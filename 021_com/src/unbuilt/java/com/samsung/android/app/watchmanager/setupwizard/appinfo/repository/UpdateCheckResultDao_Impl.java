/*
 * Stores and reads rows of the update_check_result table, each of which maps to one
 * UpdateCheckResult made of twelve String fields and one UpdateStatus. Every public DAO method
 * passes db, two boolean flags and a lambda to o0.c_2.A. The queries pass (true, false) and every
 * write passes (false, true). Inside each lambda a statement is obtained from the connection with
 * p0, parameters are bound by 1-based position, and the statement is closed in a finally block.
 * UpdateStatus never reaches SQL directly: the shared updateStatusConverter turns it into a number
 * with toValue when binding and back with toStatus when reading.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.repository;

import android.support.v4.media.session.f_2;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import com.samsung.android.app.twatchmanager.update.UpdateStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Implements UpdateCheckResultDao over a RoomDatabase. One instance holds a single insert adapter
 * and a single converter that every method shares, so no per-call setup is needed beyond the
 * statement each lambda obtains.
 */
public final class UpdateCheckResultDao_Impl implements UpdateCheckResultDao {
    /**
     * Passed unchanged to o0.c_2.A by every DAO method and not used in any other way here.
     */
    private final RoomDatabase db;
    /**
     * Built once in the constructor and used only by insertOrReplace; its createQuery SQL and its
     * bind positions must stay in step.
     */
    private final EntityInsertAdapter<UpdateCheckResult> insertAdapterOfUpdateCheckResult;
    /**
     * Used for every read and write of the update_status column: toValue on the way in (insert,
     * getResultsByStatus, updateStatus, changeStatus), toStatus on the way out (all three
     * readers).
     */
    private final UpdateStatusConverter updateStatusConverter = new UpdateStatusConverter();

    /**
     * Only stores db and builds the insert adapter; no query runs here, so creating the DAO does
     * no database work.
     */
    public UpdateCheckResultDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertAdapterOfUpdateCheckResult = new EntityInsertAdapter<UpdateCheckResult>() {
            // Binds the entity's thirteen fields to positions 1..13 in exactly the order of the
            // column list in createQuery, e.g. packageName to 1, serverType to 11, updateStatus to
            // 12, requestedAt to 13. Reordering either side without the other would write values
            // into the wrong columns.
            @Override
            public void bind(q2.c_2 statement, UpdateCheckResult entity) {
                // Each String field follows one pattern: when it is null, f is called with the
                // position; otherwise D is called with the position and the value. No field is
                // skipped, so every placeholder receives one call.
                if (entity.getPackageName() == null) {
                    statement.f(1);
                } else {
                    statement.D(1, entity.getPackageName());
                }
                if (entity.getResultCode() == null) {
                    statement.f(2);
                } else {
                    statement.D(2, entity.getResultCode());
                }
                if (entity.getVersionName() == null) {
                    statement.f(3);
                } else {
                    statement.D(3, entity.getVersionName());
                }
                if (entity.getVersionCode() == null) {
                    statement.f(4);
                } else {
                    statement.D(4, entity.getVersionCode());
                }
                if (entity.getContentSize() == null) {
                    statement.f(5);
                } else {
                    statement.D(5, entity.getContentSize());
                }
                if (entity.getProductName() == null) {
                    statement.f(6);
                } else {
                    statement.D(6, entity.getProductName());
                }
                if (entity.getProductId() == null) {
                    statement.f(7);
                } else {
                    statement.D(7, entity.getProductId());
                }
                if (entity.getUpdateDescription() == null) {
                    statement.f(8);
                } else {
                    statement.D(8, entity.getUpdateDescription());
                }
                if (entity.getTimeInfo() == null) {
                    statement.f(9);
                } else {
                    statement.D(9, entity.getTimeInfo());
                }
                if (entity.getCacheInfo() == null) {
                    statement.f(10);
                } else {
                    statement.D(10, entity.getCacheInfo());
                }
                if (entity.getServerType() == null) {
                    statement.f(11);
                } else {
                    statement.D(11, entity.getServerType());
                }
                // updateStatus is the only field with no null branch; its converted numeric value
                // is always passed to c at position 12.
                statement.c(12, UpdateCheckResultDao_Impl.this.updateStatusConverter.toValue(entity.getUpdateStatus()));
                if (entity.getRequestedAt() == null) {
                    statement.f(13);
                } else {
                    statement.D(13, entity.getRequestedAt());
                }
            }

            // Uses SQLite's INSERT OR REPLACE, so a new row that conflicts with an existing row on
            // a unique constraint replaces that row instead of failing. The column list has
            // thirteen names and thirteen placeholders, matching the thirteen positions bound in
            // bind.
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `update_check_result` (`package_name`,`result_code`,`version_name`,`version_code`,`content_size`,`product_name`,`product_id`,`update_description`,`time_info`,`cache_info`,`server_type`,`update_status`,`requested_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
    }

    /**
     * Writes or overwrites one row through the insert adapter. The lambda returns null because the
     * caller gets no value back.
     */
    @Override // com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.UpdateCheckResultDao
    public void insertOrReplace(final UpdateCheckResult result) {
        // A null result throws NullPointerException here, before o0.c_2.A is reached, so no
        // database work starts for it.
        Objects.requireNonNull(result);
        // Passes the write flags (false, true), the same pair that every update and delete method
        // uses.
        o0.c_2.A(this.db, false, true, (_connection) -> {
            this.insertAdapterOfUpdateCheckResult.insert(_connection, result);
            return null;
        });
    }

    /**
     * Looks up the row for one package name and returns it as an UpdateCheckResult. When the query
     * yields no row, the initial null in _result is returned unchanged.
     */
    @Override // com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.UpdateCheckResultDao
    public UpdateCheckResult getResult(final String packageName) {
        return (UpdateCheckResult) o0.c_2.A(this.db, true, false, (_connection) -> {
            UpdateStatus _tmpUpdateStatus;
            // The single placeholder is bound right after the statement is created and before any
            // column lookup or row read.
            q2.c_2 _stmt = _connection.p0("SELECT * FROM update_check_result WHERE package_name = ?");
            try {
                if (packageName == null) {
                    _stmt.f(1);
                } else {
                    _stmt.D(1, packageName);
                }
                // Each column index is found by name once, before any row is read, so the code
                // does not depend on the column order that SELECT * produces. All three readers
                // repeat this same block of thirteen lookups.
                int _cursorIndexOfPackageName = f_2.n(_stmt, "package_name");
                int _cursorIndexOfResultCode = f_2.n(_stmt, "result_code");
                int _cursorIndexOfVersionName = f_2.n(_stmt, "version_name");
                int _cursorIndexOfVersionCode = f_2.n(_stmt, "version_code");
                int _cursorIndexOfContentSize = f_2.n(_stmt, "content_size");
                int _cursorIndexOfProductName = f_2.n(_stmt, "product_name");
                int _cursorIndexOfProductId = f_2.n(_stmt, "product_id");
                int _cursorIndexOfUpdateDescription = f_2.n(_stmt, "update_description");
                int _cursorIndexOfTimeInfo = f_2.n(_stmt, "time_info");
                int _cursorIndexOfCacheInfo = f_2.n(_stmt, "cache_info");
                int _cursorIndexOfServerType = f_2.n(_stmt, "server_type");
                int _cursorIndexOfUpdateStatus = f_2.n(_stmt, "update_status");
                int _cursorIndexOfRequestedAt = f_2.n(_stmt, "requested_at");
                // Stays null unless h0 returns true, which makes null the result for an unknown
                // package.
                UpdateCheckResult _result = null;
                // An if rather than a while, so h0 is called at most once and at most one row is
                // turned into a result, even if several rows were to match.
                if (_stmt.h0()) {
                    String _tmpPackageName = _stmt.isNull(_cursorIndexOfPackageName) ? null : _stmt.V(_cursorIndexOfPackageName);
                    String _tmpResultCode = _stmt.isNull(_cursorIndexOfResultCode) ? null : _stmt.V(_cursorIndexOfResultCode);
                    String _tmpVersionName = _stmt.isNull(_cursorIndexOfVersionName) ? null : _stmt.V(_cursorIndexOfVersionName);
                    String _tmpVersionCode = _stmt.isNull(_cursorIndexOfVersionCode) ? null : _stmt.V(_cursorIndexOfVersionCode);
                    String _tmpContentSize = _stmt.isNull(_cursorIndexOfContentSize) ? null : _stmt.V(_cursorIndexOfContentSize);
                    String _tmpProductName = _stmt.isNull(_cursorIndexOfProductName) ? null : _stmt.V(_cursorIndexOfProductName);
                    String _tmpProductId = _stmt.isNull(_cursorIndexOfProductId) ? null : _stmt.V(_cursorIndexOfProductId);
                    String _tmpUpdateDescription = _stmt.isNull(_cursorIndexOfUpdateDescription) ? null : _stmt.V(_cursorIndexOfUpdateDescription);
                    String _tmpTimeInfo = _stmt.isNull(_cursorIndexOfTimeInfo) ? null : _stmt.V(_cursorIndexOfTimeInfo);
                    String _tmpCacheInfo = _stmt.isNull(_cursorIndexOfCacheInfo) ? null : _stmt.V(_cursorIndexOfCacheInfo);
                    String _tmpServerType = _stmt.isNull(_cursorIndexOfServerType) ? null : _stmt.V(_cursorIndexOfServerType);
                    // update_status is read with getLong, narrowed to int, and then mapped by
                    // toStatus. It is the only column read without an isNull check.
                    int _tmp = (int) _stmt.getLong(_cursorIndexOfUpdateStatus);
                    _tmpUpdateStatus = this.updateStatusConverter.toStatus(_tmp);
                    String _tmpRequestedAt = _stmt.isNull(_cursorIndexOfRequestedAt) ? null : _stmt.V(_cursorIndexOfRequestedAt);
                    // Constructor arguments follow the same order as the column list: package name
                    // first, update status twelfth, requested time last.
                    _result = new UpdateCheckResult(_tmpPackageName, _tmpResultCode, _tmpVersionName, _tmpVersionCode, _tmpContentSize, _tmpProductName, _tmpProductId, _tmpUpdateDescription, _tmpTimeInfo, _tmpCacheInfo, _tmpServerType, _tmpUpdateStatus, _tmpRequestedAt);
                }
                return _result;
            } finally {
                // Runs on every path out of the lambda, including exceptions thrown during binding
                // or reading, so the statement obtained from p0 is always closed.
                _stmt.close();
            }
        });
    }

    /**
     * Returns every row whose stored update_status equals the converted status. An empty list,
     * never null, is returned when nothing matches.
     */
    @Override // com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.UpdateCheckResultDao
    public List<UpdateCheckResult> getResultsByStatus(final UpdateStatus status) {
        return (List) o0.c_2.A(this.db, true, false, (_connection) -> {
            UpdateStatus _tmpUpdateStatus;
            q2.c_2 _stmt = _connection.p0("SELECT * FROM update_check_result WHERE update_status = ?");
            try {
                // The match is on the converter's numeric value, so two UpdateStatus values that
                // toValue maps to the same number select the same rows.
                _stmt.c(1, this.updateStatusConverter.toValue(status));
                int _cursorIndexOfPackageName = f_2.n(_stmt, "package_name");
                int _cursorIndexOfResultCode = f_2.n(_stmt, "result_code");
                int _cursorIndexOfVersionName = f_2.n(_stmt, "version_name");
                int _cursorIndexOfVersionCode = f_2.n(_stmt, "version_code");
                int _cursorIndexOfContentSize = f_2.n(_stmt, "content_size");
                int _cursorIndexOfProductName = f_2.n(_stmt, "product_name");
                int _cursorIndexOfProductId = f_2.n(_stmt, "product_id");
                int _cursorIndexOfUpdateDescription = f_2.n(_stmt, "update_description");
                int _cursorIndexOfTimeInfo = f_2.n(_stmt, "time_info");
                int _cursorIndexOfCacheInfo = f_2.n(_stmt, "cache_info");
                int _cursorIndexOfServerType = f_2.n(_stmt, "server_type");
                int _cursorIndexOfUpdateStatus = f_2.n(_stmt, "update_status");
                int _cursorIndexOfRequestedAt = f_2.n(_stmt, "requested_at");
                // Created before the loop and filled in the order h0 steps through the rows. No
                // ORDER BY is given, so callers should not rely on any particular row order.
                List<UpdateCheckResult> _result = new ArrayList<>();
                // Loops until h0 returns false and adds one UpdateCheckResult per iteration.
                while (_stmt.h0()) {
                    // Reset to null on each pass, so a row whose requested_at is null does not
                    // inherit the value from the row before it.
                    String _tmpRequestedAt = null;
                    String _tmpPackageName = _stmt.isNull(_cursorIndexOfPackageName) ? null : _stmt.V(_cursorIndexOfPackageName);
                    String _tmpResultCode = _stmt.isNull(_cursorIndexOfResultCode) ? null : _stmt.V(_cursorIndexOfResultCode);
                    String _tmpVersionName = _stmt.isNull(_cursorIndexOfVersionName) ? null : _stmt.V(_cursorIndexOfVersionName);
                    String _tmpVersionCode = _stmt.isNull(_cursorIndexOfVersionCode) ? null : _stmt.V(_cursorIndexOfVersionCode);
                    String _tmpContentSize = _stmt.isNull(_cursorIndexOfContentSize) ? null : _stmt.V(_cursorIndexOfContentSize);
                    String _tmpProductName = _stmt.isNull(_cursorIndexOfProductName) ? null : _stmt.V(_cursorIndexOfProductName);
                    String _tmpProductId = _stmt.isNull(_cursorIndexOfProductId) ? null : _stmt.V(_cursorIndexOfProductId);
                    String _tmpUpdateDescription = _stmt.isNull(_cursorIndexOfUpdateDescription) ? null : _stmt.V(_cursorIndexOfUpdateDescription);
                    String _tmpTimeInfo = _stmt.isNull(_cursorIndexOfTimeInfo) ? null : _stmt.V(_cursorIndexOfTimeInfo);
                    String _tmpCacheInfo = _stmt.isNull(_cursorIndexOfCacheInfo) ? null : _stmt.V(_cursorIndexOfCacheInfo);
                    String _tmpServerType = _stmt.isNull(_cursorIndexOfServerType) ? null : _stmt.V(_cursorIndexOfServerType);
                    int _tmp = (int) _stmt.getLong(_cursorIndexOfUpdateStatus);
                    _tmpUpdateStatus = this.updateStatusConverter.toStatus(_tmp);
                    if (!_stmt.isNull(_cursorIndexOfRequestedAt)) {
                        _tmpRequestedAt = _stmt.V(_cursorIndexOfRequestedAt);
                    }
                    _result.add(new UpdateCheckResult(_tmpPackageName, _tmpResultCode, _tmpVersionName, _tmpVersionCode, _tmpContentSize, _tmpProductName, _tmpProductId, _tmpUpdateDescription, _tmpTimeInfo, _tmpCacheInfo, _tmpServerType, _tmpUpdateStatus, _tmpRequestedAt));
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    /**
     * Same read loop as getResultsByStatus, but with no WHERE clause, so every row in the table is
     * returned. For an empty table the result is an empty list.
     */
    @Override // com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.UpdateCheckResultDao
    public List<UpdateCheckResult> getAll() {
        return (List) o0.c_2.A(this.db, true, false, (_connection) -> {
            UpdateStatus _tmpUpdateStatus;
            q2.c_2 _stmt = _connection.p0("SELECT * FROM update_check_result");
            try {
                int _cursorIndexOfPackageName = f_2.n(_stmt, "package_name");
                int _cursorIndexOfResultCode = f_2.n(_stmt, "result_code");
                int _cursorIndexOfVersionName = f_2.n(_stmt, "version_name");
                int _cursorIndexOfVersionCode = f_2.n(_stmt, "version_code");
                int _cursorIndexOfContentSize = f_2.n(_stmt, "content_size");
                int _cursorIndexOfProductName = f_2.n(_stmt, "product_name");
                int _cursorIndexOfProductId = f_2.n(_stmt, "product_id");
                int _cursorIndexOfUpdateDescription = f_2.n(_stmt, "update_description");
                int _cursorIndexOfTimeInfo = f_2.n(_stmt, "time_info");
                int _cursorIndexOfCacheInfo = f_2.n(_stmt, "cache_info");
                int _cursorIndexOfServerType = f_2.n(_stmt, "server_type");
                int _cursorIndexOfUpdateStatus = f_2.n(_stmt, "update_status");
                int _cursorIndexOfRequestedAt = f_2.n(_stmt, "requested_at");
                List<UpdateCheckResult> _result = new ArrayList<>();
                // Builds one UpdateCheckResult per row. requested_at is read only when isNull is
                // false; otherwise it stays null.
                while (_stmt.h0()) {
                    String _tmpRequestedAt = null;
                    String _tmpPackageName = _stmt.isNull(_cursorIndexOfPackageName) ? null : _stmt.V(_cursorIndexOfPackageName);
                    String _tmpResultCode = _stmt.isNull(_cursorIndexOfResultCode) ? null : _stmt.V(_cursorIndexOfResultCode);
                    String _tmpVersionName = _stmt.isNull(_cursorIndexOfVersionName) ? null : _stmt.V(_cursorIndexOfVersionName);
                    String _tmpVersionCode = _stmt.isNull(_cursorIndexOfVersionCode) ? null : _stmt.V(_cursorIndexOfVersionCode);
                    String _tmpContentSize = _stmt.isNull(_cursorIndexOfContentSize) ? null : _stmt.V(_cursorIndexOfContentSize);
                    String _tmpProductName = _stmt.isNull(_cursorIndexOfProductName) ? null : _stmt.V(_cursorIndexOfProductName);
                    String _tmpProductId = _stmt.isNull(_cursorIndexOfProductId) ? null : _stmt.V(_cursorIndexOfProductId);
                    String _tmpUpdateDescription = _stmt.isNull(_cursorIndexOfUpdateDescription) ? null : _stmt.V(_cursorIndexOfUpdateDescription);
                    String _tmpTimeInfo = _stmt.isNull(_cursorIndexOfTimeInfo) ? null : _stmt.V(_cursorIndexOfTimeInfo);
                    String _tmpCacheInfo = _stmt.isNull(_cursorIndexOfCacheInfo) ? null : _stmt.V(_cursorIndexOfCacheInfo);
                    String _tmpServerType = _stmt.isNull(_cursorIndexOfServerType) ? null : _stmt.V(_cursorIndexOfServerType);
                    int _tmp = (int) _stmt.getLong(_cursorIndexOfUpdateStatus);
                    _tmpUpdateStatus = this.updateStatusConverter.toStatus(_tmp);
                    if (!_stmt.isNull(_cursorIndexOfRequestedAt)) {
                        _tmpRequestedAt = _stmt.V(_cursorIndexOfRequestedAt);
                    }
                    _result.add(new UpdateCheckResult(_tmpPackageName, _tmpResultCode, _tmpVersionName, _tmpVersionCode, _tmpContentSize, _tmpProductName, _tmpProductId, _tmpUpdateDescription, _tmpTimeInfo, _tmpCacheInfo, _tmpServerType, _tmpUpdateStatus, _tmpRequestedAt));
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    /**
     * Sets update_status for the rows that match packageName. The returned int is whatever
     * a8.b_2.v gives for the connection after h0 has been called.
     */
    @Override // com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.UpdateCheckResultDao
    public int updateStatus(final String packageName, final UpdateStatus status) {
        // The lambda wraps the int in an Integer; intValue unwraps it for the caller.
        return ((Integer) o0.c_2.A(this.db, false, true, (_connection) -> {
            int _result;
            q2.c_2 _stmt = _connection.p0("UPDATE update_check_result SET update_status = ? WHERE package_name = ?");
            try {
                // Positions follow the SQL: 1 is the SET value (the converted status) and 2 is the
                // WHERE value (the package name).
                _stmt.c(1, this.updateStatusConverter.toValue(status));
                if (packageName == null) {
                    _stmt.f(2);
                } else {
                    _stmt.D(2, packageName);
                }
                _stmt.h0();
                // Read after h0 has been called on the statement and before it is closed. Every
                // update and delete method here returns its value in this same way.
                _result = a8.b_2.v(_connection);
                return Integer.valueOf(_result);
            } finally {
                _stmt.close();
            }
        })).intValue();
    }

    /**
     * Replaces only result_code for the package's row and leaves every other column as it is. A
     * null resultCode takes the f branch at position 1.
     */
    @Override // com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.UpdateCheckResultDao
    public int updateResultCode(final String packageName, final String resultCode) {
        return ((Integer) o0.c_2.A(this.db, false, true, (_connection) -> {
            int _result;
            q2.c_2 _stmt = _connection.p0("UPDATE update_check_result SET result_code = ? WHERE package_name = ?");
            try {
                // resultCode goes to position 1 and packageName to 2, matching the SET-then-WHERE
                // order of the SQL text.
                if (resultCode == null) {
                    _stmt.f(1);
                } else {
                    _stmt.D(1, resultCode);
                }
                if (packageName == null) {
                    _stmt.f(2);
                } else {
                    _stmt.D(2, packageName);
                }
                _stmt.h0();
                _result = a8.b_2.v(_connection);
                return Integer.valueOf(_result);
            } finally {
                _stmt.close();
            }
        })).intValue();
    }

    /**
     * Moves every row from one status to another in a single statement. For example,
     * changeStatus(A, B) leaves no row with A and sets all of them to B, while rows with other
     * statuses are untouched.
     */
    @Override // com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.UpdateCheckResultDao
    public int changeStatus(final UpdateStatus fromStatus, final UpdateStatus toStatus) {
        return ((Integer) o0.c_2.A(this.db, false, true, (_connection) -> {
            int _result;
            q2.c_2 _stmt = _connection.p0("UPDATE update_check_result SET update_status = ? WHERE update_status = ?");
            try {
                // toStatus is bound first because position 1 is the SET value; fromStatus goes to
                // position 2, the WHERE value. Swapping these two lines would reverse the
                // direction of the move.
                _stmt.c(1, this.updateStatusConverter.toValue(toStatus));
                _stmt.c(2, this.updateStatusConverter.toValue(fromStatus));
                _stmt.h0();
                _result = a8.b_2.v(_connection);
                return Integer.valueOf(_result);
            } finally {
                _stmt.close();
            }
        })).intValue();
    }

    /**
     * Sets only requested_at for the package's row. requestedAt is stored as given, with no
     * parsing or formatting.
     */
    @Override // com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.UpdateCheckResultDao
    public int updateRequestedAt(final String packageName, final String requestedAt) {
        return ((Integer) o0.c_2.A(this.db, false, true, (_connection) -> {
            int _result;
            q2.c_2 _stmt = _connection.p0("UPDATE update_check_result SET requested_at = ? WHERE package_name = ?");
            try {
                if (requestedAt == null) {
                    _stmt.f(1);
                } else {
                    _stmt.D(1, requestedAt);
                }
                if (packageName == null) {
                    _stmt.f(2);
                } else {
                    _stmt.D(2, packageName);
                }
                _stmt.h0();
                _result = a8.b_2.v(_connection);
                return Integer.valueOf(_result);
            } finally {
                _stmt.close();
            }
        })).intValue();
    }

    /**
     * Sets the ten columns that hold the server's answer to NULL but keeps the row itself, so
     * package_name, update_status and requested_at survive. A later getResult still finds the row,
     * just with those ten fields null.
     */
    @Override // com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.UpdateCheckResultDao
    public int clearServerResult(final String packageName) {
        return ((Integer) o0.c_2.A(this.db, false, true, (_connection) -> {
            int _result;
            // The SET list names exactly ten columns. Any new server-side column added to the
            // table needs adding here too, or it will survive a clear.
            q2.c_2 _stmt = _connection.p0("UPDATE update_check_result SET result_code = NULL, version_name = NULL, version_code = NULL, content_size = NULL, product_name = NULL, product_id = NULL, update_description = NULL, time_info = NULL, cache_info = NULL, server_type = NULL WHERE package_name = ?");
            try {
                if (packageName == null) {
                    _stmt.f(1);
                } else {
                    _stmt.D(1, packageName);
                }
                _stmt.h0();
                _result = a8.b_2.v(_connection);
                return Integer.valueOf(_result);
            } finally {
                _stmt.close();
            }
        })).intValue();
    }

    /**
     * Removes the row for packageName. This is the only method here that deletes;
     * clearServerResult keeps the row.
     */
    @Override // com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.UpdateCheckResultDao
    public int delete(final String packageName) {
        return ((Integer) o0.c_2.A(this.db, false, true, (_connection) -> {
            int _result;
            q2.c_2 _stmt = _connection.p0("DELETE FROM update_check_result WHERE package_name = ?");
            try {
                if (packageName == null) {
                    _stmt.f(1);
                } else {
                    _stmt.D(1, packageName);
                }
                _stmt.h0();
                _result = a8.b_2.v(_connection);
                return Integer.valueOf(_result);
            } finally {
                _stmt.close();
            }
        })).intValue();
    }

    /**
     * Returns an empty list. The one converter this class uses is created in its own field
     * initializer rather than supplied from outside.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
