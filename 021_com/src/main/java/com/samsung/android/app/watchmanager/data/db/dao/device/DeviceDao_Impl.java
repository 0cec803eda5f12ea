/*
 * Stores and reads watch-device rows in the `Device` table through Room, mapping each row to a
 * DeviceEntity with 14 columns. Each public DAO method hands a small static or instance helper to
 * DBUtil.performBlocking, which supplies an SQLiteConnection. Reads run read-only without a
 * transaction. Writes run writable inside a transaction. Whole-entity writes go through three
 * adapters built once in the constructor; each adapter binds the same 14 columns in the same
 * order. Targeted updates and deletes prepare their own statements, bind the arguments, step once
 * and report the number of changed rows.
 */
package com.samsung.android.app.watchmanager.data.db.dao.device;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.db.SupportSQLiteQuery;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import com.samsung.android.app.watchmanager.data.db.entity.DeviceEntity;






import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements DeviceDao over one RoomDatabase; holds no state beyond the database and the three
 * adapters, so each call prepares and closes its own statements.
 */
public final class DeviceDao_Impl implements DeviceDao {
    /**
     * Source of connections for every helper; also used directly for raw cursor queries.
     */
    private final RoomDatabase __db;
    /**
     * Plain insert: a conflicting row makes the statement abort and throw instead of overwriting.
     */
    private final EntityInsertAdapter __insertAdapterOfDeviceEntity;
    /**
     * Insert that replaces any row that conflicts with the new one instead of failing.
     */
    private final EntityInsertAdapter __insertOrReplaceAdapterOfDeviceEntity;
    /**
     * Full-row update keyed on `_id`; used only by updateDevice.
     */
    private final EntityDeleteOrUpdateAdapter __updateAdapterOfDeviceEntity;

