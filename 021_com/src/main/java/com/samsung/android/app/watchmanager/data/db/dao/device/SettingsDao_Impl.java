/*
 * Reads and writes rows of the Settings table, a key/value store matched on keyField. The insert,
 * update and lookup methods each hand a lambda to DBUtil.performBlocking on the shared
 * RoomDatabase. That call supplies an SQLiteConnection to a static run* helper, which forwards to
 * a private query method or to one of two insert adapters. Writes run with read-only false and
 * inside a transaction, while getSetting runs read-only without one. Table name and ContentValues
 * mapping come from the interface's default implementations, and raw cursor queries go straight to
 * the database.
 */
package com.samsung.android.app.watchmanager.data.db.dao.device;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.db.SupportSQLiteQuery;


import com.samsung.android.app.watchmanager.data.db.entity.SettingsEntity;




import java.util.Collections;
import java.util.List;

public final class SettingsDao_Impl implements SettingsDao {
    private final RoomDatabase __db;
    /**
     * Abort-on-conflict adapter: a constraint violation aborts the statement and raises an error
     * instead of changing the existing row.
     */
    private final EntityInsertAdapter __insertAdapterOfSettingsEntity;
    /**
     * Replace-on-conflict adapter: a row that violates a unique or primary key constraint is
     * deleted and the new one inserted, so insertOrReplace behaves as an upsert.
     */
    private final EntityInsertAdapter __insertAdapterOfSettingsEntity_1;

    public SettingsDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertAdapterOfSettingsEntity = new EntityInsertAdapter<SettingsEntity>() {
            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL, so an entity with id 0 is inserted with
                // a NULL _id. An id of 5 is inserted as 5.
                return "INSERT OR ABORT INTO `Settings` (`_id`,`keyField`,`keyValue`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SQLiteStatement statement, SettingsEntity entity) {
                statement.bindLong(1, entity.getId());
                // A null key or value is written as SQL NULL rather than failing on bindText.
                if (entity.getKey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getKey());
                }
                if (entity.getValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getValue());
                }
            }
        };
        this.__insertAdapterOfSettingsEntity_1 = new EntityInsertAdapter<SettingsEntity>() {
            @Override
            public String createQuery() {
                // Same column list and nullif handling as the abort adapter; only the conflict
                // policy differs.
                return "INSERT OR REPLACE INTO `Settings` (`_id`,`keyField`,`keyValue`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SQLiteStatement statement, SettingsEntity entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getKey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getKey());
                }
                if (entity.getValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getValue());
                }
            }
        };
    }

    // Entry points used by the task classes that run the queries.
    public static Long runInsertOrReplace(SettingsDao_Impl impl, SettingsEntity entity, SQLiteConnection connection) {
        return impl.insertOrReplaceEntity(entity, connection);
    }

    public static Long runInsert(SettingsDao_Impl impl, SettingsEntity entity, SQLiteConnection connection) {
        return impl.insertEntity(entity, connection);
    }

    public static Integer runUpdateSetting(String value, String key, SQLiteConnection connection) {
        return updateSettingQuery(value, key, connection);
    }

    public static SettingsEntity runGetSetting(String key, SQLiteConnection connection) {
        return getSettingQuery(key, connection);
    }

    /**
     * No type converters are needed because every column maps to a long or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insertOrReplace(SettingsEntity settingsEntity) {
        // The flags mean not read-only and inside a transaction; the Long row id from the adapter
        // is unboxed to the returned long.
        return DBUtil.performBlocking(this.__db, false, true, _connection -> runInsertOrReplace(this, settingsEntity, _connection));
    }

    @Override
    public long insert(SettingsEntity settingsEntity) {
        return DBUtil.performBlocking(this.__db, false, true, _connection -> runInsert(this, settingsEntity, _connection));
    }

    @Override
    public SettingsEntity getSetting(String key) {
        // Read-only and without a transaction; the result is null when no row has this key.
        return DBUtil.performBlocking(this.__db, true, false, _connection -> runGetSetting(key, _connection));
    }

    @Override
    public int updateSetting(String key, String value) {
        // The arguments are swapped on purpose: updateSetting takes (key, value), but
        // runUpdateSetting takes (value, key) to follow the placeholder order of the UPDATE.
        return DBUtil.performBlocking(this.__db, false, true, _connection -> runUpdateSetting(value, key, _connection));
    }

    @Override
    public String getTableName() {
        return SettingsDao.DefaultImpls.getTableName(this);
    }

    @Override
    public Cursor selectionRawQuery(SupportSQLiteQuery query) {
        // Runs outside performBlocking, so the returned Cursor is the caller's to close.
        return this.__db.query(query);
    }

    @Override
    public SettingsEntity createEntity(ContentValues values) {
        return SettingsDao.DefaultImpls.createEntity(this, values);
    }

    private Long insertEntity(SettingsEntity settingsEntity, SQLiteConnection _connection) {
        // insertAndReturnId binds the entity, executes the INSERT and returns the rowid of the new
        // row.
        return this.__insertAdapterOfSettingsEntity.insertAndReturnId(_connection, settingsEntity);
    }

    private Long insertOrReplaceEntity(SettingsEntity settingsEntity, SQLiteConnection _connection) {
        return this.__insertAdapterOfSettingsEntity_1.insertAndReturnId(_connection, settingsEntity);
    }

    private static Integer updateSettingQuery(String value, String key, SQLiteConnection _connection) {
        // Every row whose keyField matches is updated, not just the first.
        SQLiteStatement _stmt = _connection.prepare("UPDATE Settings SET keyValue = ? WHERE keyField = ?");
        try {
            if (value == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, value);
            }
            if (key == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindText(2, key);
            }
            _stmt.step();
            // The change count is read right after step on the same connection, because it
            // reflects the most recent statement. With two rows sharing the key it returns 2, and
            // with none it returns 0. A null key also gives 0, since "= NULL" is never true in
            // SQL.
            return SQLiteConnectionUtil.getTotalChangedRows(_connection);
        } finally {
            _stmt.close();
        }
    }

    private static SettingsEntity getSettingQuery(String key, SQLiteConnection _connection) {
        SettingsEntity _result = null;
        // A null key never matches, because "keyField = NULL" is never true, so the method returns
        // null.
        SQLiteStatement _stmt = _connection.prepare("SELECT * FROM Settings WHERE keyField = ?");
        try {
            if (key == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, key);
            }
            // The OrThrow lookups fail at once if SELECT * does not yield one of the three
            // expected columns.
            int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
            int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "keyField");
            int _columnIndexOfValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "keyValue");
            // Only one step is taken, so a duplicate key yields just the first row SQLite returns.
            if (_stmt.step()) {
                _result = new SettingsEntity(_stmt.getLong(_columnIndexOfId), _stmt.isNull(_columnIndexOfKey) ? null : _stmt.getText(_columnIndexOfKey), _stmt.isNull(_columnIndexOfValue) ? null : _stmt.getText(_columnIndexOfValue));
            }
            return _result;
        } finally {
            // Closing in finally releases the statement even when a bind, lookup or step throws.
            _stmt.close();
        }
    }
}
