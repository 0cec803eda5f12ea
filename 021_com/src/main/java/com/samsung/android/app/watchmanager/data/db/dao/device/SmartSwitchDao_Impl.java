/*
 * Stores and lists rows of the SmartSwitch table: a nullable integer id, two name columns, a bt_id
 * text column and a manufacturer_data blob. Each write or read hands a lambda to
 * DBUtil.performBlocking on the shared RoomDatabase. That call passes an SQLiteConnection to a
 * static run* helper, which reaches either a private SQL method or one of two insert adapters that
 * share a column binding but differ in conflict policy. Inserts and the update run in a writable
 * transaction; the full-table read runs read-only without one. Table name and ContentValues
 * mapping are delegated to the interface's default implementations.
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


import com.samsung.android.app.watchmanager.data.db.entity.SmartSwitchEntity;




import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SmartSwitchDao_Impl implements SmartSwitchDao {
    private final RoomDatabase __db;
    /**
     * Abort-on-conflict adapter: a constraint violation raises an error and leaves the existing
     * row untouched.
     */
    private final EntityInsertAdapter __insertAdapterOfSmartSwitchEntity;
    /**
     * Replace-on-conflict adapter: a row that violates a constraint is deleted before the new one
     * is inserted.
     */
    private final EntityInsertAdapter __insertAdapterOfSmartSwitchEntity_1;

    public SmartSwitchDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertAdapterOfSmartSwitchEntity = new EntityInsertAdapter<SmartSwitchEntity>() {
            @Override
            public String createQuery() {
                // Unlike Settings, there is no nullif here: a null id is bound as NULL, while any
                // non-null id, 0 included, is written as given.
                return "INSERT OR ABORT INTO `SmartSwitch` (`_id`,`device_fixed_name`,`device_name`,`bt_id`,`manufacturer_data`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SQLiteStatement statement, SmartSwitchEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    // The Integer id is unboxed and widened to a long for binding.
                    statement.bindLong(1, entity.getId().intValue());
                }
                if (entity.getDeviceFixedName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getDeviceFixedName());
                }
                if (entity.getDeviceName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getDeviceName());
                }
                if (entity.getBtAddress() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getBtAddress());
                }
                if (entity.getManufacturerData() == null) {
                    statement.bindNull(5);
                } else {
                    // Manufacturer data is stored as a raw blob, and a null array becomes SQL
                    // NULL.
                    statement.bindBlob(5, entity.getManufacturerData());
                }
            }
        };
        this.__insertAdapterOfSmartSwitchEntity_1 = new EntityInsertAdapter<SmartSwitchEntity>() {
            @Override
            public String createQuery() {
                // Identical binding to the abort adapter; only OR REPLACE differs.
                return "INSERT OR REPLACE INTO `SmartSwitch` (`_id`,`device_fixed_name`,`device_name`,`bt_id`,`manufacturer_data`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SQLiteStatement statement, SmartSwitchEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId().intValue());
                }
                if (entity.getDeviceFixedName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getDeviceFixedName());
                }
                if (entity.getDeviceName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getDeviceName());
                }
                if (entity.getBtAddress() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getBtAddress());
                }
                if (entity.getManufacturerData() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindBlob(5, entity.getManufacturerData());
                }
            }
        };
    }

    // Entry points used by the task classes that run the queries.
    public static Long runInsert(SmartSwitchDao_Impl impl, SmartSwitchEntity entity, SQLiteConnection connection) {
        return impl.insertEntity(entity, connection);
    }

    /**
     * Parameter order matches the placeholders of the UPDATE, with btId used twice inside the
     * query.
     */
    public static Integer runUpdate(String deviceFixedName, String newName, String btId, byte[] manufacturerData, SQLiteConnection connection) {
        return updateSwitchQuery(deviceFixedName, newName, btId, manufacturerData, connection);
    }

    public static Long runInsertOrReplace(SmartSwitchDao_Impl impl, SmartSwitchEntity entity, SQLiteConnection connection) {
        return impl.insertOrReplaceEntity(entity, connection);
    }

    /**
     * Returns a raw List whose elements are SmartSwitchEntity; the interface method narrows it to
     * List<SmartSwitchEntity>.
     */
    public static List runGetAllSmartSwitches(SQLiteConnection connection) {
        return getAllSmartSwitchesQuery(connection);
    }

    /**
     * No converters are needed because every field binds as a long, text or blob.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insertOrReplace(SmartSwitchEntity smartSwitch) {
        // Not read-only and inside a transaction; the row id of the inserted or replacing row is
        // unboxed to long.
        return DBUtil.performBlocking(this.__db, false, true, _connection -> runInsertOrReplace(this, smartSwitch, _connection));
    }

    @Override
    public long insert(SmartSwitchEntity smartSwitch) {
        return DBUtil.performBlocking(this.__db, false, true, _connection -> runInsert(this, smartSwitch, _connection));
    }

    @Override
    public int update(String deviceFixedName, String newName, String btId, byte[] manufacturerData) {
        // This method passes a lambda instead of a task object. The connection argument is cast to
        // SQLiteConnection before it reaches runUpdate.
        return DBUtil.performBlocking(this.__db, false, true, connection -> runUpdate(deviceFixedName, newName, btId, manufacturerData, connection));
    }

    @Override
    public List<SmartSwitchEntity> getAllSmartSwitches() {
        // Read-only without a transaction, since it only selects.
        return DBUtil.performBlocking(this.__db, true, false, _connection -> runGetAllSmartSwitches(_connection));
    }

    @Override
    public String getTableName() {
        return SmartSwitchDao.DefaultImpls.getTableName(this);
    }

    @Override
    public Cursor selectionRawQuery(SupportSQLiteQuery query) {
        return this.__db.query(query);
    }

    @Override
    public SmartSwitchEntity createEntity(ContentValues values) {
        return SmartSwitchDao.DefaultImpls.createEntity(this, values);
    }

    private Long insertEntity(SmartSwitchEntity smartSwitchEntity, SQLiteConnection _connection) {
        return this.__insertAdapterOfSmartSwitchEntity.insertAndReturnId(_connection, smartSwitchEntity);
    }

    /**
     * Goes through the OR REPLACE adapter, so a conflicting row is removed first and its
     * replacement gets the returned rowid.
     */
    private Long insertOrReplaceEntity(SmartSwitchEntity smartSwitchEntity, SQLiteConnection _connection) {
        return this.__insertAdapterOfSmartSwitchEntity_1.insertAndReturnId(_connection, smartSwitchEntity);
    }

    private static Integer updateSwitchQuery(String deviceFixedName, String newName, String btId, byte[] manufacturerData, SQLiteConnection _connection) {
        // Rows are found by bt_id, and bt_id is also set to the same btId, so matched rows keep
        // their bt_id. The other three columns are overwritten, and become NULL when the matching
        // argument is null.
        SQLiteStatement _stmt = _connection.prepare("UPDATE SmartSwitch SET device_fixed_name = ?, device_name = ?, bt_id = ?, manufacturer_data = ? WHERE bt_id = ?");
        try {
            if (deviceFixedName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, deviceFixedName);
            }
            if (newName == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindText(2, newName);
            }
            if (btId == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindText(3, btId);
            }
            if (manufacturerData == null) {
                _stmt.bindNull(4);
            } else {
                _stmt.bindBlob(4, manufacturerData);
            }
            // The fifth placeholder binds btId again for the WHERE clause. A null btId matches no
            // row, because "bt_id = NULL" is never true, so the update changes 0 rows.
            if (btId == null) {
                _stmt.bindNull(5);
            } else {
                _stmt.bindText(5, btId);
            }
            _stmt.step();
            // The count comes from the last statement on this connection, so it is read straight
            // after step. For example, two rows sharing a bt_id give 2.
            return SQLiteConnectionUtil.getTotalChangedRows(_connection);
        } finally {
            _stmt.close();
        }
    }

    private static List getAllSmartSwitchesQuery(SQLiteConnection _connection) {
        // There is no ORDER BY, so the list follows whatever row order SQLite returns.
        SQLiteStatement _stmt = _connection.prepare("SELECT * FROM SmartSwitch");
        try {
            int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
            int _columnIndexOfDeviceFixedName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device_fixed_name");
            int _columnIndexOfDeviceName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device_name");
            int _columnIndexOfBtId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bt_id");
            int _columnIndexOfManufacturerData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "manufacturer_data");
            // An empty table yields an empty list, never null.
            List list = new ArrayList();
            while (_stmt.step()) {
                // The id is read as a long and cast to int to fit the entity's Integer field; a
                // NULL column gives a null id.
                Integer id = _stmt.isNull(_columnIndexOfId) ? null : Integer.valueOf((int) _stmt.getLong(_columnIndexOfId));
                // The blob starts as null and is read only when the column is non-null, so NULL
                // stays null rather than becoming an empty array.
                byte[] manufacturerData = null;
                String deviceFixedName = _stmt.isNull(_columnIndexOfDeviceFixedName) ? null : _stmt.getText(_columnIndexOfDeviceFixedName);
                String deviceName = _stmt.isNull(_columnIndexOfDeviceName) ? null : _stmt.getText(_columnIndexOfDeviceName);
                String btId = _stmt.isNull(_columnIndexOfBtId) ? null : _stmt.getText(_columnIndexOfBtId);
                if (!_stmt.isNull(_columnIndexOfManufacturerData)) {
                    manufacturerData = _stmt.getBlob(_columnIndexOfManufacturerData);
                }
                // The constructor argument order matches the column order of the insert: id, fixed
                // name, name, bt_id, manufacturer data.
                list.add(new SmartSwitchEntity(id, deviceFixedName, deviceName, btId, manufacturerData));
            }
            return list;
        } finally {
            // The statement is closed in finally even if a column lookup or step throws partway
            // through the loop.
            _stmt.close();
        }
    }
}