    /**
     * Builds all three adapters eagerly, so each is created once per DAO instance and shared by
     * every call.
     */
    public DeviceDao_Impl(RoomDatabase database) {
        this.__db = database;
        // Binds all 14 entity fields to the placeholders of an `INSERT OR ABORT` statement.
        this.__insertAdapterOfDeviceEntity = new EntityInsertAdapter() {

            @Override  // androidx.room.EntityInsertAdapter
            public void bind(SQLiteStatement statement, Object obj) {
                // Bridges the untyped adapter callback to the typed overload below; a
                // non-DeviceEntity argument fails here with ClassCastException.
                this.bind(statement, ((DeviceEntity)obj));
            }

            // Placeholder indexes 1 to 14 follow the column list in createQuery exactly, so
            // reordering either one silently writes values into the wrong columns.
            public void bind(SQLiteStatement statement, DeviceEntity value) {
                // Nullable boxed fields are bound as SQL NULL rather than unboxed, which would
                // throw NullPointerException.
                if(value.getId() == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindLong(1, value.getId().intValue());
                }
                if(value.getDeviceName() == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindText(2, value.getDeviceName());
                }
                if(value.getDeviceFixedName() == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindText(3, value.getDeviceFixedName());
                }
                if(value.getBtAddress() == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindText(4, value.getBtAddress());
                }
                if(value.getPackageName() == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindText(5, value.getPackageName());
                }
                // lastLaunch and deviceConnected are primitive ints on the entity, so they are
                // bound directly with no null branch.
                statement.bindLong(6, value.getLastLaunch());
                statement.bindLong(7, value.getDeviceConnected());
                if(value.getNeckletAutoConnection() == null) {
                    statement.bindNull(8);
                }
                else {
                    statement.bindText(8, value.getNeckletAutoConnection());
                }
                if(value.getDeviceModelName() == null) {
                    statement.bindNull(9);
                }
                else {
                    statement.bindText(9, value.getDeviceModelName());
                }
                if(value.getDeviceAutoSwitch() == null) {
                    statement.bindNull(10);
                }
                else {
                    statement.bindLong(10, value.getDeviceAutoSwitch().intValue());
                }
                if(value.getDeviceReservedA() == null) {
                    statement.bindNull(11);
                }
                else {
                    statement.bindText(11, value.getDeviceReservedA());
                }
                if(value.getDeviceReservedB() == null) {
                    statement.bindNull(12);
                }
                else {
                    statement.bindText(12, value.getDeviceReservedB());
                }
                if(value.getSupportsPairing() == null) {
                    statement.bindNull(13);
                }
                else {
                    statement.bindLong(13, value.getSupportsPairing().intValue());
                }
                if(value.getDisconnectedAt() == null) {
                    statement.bindNull(14);
                }
                else {
                    statement.bindText(14, value.getDisconnectedAt());
                }
            }

            @Override  // androidx.room.EntityInsertAdapter
            public String createQuery() {
                // The column order here is the contract the bind method above relies on; `bt_id`
                // holds the entity's btAddress.
                return "INSERT OR ABORT INTO `Device` (`_id`,`device_name`,`device_fixed_name`,`bt_id`,`package_name`,`last_launch`,`connected`,`necklet_auto_connection`,`model_name`,`auto_switch`,`reserved_a`,`reserved_b`,`supports_pairing`,`disconnected_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds the same 14 values as the plain insert adapter; only the conflict clause in its
        // query differs.
        this.__insertOrReplaceAdapterOfDeviceEntity = new EntityInsertAdapter() {

            @Override  // androidx.room.EntityInsertAdapter
            public void bind(SQLiteStatement statement, Object obj) {
                this.bind(statement, ((DeviceEntity)obj));
            }

            // Must stay field-for-field identical to the plain insert binder, since both feed the
            // same column list.
            public void bind(SQLiteStatement statement, DeviceEntity value) {
                if(value.getId() == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindLong(1, value.getId().intValue());
                }
                if(value.getDeviceName() == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindText(2, value.getDeviceName());
                }
                if(value.getDeviceFixedName() == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindText(3, value.getDeviceFixedName());
                }
                if(value.getBtAddress() == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindText(4, value.getBtAddress());
                }
                if(value.getPackageName() == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindText(5, value.getPackageName());
                }
                statement.bindLong(6, value.getLastLaunch());
                statement.bindLong(7, value.getDeviceConnected());
                if(value.getNeckletAutoConnection() == null) {
                    statement.bindNull(8);
                }
                else {
                    statement.bindText(8, value.getNeckletAutoConnection());
                }
                if(value.getDeviceModelName() == null) {
                    statement.bindNull(9);
                }
                else {
                    statement.bindText(9, value.getDeviceModelName());
                }
                if(value.getDeviceAutoSwitch() == null) {
                    statement.bindNull(10);
                }
                else {
                    statement.bindLong(10, value.getDeviceAutoSwitch().intValue());
                }
                if(value.getDeviceReservedA() == null) {
                    statement.bindNull(11);
                }
                else {
                    statement.bindText(11, value.getDeviceReservedA());
                }
                if(value.getDeviceReservedB() == null) {
                    statement.bindNull(12);
                }
                else {
                    statement.bindText(12, value.getDeviceReservedB());
                }
                if(value.getSupportsPairing() == null) {
                    statement.bindNull(13);
                }
                else {
                    statement.bindLong(13, value.getSupportsPairing().intValue());
                }
                if(value.getDisconnectedAt() == null) {
                    statement.bindNull(14);
                }
                else {
                    statement.bindText(14, value.getDisconnectedAt());
                }
            }

            @Override  // androidx.room.EntityInsertAdapter
            public String createQuery() {
                // With OR REPLACE, a uniqueness conflict deletes the existing row and inserts this
                // one, so every column is rewritten from the entity.
                return "INSERT OR REPLACE INTO `Device` (`_id`,`device_name`,`device_fixed_name`,`bt_id`,`package_name`,`last_launch`,`connected`,`necklet_auto_connection`,`model_name`,`auto_switch`,`reserved_a`,`reserved_b`,`supports_pairing`,`disconnected_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Updates an existing row from an entity, binding 15 placeholders: 14 SET values plus the
        // id for the WHERE clause.
        this.__updateAdapterOfDeviceEntity = new EntityDeleteOrUpdateAdapter() {

            @Override  // androidx.room.EntityDeleteOrUpdateAdapter
            public void bind(SQLiteStatement statement, Object obj) {
                this.bind(statement, ((DeviceEntity)obj));
            }

            // Indexes 1 to 14 repeat the insert layout for the SET list; index 15 repeats the id
            // for the WHERE match.
            public void bind(SQLiteStatement statement, DeviceEntity value) {
                if(value.getId() == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindLong(1, value.getId().intValue());
                }
                if(value.getDeviceName() == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindText(2, value.getDeviceName());
                }
                if(value.getDeviceFixedName() == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindText(3, value.getDeviceFixedName());
                }
                if(value.getBtAddress() == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindText(4, value.getBtAddress());
                }
                if(value.getPackageName() == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindText(5, value.getPackageName());
                }
                statement.bindLong(6, value.getLastLaunch());
                statement.bindLong(7, value.getDeviceConnected());
                if(value.getNeckletAutoConnection() == null) {
                    statement.bindNull(8);
                }
                else {
                    statement.bindText(8, value.getNeckletAutoConnection());
                }
                if(value.getDeviceModelName() == null) {
                    statement.bindNull(9);
                }
                else {
                    statement.bindText(9, value.getDeviceModelName());
                }
                if(value.getDeviceAutoSwitch() == null) {
                    statement.bindNull(10);
                }
                else {
                    statement.bindLong(10, value.getDeviceAutoSwitch().intValue());
                }
                if(value.getDeviceReservedA() == null) {
                    statement.bindNull(11);
                }
                else {
                    statement.bindText(11, value.getDeviceReservedA());
                }
                if(value.getDeviceReservedB() == null) {
                    statement.bindNull(12);
                }
                else {
                    statement.bindText(12, value.getDeviceReservedB());
                }
                if(value.getSupportsPairing() == null) {
                    statement.bindNull(13);
                }
                else {
                    statement.bindLong(13, value.getSupportsPairing().intValue());
                }
                if(value.getDisconnectedAt() == null) {
                    statement.bindNull(14);
                }
                else {
                    statement.bindText(14, value.getDisconnectedAt());
                }
                // Parameter 15 is the id used in the WHERE clause
                if(value.getId() == null) {
                    // A NULL id in `WHERE _id = ?` never compares equal in SQL, so an entity
                    // without an id updates no row.
                    statement.bindNull(15);
                    return;
                }
                statement.bindLong(15, value.getId().intValue());
            }

            @Override  // androidx.room.EntityDeleteOrUpdateAdapter
            public String createQuery() {
                // Because `_id` is also in the SET list, the row keeps the same id it was found
                // by; OR ABORT makes a constraint violation throw instead of partially applying.
                return "UPDATE OR ABORT `Device` SET `_id` = ?,`device_name` = ?,`device_fixed_name` = ?,`bt_id` = ?,`package_name` = ?,`last_launch` = ?,`connected` = ?,`necklet_auto_connection` = ?,`model_name` = ?,`auto_switch` = ?,`reserved_a` = ?,`reserved_b` = ?,`supports_pairing` = ?,`disconnected_at` = ? WHERE `_id` = ?";
            }
        };
    }

    /**
     * No type converters are registered, since every column maps to int, Integer or String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Deletes every row whose `bt_id` equals the argument and returns how many were removed; zero
     * when none match.
     */
    private static Integer __deleteByBtAddress_withConnection(String btAddress, SQLiteConnection _connection) {
        SQLiteStatement _stmt = _connection.prepare("DELETE FROM Device WHERE bt_id = ?");
        try {
            // A null address is bound as NULL, and `bt_id = NULL` matches nothing, so
            // deleteByBtAddress(null) deletes no rows and returns 0.
            if(btAddress == null) {
                _stmt.bindNull(1);
            }
            else {
                _stmt.bindText(1, btAddress);
            }
            _stmt.step();
            // Reads the change count of the statement just stepped on this same connection. For
            // example, two rows sharing one `bt_id` give 2.
            return SQLiteConnectionUtil.getTotalChangedRows(_connection);
        }
        finally {
            // Closing in finally releases the prepared statement even when stepping or binding
            // throws.
            _stmt.close();
        }
    }

    /**
     * Returns every row of the table as a new list, empty when the table is empty; row order is
     * whatever SQLite yields, since no ORDER BY is given.
     */
    private static List __getAllDevices_withConnection(SQLiteConnection _connection) {
        SQLiteStatement _stmt = _connection.prepare("SELECT * FROM Device");
        try {
            // Column positions are resolved once, before iterating; a missing column throws here
            // rather than misreading values later.
            int _columnIndexOf_id = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
            int _columnIndexOf_deviceName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device_name");
            int _columnIndexOf_deviceFixedName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device_fixed_name");
            int _columnIndexOf_btAddress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bt_id");
            int _columnIndexOf_packageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_name");
            int _columnIndexOf_launchTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_launch");
            int _columnIndexOf_connected = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "connected");
            int _columnIndexOf_pairedSA = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "necklet_auto_connection");
            int _columnIndexOf_modelName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "model_name");
            int _columnIndexOf_autoSwitch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_switch");
            int _columnIndexOf_reservedA = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reserved_a");
            int _columnIndexOf_reservedB = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reserved_b");
            int _columnIndexOf_supportsPairing = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "supports_pairing");
            int _columnIndexOf_disconnectedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "disconnected_at");
            List _result = new ArrayList();
            // Each step advances one row; the loop ends when step returns false after the last
            // row.
            while(_stmt.step()) {
                DeviceEntity _item;
                // Stored integers are read as long and narrowed to int to fit the entity's Integer
                // fields.
                Integer _tmpId = _stmt.isNull(_columnIndexOf_id) ? null : ((int)_stmt.getLong(_columnIndexOf_id));
                String _tmpDeviceName = _stmt.isNull(_columnIndexOf_deviceName) ? null : _stmt.getText(_columnIndexOf_deviceName);
                String _tmpDeviceFixedName = _stmt.isNull(_columnIndexOf_deviceFixedName) ? null : _stmt.getText(_columnIndexOf_deviceFixedName);
                String _tmpBtAddress = _stmt.isNull(_columnIndexOf_btAddress) ? null : _stmt.getText(_columnIndexOf_btAddress);
                String _tmpPackageName = _stmt.isNull(_columnIndexOf_packageName) ? null : _stmt.getText(_columnIndexOf_packageName);
                // No null check for these two columns, because the entity holds them as primitive
                // ints.
                int _tmpLaunchTime = (int)_stmt.getLong(_columnIndexOf_launchTime);
                int _tmpConnected = (int)_stmt.getLong(_columnIndexOf_connected);
                String _tmpPairedSA = _stmt.isNull(_columnIndexOf_pairedSA) ? null : _stmt.getText(_columnIndexOf_pairedSA);
                String _tmpModelName = _stmt.isNull(_columnIndexOf_modelName) ? null : _stmt.getText(_columnIndexOf_modelName);
                Integer _tmpAutoSwitch = _stmt.isNull(_columnIndexOf_autoSwitch) ? null : ((int)_stmt.getLong(_columnIndexOf_autoSwitch));
                String _tmpReservedA = _stmt.isNull(_columnIndexOf_reservedA) ? null : _stmt.getText(_columnIndexOf_reservedA);
                String _tmpReservedB = _stmt.isNull(_columnIndexOf_reservedB) ? null : _stmt.getText(_columnIndexOf_reservedB);
                Integer _tmpSupportsPairing = _stmt.isNull(_columnIndexOf_supportsPairing) ? null : ((int)_stmt.getLong(_columnIndexOf_supportsPairing));
                String _tmpDisconnectedAt = _stmt.isNull(_columnIndexOf_disconnectedAt) ? null : _stmt.getText(_columnIndexOf_disconnectedAt);
                // Constructor arguments follow the entity's field order, which differs from
                // nothing here but must match DeviceEntity's parameter list.
                _item = new DeviceEntity(_tmpId, _tmpDeviceName, _tmpDeviceFixedName, _tmpBtAddress, _tmpPackageName, _tmpLaunchTime, _tmpConnected, _tmpPairedSA, _tmpModelName, _tmpAutoSwitch, _tmpReservedA, _tmpReservedB, _tmpSupportsPairing, _tmpDisconnectedAt);
                _result.add(_item);
            }
            return _result;
        }
        finally {
            _stmt.close();
        }
    }

    /**
     * Looks up a single device by `bt_id`; returns null when no row matches.
     */
    private static DeviceEntity __getDeviceByBtAddress_withConnection(String btAddress, SQLiteConnection _connection) {
        SQLiteStatement _stmt = _connection.prepare("SELECT * FROM Device WHERE bt_id = ?");
        try {
            // A null address binds NULL, so no row can match and the result is null.
            if(btAddress == null) {
                _stmt.bindNull(1);
            }
            else {
                _stmt.bindText(1, btAddress);
            }
            int _columnIndexOf_id = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
            int _columnIndexOf_deviceName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device_name");
            int _columnIndexOf_deviceFixedName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device_fixed_name");
            int _columnIndexOf_btAddress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bt_id");
            int _columnIndexOf_packageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_name");
            int _columnIndexOf_launchTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_launch");
            int _columnIndexOf_connected = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "connected");
            int _columnIndexOf_pairedSA = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "necklet_auto_connection");
            int _columnIndexOf_modelName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "model_name");
            int _columnIndexOf_autoSwitch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_switch");
            int _columnIndexOf_reservedA = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reserved_a");
            int _columnIndexOf_reservedB = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reserved_b");
            int _columnIndexOf_supportsPairing = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "supports_pairing");
            int _columnIndexOf_disconnectedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "disconnected_at");
            // Stays null unless a row is found, which is how "not found" reaches the caller.
            DeviceEntity _result = null;
            // Steps only once, so when several rows share the address only the first one SQLite
            // returns is mapped and the rest are ignored.
            if(_stmt.step()) {
                String _tmpDeviceName;
                String _tmpDeviceFixedName;
                Integer _tmpId = _stmt.isNull(_columnIndexOf_id) ? null : ((int)_stmt.getLong(_columnIndexOf_id));
                if(_stmt.isNull(_columnIndexOf_deviceName)) {
                    _tmpDeviceName = null;
                }
                else {
                    _tmpDeviceName = _stmt.getText(_columnIndexOf_deviceName);
                }
                if(_stmt.isNull(_columnIndexOf_deviceFixedName)) {
                    _tmpDeviceFixedName = null;
                }
                else {
                    _tmpDeviceFixedName = _stmt.getText(_columnIndexOf_deviceFixedName);
                }
                String _tmpBtAddress = _stmt.isNull(_columnIndexOf_btAddress) ? null : _stmt.getText(_columnIndexOf_btAddress);
                String _tmpPackageName = _stmt.isNull(_columnIndexOf_packageName) ? null : _stmt.getText(_columnIndexOf_packageName);
                int _tmpLaunchTime = (int)_stmt.getLong(_columnIndexOf_launchTime);
                int _tmpConnected = (int)_stmt.getLong(_columnIndexOf_connected);
                String _tmpPairedSA = _stmt.isNull(_columnIndexOf_pairedSA) ? null : _stmt.getText(_columnIndexOf_pairedSA);
                String _tmpModelName = _stmt.isNull(_columnIndexOf_modelName) ? null : _stmt.getText(_columnIndexOf_modelName);
                Integer _tmpAutoSwitch = _stmt.isNull(_columnIndexOf_autoSwitch) ? null : ((int)_stmt.getLong(_columnIndexOf_autoSwitch));
                String _tmpReservedA = _stmt.isNull(_columnIndexOf_reservedA) ? null : _stmt.getText(_columnIndexOf_reservedA);
                String _tmpReservedB = _stmt.isNull(_columnIndexOf_reservedB) ? null : _stmt.getText(_columnIndexOf_reservedB);
                Integer _tmpSupportsPairing = _stmt.isNull(_columnIndexOf_supportsPairing) ? null : ((int)_stmt.getLong(_columnIndexOf_supportsPairing));
                // The disconnected_at value is read inline as the last constructor argument, with
                // the same null handling as the other text columns.
                _result = new DeviceEntity(_tmpId, _tmpDeviceName, _tmpDeviceFixedName, _tmpBtAddress, _tmpPackageName, _tmpLaunchTime, _tmpConnected, _tmpPairedSA, _tmpModelName, _tmpAutoSwitch, _tmpReservedA, _tmpReservedB, _tmpSupportsPairing, (_stmt.isNull(_columnIndexOf_disconnectedAt) ? null : _stmt.getText(_columnIndexOf_disconnectedAt)));
            }
            return _result;
        }
        finally {
            _stmt.close();
        }
    }

    /**
     * Returns all rows whose last_launch equals the given int, or an empty list when none do.
     */
    private static List __getDevicesByLastLaunch_withConnection(int lastLaunch, SQLiteConnection _connection) {
        SQLiteStatement _stmt = _connection.prepare("SELECT * FROM Device WHERE last_launch = ?");
        try {
            // Bound as a primitive, so this query has no null case, unlike the text-keyed lookups.
            _stmt.bindLong(1, lastLaunch);
            int _columnIndexOf_id = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
            int _columnIndexOf_deviceName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device_name");
            int _columnIndexOf_deviceFixedName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device_fixed_name");
            int _columnIndexOf_btAddress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bt_id");
            int _columnIndexOf_packageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_name");
            int _columnIndexOf_launchTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_launch");
            int _columnIndexOf_connected = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "connected");
            int _columnIndexOf_pairedSA = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "necklet_auto_connection");
            int _columnIndexOf_modelName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "model_name");
            int _columnIndexOf_autoSwitch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_switch");
            int _columnIndexOf_reservedA = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reserved_a");
            int _columnIndexOf_reservedB = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reserved_b");
            int _columnIndexOf_supportsPairing = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "supports_pairing");
            int _columnIndexOf_disconnectedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "disconnected_at");
            List _result = new ArrayList();
            // Builds one entity per matching row using the same column mapping as getAllDevices.
            while(_stmt.step()) {
                DeviceEntity _item;
                Integer _tmpId = _stmt.isNull(_columnIndexOf_id) ? null : ((int)_stmt.getLong(_columnIndexOf_id));
                String _tmpDeviceName = _stmt.isNull(_columnIndexOf_deviceName) ? null : _stmt.getText(_columnIndexOf_deviceName);
                String _tmpDeviceFixedName = _stmt.isNull(_columnIndexOf_deviceFixedName) ? null : _stmt.getText(_columnIndexOf_deviceFixedName);
                String _tmpBtAddress = _stmt.isNull(_columnIndexOf_btAddress) ? null : _stmt.getText(_columnIndexOf_btAddress);
                String _tmpPackageName = _stmt.isNull(_columnIndexOf_packageName) ? null : _stmt.getText(_columnIndexOf_packageName);
                int _tmpLaunchTime = (int)_stmt.getLong(_columnIndexOf_launchTime);
                int _tmpConnected = (int)_stmt.getLong(_columnIndexOf_connected);
                String _tmpPairedSA = _stmt.isNull(_columnIndexOf_pairedSA) ? null : _stmt.getText(_columnIndexOf_pairedSA);
                String _tmpModelName = _stmt.isNull(_columnIndexOf_modelName) ? null : _stmt.getText(_columnIndexOf_modelName);
                Integer _tmpAutoSwitch = _stmt.isNull(_columnIndexOf_autoSwitch) ? null : ((int)_stmt.getLong(_columnIndexOf_autoSwitch));
                String _tmpReservedA = _stmt.isNull(_columnIndexOf_reservedA) ? null : _stmt.getText(_columnIndexOf_reservedA);
                String _tmpReservedB = _stmt.isNull(_columnIndexOf_reservedB) ? null : _stmt.getText(_columnIndexOf_reservedB);
                Integer _tmpSupportsPairing = _stmt.isNull(_columnIndexOf_supportsPairing) ? null : ((int)_stmt.getLong(_columnIndexOf_supportsPairing));
                String _tmpDisconnectedAt = _stmt.isNull(_columnIndexOf_disconnectedAt) ? null : _stmt.getText(_columnIndexOf_disconnectedAt);
                _item = new DeviceEntity(_tmpId, _tmpDeviceName, _tmpDeviceFixedName, _tmpBtAddress, _tmpPackageName, _tmpLaunchTime, _tmpConnected, _tmpPairedSA, _tmpModelName, _tmpAutoSwitch, _tmpReservedA, _tmpReservedB, _tmpSupportsPairing, _tmpDisconnectedAt);
                _result.add(_item);
            }
            return _result;
        }
        finally {
            _stmt.close();
        }
    }

    /**
     * Returns all rows for the given package name; the result is never null, only empty when
     * nothing matches.
     */
    private static List __getDevicesByPackageName_withConnection(String packageName, SQLiteConnection _connection) {
        SQLiteStatement _stmt = _connection.prepare("SELECT * FROM Device WHERE package_name = ?");
        try {
            // Passing null binds NULL, which matches no row under `=`, so the result is an empty
            // list rather than rows whose package_name is NULL.
            if(packageName == null) {
                _stmt.bindNull(1);
            }
            else {
                _stmt.bindText(1, packageName);
            }
            int _columnIndexOf_id = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
            int _columnIndexOf_deviceName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device_name");
            int _columnIndexOf_deviceFixedName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device_fixed_name");
            int _columnIndexOf_btAddress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bt_id");
            int _columnIndexOf_packageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_name");
            int _columnIndexOf_launchTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_launch");
            int _columnIndexOf_connected = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "connected");
            int _columnIndexOf_pairedSA = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "necklet_auto_connection");
            int _columnIndexOf_modelName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "model_name");
            int _columnIndexOf_autoSwitch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_switch");
            int _columnIndexOf_reservedA = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reserved_a");
            int _columnIndexOf_reservedB = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reserved_b");
            int _columnIndexOf_supportsPairing = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "supports_pairing");
            int _columnIndexOf_disconnectedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "disconnected_at");
            List _result = new ArrayList();
            // Maps rows exactly as the other list queries do; a change to the entity's constructor
            // must be applied to each mapping block.
            while(_stmt.step()) {
                DeviceEntity _item;
                Integer _tmpId = _stmt.isNull(_columnIndexOf_id) ? null : ((int)_stmt.getLong(_columnIndexOf_id));
                String _tmpDeviceName = _stmt.isNull(_columnIndexOf_deviceName) ? null : _stmt.getText(_columnIndexOf_deviceName);
                String _tmpDeviceFixedName = _stmt.isNull(_columnIndexOf_deviceFixedName) ? null : _stmt.getText(_columnIndexOf_deviceFixedName);
                String _tmpBtAddress = _stmt.isNull(_columnIndexOf_btAddress) ? null : _stmt.getText(_columnIndexOf_btAddress);
                String _tmpPackageName = _stmt.isNull(_columnIndexOf_packageName) ? null : _stmt.getText(_columnIndexOf_packageName);
                int _tmpLaunchTime = (int)_stmt.getLong(_columnIndexOf_launchTime);
                int _tmpConnected = (int)_stmt.getLong(_columnIndexOf_connected);
                String _tmpPairedSA = _stmt.isNull(_columnIndexOf_pairedSA) ? null : _stmt.getText(_columnIndexOf_pairedSA);
                String _tmpModelName = _stmt.isNull(_columnIndexOf_modelName) ? null : _stmt.getText(_columnIndexOf_modelName);
                Integer _tmpAutoSwitch = _stmt.isNull(_columnIndexOf_autoSwitch) ? null : ((int)_stmt.getLong(_columnIndexOf_autoSwitch));
                String _tmpReservedA = _stmt.isNull(_columnIndexOf_reservedA) ? null : _stmt.getText(_columnIndexOf_reservedA);
                String _tmpReservedB = _stmt.isNull(_columnIndexOf_reservedB) ? null : _stmt.getText(_columnIndexOf_reservedB);
                Integer _tmpSupportsPairing = _stmt.isNull(_columnIndexOf_supportsPairing) ? null : ((int)_stmt.getLong(_columnIndexOf_supportsPairing));
                String _tmpDisconnectedAt = _stmt.isNull(_columnIndexOf_disconnectedAt) ? null : _stmt.getText(_columnIndexOf_disconnectedAt);
                _item = new DeviceEntity(_tmpId, _tmpDeviceName, _tmpDeviceFixedName, _tmpBtAddress, _tmpPackageName, _tmpLaunchTime, _tmpConnected, _tmpPairedSA, _tmpModelName, _tmpAutoSwitch, _tmpReservedA, _tmpReservedB, _tmpSupportsPairing, _tmpDisconnectedAt);
                _result.add(_item);
            }
            return _result;
        }
        finally {
            _stmt.close();
        }
    }

    /**
     * insertAndReturnId returns the new row's id as a Long; insert() unboxes it to long.
     */
    private Long __insertAndReturnId_DeviceEntity_adapter(SQLiteConnection _connection, DeviceEntity value) {
        return this.__insertAdapterOfDeviceEntity.insertAndReturnId(_connection, value);
    }

    /**
     * Same as the plain insert path but uses the OR REPLACE adapter, so the returned id belongs to
     * the freshly written row.
     */
    private Long __insertAndReturnId_DeviceEntity_adapter_1(SQLiteConnection _connection, DeviceEntity value) {
        return this.__insertOrReplaceAdapterOfDeviceEntity.insertAndReturnId(_connection, value);
    }

    /**
     * Sets the connected flag on every row with the given `bt_id` and returns the number of rows
     * changed.
     */
    private static Integer __updateConnectedByBtAddress_withConnection(String btAddress, int connected, SQLiteConnection _connection) {
        SQLiteStatement _stmt = _connection.prepare("UPDATE Device SET connected = ? WHERE bt_id = ?");
        try {
            // The new value is placeholder 1 and the address is placeholder 2, matching their
            // order in the SQL text.
            _stmt.bindLong(1, connected);
            if(btAddress == null) {
                _stmt.bindNull(2);
            }
            else {
                _stmt.bindText(2, btAddress);
            }
            // step executes the update; no rows are produced, so its boolean result is not needed.
            _stmt.step();
            return SQLiteConnectionUtil.getTotalChangedRows(_connection);
        }
        finally {
            _stmt.close();
        }
    }

    /**
     * The adapter's handle call performs the update; its row count is dropped and null is returned
     * only to give the lambda a result type.
     */
    private Object __updateDevice_withConnection(DeviceEntity device, SQLiteConnection _connection) {
        this.__updateAdapterOfDeviceEntity.handle(_connection, device);
        return null;
    }

    /**
     * Writes disconnected_at for rows with the given address; a null disconnectedAt clears the
     * column to NULL.
     */
    private static Integer __updateDisconnectedAtByBtAddress_withConnection(String btAddress, String disconnectedAt, SQLiteConnection _connection) {
        SQLiteStatement _stmt = _connection.prepare("UPDATE Device SET disconnected_at = ? WHERE bt_id = ?");
        try {
            if(disconnectedAt == null) {
                _stmt.bindNull(1);
            }
            else {
                _stmt.bindText(1, disconnectedAt);
            }
            if(btAddress == null) {
                _stmt.bindNull(2);
            }
            else {
                _stmt.bindText(2, btAddress);
            }
            _stmt.step();
            // Returns 0 when no row has the address, for example when btAddress is null.
            return SQLiteConnectionUtil.getTotalChangedRows(_connection);
        }
        finally {
            _stmt.close();
        }
    }

    /**
     * Sets last_launch on rows matching the address and returns how many changed.
     */
    private static Integer __updateLastLaunchByBtAddress_withConnection(String btAddress, int launchTime, SQLiteConnection _connection) {
        SQLiteStatement _stmt = _connection.prepare("UPDATE Device SET last_launch = ? WHERE bt_id = ?");
        try {
            _stmt.bindLong(1, launchTime);
            if(btAddress == null) {
                _stmt.bindNull(2);
            }
            else {
                _stmt.bindText(2, btAddress);
            }
            _stmt.step();
            return SQLiteConnectionUtil.getTotalChangedRows(_connection);
        }
        finally {
            _stmt.close();
        }
    }

    /**
     * Overwrites last_launch on every row of the table, with no filter.
     */
    private static Integer __updateLastLaunchForAll_withConnection(int launchTime, SQLiteConnection _connection) {
        SQLiteStatement _stmt = _connection.prepare("UPDATE Device SET last_launch = ?");
        try {
            _stmt.bindLong(1, launchTime);
            _stmt.step();
            // The count equals the number of rows in the table, for example 3 rows give 3, and 0
            // on an empty table.
            return SQLiteConnectionUtil.getTotalChangedRows(_connection);
        }
        finally {
            _stmt.close();
        }
    }

    /**
     * Changes package_name on rows matching the address; a null packageName stores NULL.
     */
    private static Integer __updatePackageNameByBtAddress_withConnection(String btAddress, String packageName, SQLiteConnection _connection) {
        SQLiteStatement _stmt = _connection.prepare("UPDATE Device SET package_name = ? WHERE bt_id = ?");
        try {
            if(packageName == null) {
                _stmt.bindNull(1);
            }
            else {
                _stmt.bindText(1, packageName);
            }
            if(btAddress == null) {
                _stmt.bindNull(2);
            }
            else {
                _stmt.bindText(2, btAddress);
            }
            _stmt.step();
            return SQLiteConnectionUtil.getTotalChangedRows(_connection);
        }
        finally {
            _stmt.close();
        }
    }

    @Override  // com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
    public int deleteByBtAddress(String btAddress) {
        // Runs writable and inside a transaction (isReadOnly false, inTransaction true), so the
        // delete and the change count use one connection.
        return DBUtil.performBlocking(this.__db, false, true, _connection -> __deleteByBtAddress_withConnection(btAddress, _connection));
    }

    @Override  // com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
    public List<DeviceEntity> getAllDevices() {
        // Runs read-only without a transaction (isReadOnly true, inTransaction false), since only
        // a single SELECT executes.
        return DBUtil.performBlocking(this.__db, true, false, _connection -> __getAllDevices_withConnection(_connection));
    }

    @Override  // com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
    public DeviceEntity getDeviceByBtAddress(String btAddress) {
        // Blocks the calling thread until the lookup finishes; returns null when no device has the
        // address.
        return DBUtil.performBlocking(this.__db, true, false, _connection -> __getDeviceByBtAddress_withConnection(btAddress, _connection));
    }

    @Override  // com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
    public List<DeviceEntity> getDevicesByLastLaunch(int lastLaunch) {
        // Read-only, no transaction; the list is built fully before the connection is released.
        return DBUtil.performBlocking(this.__db, true, false, _connection -> __getDevicesByLastLaunch_withConnection(lastLaunch, _connection));
    }

    @Override  // com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
    public List<DeviceEntity> getDevicesByPackageName(String packageName) {
        // Read-only and blocking; result is empty when nothing matches, including a null argument.
        return DBUtil.performBlocking(this.__db, true, false, _connection -> __getDevicesByPackageName_withConnection(packageName, _connection));
    }

    @Override  // com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
    public String getTableName() {
        // Delegates to the interface's default implementation in DeviceDao.DefaultImpls, passing
        // this DAO.
        return DeviceDao.DefaultImpls.getTableName(this);
    }

    @Override  // com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
    public Cursor selectionRawQuery(SupportSQLiteQuery query) {
        // Bypasses performBlocking and hands the query straight to the database; the caller owns
        // the returned Cursor and must close it.
        return this.__db.query(query);
    }

    @Override  // com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
    public int updateConnectedByBtAddress(String btAddress, int connected) {
        // Writable transaction; the returned int is the changed-row count from the helper, 0 when
        // no row matched.
        return DBUtil.performBlocking(this.__db, false, true, _connection -> __updateConnectedByBtAddress_withConnection(btAddress, connected, _connection));
    }

    @Override  // com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
    public void updateDevice(DeviceEntity device) {
        // Returns nothing, so callers cannot tell whether any row matched the entity's id.
        DBUtil.performBlocking(this.__db, false, true, _connection -> __updateDevice_withConnection(device, _connection));
    }

    @Override  // com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
    public int updateDisconnectedAtByBtAddress(String btAddress, String disconnectedAt) {
        // Writable transaction around a single UPDATE; returns the changed-row count.
        return DBUtil.performBlocking(this.__db, false, true, _connection -> __updateDisconnectedAtByBtAddress_withConnection(btAddress, disconnectedAt, _connection));
    }

    @Override  // com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
    public int updateLastLaunchByBtAddress(String btAddress, int launchTime) {
        // Same flags as the other writes; returns how many rows had their last_launch set.
        return DBUtil.performBlocking(this.__db, false, true, _connection -> __updateLastLaunchByBtAddress_withConnection(btAddress, launchTime, _connection));
    }

    @Override  // com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
    public int updateLastLaunchForAll(int launchTime) {
        // Updates all rows in one transaction; the result is the table's row count at that moment.
        return DBUtil.performBlocking(this.__db, false, true, _connection -> __updateLastLaunchForAll_withConnection(launchTime, _connection));
    }

    @Override  // com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
    public int updatePackageNameByBtAddress(String btAddress, String packageName) {
        // Returns the number of rows whose package_name was changed.
        return DBUtil.performBlocking(this.__db, false, true, _connection -> __updatePackageNameByBtAddress_withConnection(btAddress, packageName, _connection));
    }

    @Override  // com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
    public DeviceEntity createEntity(ContentValues values) {
        // Delegates to DeviceDao.DefaultImpls.createEntity, passing this DAO and the ContentValues
        // unchanged.
        return DeviceDao.DefaultImpls.createEntity(this, values);
    }

    @Override  // com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
    public long insert(DeviceEntity entity) {
        // A conflicting row makes the insert abort and throw from here rather than return an id.
        return DBUtil.performBlocking(this.__db, false, true, _connection -> __insertAndReturnId_DeviceEntity_adapter(_connection, entity));
    }

    @Override  // com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
    public long insertOrReplace(DeviceEntity entity) {
        // Same transaction flags as insert, but a conflicting row is replaced, so this call
        // succeeds where insert would throw.
        return DBUtil.performBlocking(this.__db, false, true, _connection -> __insertAndReturnId_DeviceEntity_adapter_1(_connection, entity));
    }
}
