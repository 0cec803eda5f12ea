/*
 * Runs the dashboard_table reads and writes against SQLite for DashboardTableDao. Public DAO
 * methods pass a lambda to DBUtil.performBlocking, which supplies a connection: reads run
 * read-only with no transaction, and writes run writable inside a transaction. Each lambda calls a
 * static run* helper, which forwards to a do* method that prepares the statement, binds its
 * parameters, steps it and closes it in a finally block. The three entity adapters built in the
 * constructor bind columns in the same fixed order as the CREATE TABLE in DashboardDatabase_Impl,
 * while the two Cursor methods go through RoomDatabase.query instead.
 */
package com.samsung.android.app.twatchmanager.contentprovider;

import android.database.Cursor;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DashboardTableDao_Impl implements DashboardTableDao {
    /**
     * Database that supplies the connection for every performBlocking call and also runs the
     * Cursor queries.
     */
    private final RoomDatabase __db;
    /**
     * The adapters are created once per DAO and reused; each pairs the SQL string from createQuery
     * with a bind method that fills that string's placeholders.
     */
    private final EntityDeleteOrUpdateAdapter __deleteAdapterOfDashboardTable;
    private final EntityInsertAdapter __insertAdapterOfDashboardTable;
    private final EntityDeleteOrUpdateAdapter __updateAdapterOfDashboardTable;

    /**
     * Builds all three adapters up front; beyond them and the database the DAO holds no state, so
     * one instance can serve every caller.
     */
    public DashboardTableDao_Impl(RoomDatabase database) {
        this.__db = database;
        // Insert adapter: parameters 1 to 13 follow the column list in createQuery, so reordering
        // one side without the other would write values into the wrong columns.
        this.__insertAdapterOfDashboardTable = new EntityInsertAdapter<DashboardTable>() {
            @Override // androidx.room.EntityInsertAdapter
            public void bind(SQLiteStatement statement, DashboardTable dashboardTable) {
                // Nullable reference getters bind NULL instead of text or blob; the numeric
                // getters at positions 5 to 8 and 11 to 13 always bind a long.
                if (dashboardTable.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, dashboardTable.getPackageName());
                }
                if (dashboardTable.getDeviceName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, dashboardTable.getDeviceName());
                }
                if (dashboardTable.getAliasName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, dashboardTable.getAliasName());
                }
                if (dashboardTable.getDeviceId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, dashboardTable.getDeviceId());
                }
                statement.bindLong(5, dashboardTable.getLastLaunch());
                statement.bindLong(6, dashboardTable.getConnStatus());
                statement.bindLong(7, dashboardTable.getBatteryInfo());
                statement.bindLong(8, dashboardTable.getFotaAvailable());
                if (dashboardTable.getImage() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindBlob(9, dashboardTable.getImage());
                }
                if (dashboardTable.getWatchface() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindBlob(10, dashboardTable.getWatchface());
                }
                statement.bindLong(11, dashboardTable.getPairingTime());
                statement.bindLong(12, dashboardTable.getDeviceOrder());
                statement.bindLong(13, dashboardTable.getRevision());
            }

            @Override // androidx.room.EntityInsertAdapter
            public String createQuery() {
                // OR REPLACE means inserting a device_id that already exists replaces the old row
                // instead of failing; inserting the same id twice leaves one row holding the
                // second call's values.
                return "INSERT OR REPLACE INTO `dashboard_table` (`package_name`,`device_name`,`alias_name`,`device_id`,`last_launch`,`connection_status`,`battery_info`,`fota_update_available`,`image`,`watchface`,`paring_time`,`device_order`,`revision`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.__deleteAdapterOfDashboardTable = new EntityDeleteOrUpdateAdapter<DashboardTable>() {
            @Override // androidx.room.EntityDeleteOrUpdateAdapter
            public void bind(SQLiteStatement statement, DashboardTable dashboardTable) {
                // Only the primary key is bound, so the delete matches by device_id alone and the
                // object's other fields play no part.
                if (dashboardTable.getDeviceId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, dashboardTable.getDeviceId());
                }
            }

            @Override // androidx.room.EntityDeleteOrUpdateAdapter
            public String createQuery() {
                return "DELETE FROM `dashboard_table` WHERE `device_id` = ?";
            }
        };
        // Update adapter binds 14 parameters: 1 to 13 are the new values in SET order, and 14
        // repeats device_id for the WHERE clause.
        this.__updateAdapterOfDashboardTable = new EntityDeleteOrUpdateAdapter<DashboardTable>() {
            @Override // androidx.room.EntityDeleteOrUpdateAdapter
            public void bind(SQLiteStatement statement, DashboardTable dashboardTable) {
                if (dashboardTable.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, dashboardTable.getPackageName());
                }
                if (dashboardTable.getDeviceName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, dashboardTable.getDeviceName());
                }
                if (dashboardTable.getAliasName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, dashboardTable.getAliasName());
                }
                if (dashboardTable.getDeviceId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, dashboardTable.getDeviceId());
                }
                statement.bindLong(5, dashboardTable.getLastLaunch());
                statement.bindLong(6, dashboardTable.getConnStatus());
                statement.bindLong(7, dashboardTable.getBatteryInfo());
                statement.bindLong(8, dashboardTable.getFotaAvailable());
                if (dashboardTable.getImage() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindBlob(9, dashboardTable.getImage());
                }
                if (dashboardTable.getWatchface() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindBlob(10, dashboardTable.getWatchface());
                }
                statement.bindLong(11, dashboardTable.getPairingTime());
                statement.bindLong(12, dashboardTable.getDeviceOrder());
                statement.bindLong(13, dashboardTable.getRevision());
                // The WHERE key comes from the same object as the SET values, so an update
                // rewrites the row with that key and leaves device_id itself unchanged.
                if (dashboardTable.getDeviceId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindText(14, dashboardTable.getDeviceId());
                }
            }

            @Override // androidx.room.EntityDeleteOrUpdateAdapter
            public String createQuery() {
                // OR ABORT makes a constraint failure abort this statement and undo its change;
                // when no row has the key, nothing is updated and the reported count is 0.
                return "UPDATE OR ABORT `dashboard_table` SET `package_name` = ?,`device_name` = ?,`alias_name` = ?,`device_id` = ?,`last_launch` = ?,`connection_status` = ?,`battery_info` = ?,`fota_update_available` = ?,`image` = ?,`watchface` = ?,`paring_time` = ?,`device_order` = ?,`revision` = ? WHERE `device_id` = ?";
            }
        };
    }

    // Static entry points invoked by the blocks handed to DBUtil.performBlocking.
    public static Long runInsertDashboardTable(DashboardTableDao_Impl dao, DashboardTable dashboardTable, SQLiteConnection connection) {
        return dao.doInsertDashboardTable(dashboardTable, connection);
    }

    public static DashboardTable runGetByDeviceId(String deviceId, SQLiteConnection connection) {
        return doGetByDeviceId(deviceId, connection);
    }

    public static List<DashboardTable> runGetAll(SQLiteConnection connection) {
        return doGetAll(connection);
    }

    public static Integer runDeleteByDeviceId(String deviceId, SQLiteConnection connection) {
        return doDeleteByDeviceId(deviceId, connection);
    }

    public static Integer runGetSize(SQLiteConnection connection) {
        return doGetSize(connection);
    }

    public static Integer runUpdate(DashboardTableDao_Impl dao, DashboardTable dashboardTable, SQLiteConnection connection) {
        return dao.doUpdate(dashboardTable, connection);
    }

    public static Object runDelete(DashboardTableDao_Impl dao, DashboardTable dashboardTable, SQLiteConnection connection) {
        return dao.doDelete(dashboardTable, connection);
    }

    /**
     * Empty because every column maps directly to a String, a long, an int or a byte array.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    private Object doDelete(DashboardTable dashboardTable, SQLiteConnection connection) {
        // The adapter's changed-row count is discarded and the lambda returns null, so delete
        // gives the caller no sign of whether a row was removed.
        this.__deleteAdapterOfDashboardTable.handle(connection, dashboardTable);
        return null;
    }

    private static Integer doDeleteByDeviceId(String deviceId, SQLiteConnection connection) {
        try {
            // Raw SQL with one placeholder; a null deviceId binds NULL, and because "= NULL" is
            // never true in SQL, nothing is deleted in that case.
            SQLiteStatement statement = connection.prepare("DELETE FROM dashboard_table WHERE device_id = ?");
            try {
                if (deviceId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, deviceId);
                }
                statement.step();
                // Reads the connection's changed-row count after the step, so the result is 1 when
                // the id existed and 0 when it did not.
                return SQLiteConnectionUtil.getTotalChangedRows(connection);
            } finally {
                statement.close();
            }
        } catch (Throwable thrown) {
            // Every throwable, checked or not, is rethrown unchanged through sneakyThrow; the
            // finally block above has already closed the statement.
            throw sneakyThrow(thrown);
        }
    }

    private static List<DashboardTable> doGetAll(SQLiteConnection connection) {
        try {
            SQLiteStatement statement = connection.prepare("SELECT * FROM dashboard_table");
            ArrayList<DashboardTable> list;
            try {
                // Column positions are looked up by name once before the loop, so the mapping does
                // not depend on the order in which SELECT * returns the columns.
                int packageNameIndex = SQLiteStatementUtil.getColumnIndex(statement, "package_name");
                int deviceNameIndex = SQLiteStatementUtil.getColumnIndex(statement, "device_name");
                int aliasNameIndex = SQLiteStatementUtil.getColumnIndex(statement, "alias_name");
                int deviceIdIndex = SQLiteStatementUtil.getColumnIndex(statement, "device_id");
                int lastLaunchIndex = SQLiteStatementUtil.getColumnIndex(statement, "last_launch");
                int connStatusIndex = SQLiteStatementUtil.getColumnIndex(statement, "connection_status");
                int batteryInfoIndex = SQLiteStatementUtil.getColumnIndex(statement, "battery_info");
                int fotaAvailableIndex = SQLiteStatementUtil.getColumnIndex(statement, "fota_update_available");
                int imageIndex = SQLiteStatementUtil.getColumnIndex(statement, "image");
                int watchfaceIndex = SQLiteStatementUtil.getColumnIndex(statement, "watchface");
                int pairingTimeIndex = SQLiteStatementUtil.getColumnIndex(statement, "paring_time");
                int deviceOrderIndex = SQLiteStatementUtil.getColumnIndex(statement, "device_order");
                int revisionIndex = SQLiteStatementUtil.getColumnIndex(statement, "revision");
                list = new ArrayList<>();
                // One DashboardTable per row; an empty table yields an empty list, never null.
                while (statement.step()) {
                    // Text and blob columns map SQL NULL to Java null, while numeric columns are
                    // read with no null check because the schema declares them NOT NULL.
                    String packageName = statement.isNull(packageNameIndex) ? null : statement.getText(packageNameIndex);
                    String deviceName = statement.isNull(deviceNameIndex) ? null : statement.getText(deviceNameIndex);
                    String aliasName = statement.isNull(aliasNameIndex) ? null : statement.getText(aliasNameIndex);
                    String deviceId = statement.isNull(deviceIdIndex) ? null : statement.getText(deviceIdIndex);
                    // INTEGER columns are read as long and narrowed to int, except paring_time,
                    // which keeps the full long.
                    int lastLaunch = (int) statement.getLong(lastLaunchIndex);
                    int connStatus = (int) statement.getLong(connStatusIndex);
                    int batteryInfo = (int) statement.getLong(batteryInfoIndex);
                    int fotaAvailable = (int) statement.getLong(fotaAvailableIndex);
                    byte[] image = statement.isNull(imageIndex) ? null : statement.getBlob(imageIndex);
                    byte[] watchface = statement.isNull(watchfaceIndex) ? null : statement.getBlob(watchfaceIndex);
                    long pairingTime = statement.getLong(pairingTimeIndex);
                    int deviceOrder = (int) statement.getLong(deviceOrderIndex);
                    int revision = (int) statement.getLong(revisionIndex);
                    // Constructor arguments are given in the same order as the table's columns.
                    list.add(new DashboardTable(packageName, deviceName, aliasName, deviceId, lastLaunch, connStatus, batteryInfo, fotaAvailable, image, watchface, pairingTime, deviceOrder, revision));
                }
            } finally {
                statement.close();
            }
            return list;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static DashboardTable doGetByDeviceId(String str, SQLiteConnection connection) {
        try {
            SQLiteStatement statement = connection.prepare("SELECT * FROM dashboard_table WHERE device_id = ?");
            DashboardTable dashboardTable;
            try {
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, str);
                }
                int packageNameIndex = SQLiteStatementUtil.getColumnIndex(statement, "package_name");
                int deviceNameIndex = SQLiteStatementUtil.getColumnIndex(statement, "device_name");
                int aliasNameIndex = SQLiteStatementUtil.getColumnIndex(statement, "alias_name");
                int deviceIdIndex = SQLiteStatementUtil.getColumnIndex(statement, "device_id");
                int lastLaunchIndex = SQLiteStatementUtil.getColumnIndex(statement, "last_launch");
                int connStatusIndex = SQLiteStatementUtil.getColumnIndex(statement, "connection_status");
                int batteryInfoIndex = SQLiteStatementUtil.getColumnIndex(statement, "battery_info");
                int fotaAvailableIndex = SQLiteStatementUtil.getColumnIndex(statement, "fota_update_available");
                int imageIndex = SQLiteStatementUtil.getColumnIndex(statement, "image");
                int watchfaceIndex = SQLiteStatementUtil.getColumnIndex(statement, "watchface");
                int pairingTimeIndex = SQLiteStatementUtil.getColumnIndex(statement, "paring_time");
                int deviceOrderIndex = SQLiteStatementUtil.getColumnIndex(statement, "device_order");
                int revisionIndex = SQLiteStatementUtil.getColumnIndex(statement, "revision");
                // Stays null when no row matches, so an unknown id gives the caller null rather
                // than an exception.
                dashboardTable = null;
                // Reads at most the first row; because device_id is the primary key, only one row
                // can match.
                if (statement.step()) {
                    String packageName = statement.isNull(packageNameIndex) ? null : statement.getText(packageNameIndex);
                    String deviceName = statement.isNull(deviceNameIndex) ? null : statement.getText(deviceNameIndex);
                    String aliasName = statement.isNull(aliasNameIndex) ? null : statement.getText(aliasNameIndex);
                    String deviceId = statement.isNull(deviceIdIndex) ? null : statement.getText(deviceIdIndex);
                    int lastLaunch = (int) statement.getLong(lastLaunchIndex);
                    int connStatus = (int) statement.getLong(connStatusIndex);
                    int batteryInfo = (int) statement.getLong(batteryInfoIndex);
                    int fotaAvailable = (int) statement.getLong(fotaAvailableIndex);
                    byte[] image = statement.isNull(imageIndex) ? null : statement.getBlob(imageIndex);
                    byte[] watchface = statement.isNull(watchfaceIndex) ? null : statement.getBlob(watchfaceIndex);
                    long pairingTime = statement.getLong(pairingTimeIndex);
                    int deviceOrder = (int) statement.getLong(deviceOrderIndex);
                    int revision = (int) statement.getLong(revisionIndex);
                    dashboardTable = new DashboardTable(packageName, deviceName, aliasName, deviceId, lastLaunch, connStatus, batteryInfo, fotaAvailable, image, watchface, pairingTime, deviceOrder, revision);
                }
            } finally {
                statement.close();
            }
            return dashboardTable;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Integer doGetSize(SQLiteConnection connection) {
        try {
            SQLiteStatement statement = connection.prepare("SELECT COUNT(*) FROM dashboard_table");
            try {
                // COUNT(*) always yields one row, so the 0 fallback applies only if step returns
                // no row; the long count is narrowed to int.
                return statement.step() ? (int) statement.getLong(0) : 0;
            } finally {
                statement.close();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override // com.samsung.android.app.twatchmanager.contentprovider.DashboardTableDao
    public void delete(final DashboardTable dashboardTable) {
        // Write call: writable connection inside a transaction, blocking the calling thread until
        // it finishes.
        DBUtil.performBlocking(this.__db, false, true, connection -> runDelete(this, dashboardTable, connection));
    }

    @Override // com.samsung.android.app.twatchmanager.contentprovider.DashboardTableDao
    public int deleteByDeviceId(final String str) {
        return DBUtil.performBlocking(this.__db, false, true, connection -> runDeleteByDeviceId(str, connection)).intValue();
    }

    @Override // com.samsung.android.app.twatchmanager.contentprovider.DashboardTableDao
    public List<DashboardTable> getAll() {
        // Read call: read-only connection with no transaction; the unchecked cast restores the
        // list type from the generic result.
        return (List) DBUtil.performBlocking(this.__db, true, false, connection -> runGetAll(connection));
    }

    @Override // com.samsung.android.app.twatchmanager.contentprovider.DashboardTableDao
    public DashboardTable getByDeviceId(String str) {
        // Returns null when no row has this id, as doGetByDeviceId shows.
        return DBUtil.performBlocking(this.__db, true, false, connection -> runGetByDeviceId(str, connection));
    }

    @Override // com.samsung.android.app.twatchmanager.contentprovider.DashboardTableDao
    public Cursor getCursorAll() {
        // Takes a query object from the library's shared pool, sized for zero arguments.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM dashboard_table", 0);
        // Returns a live Cursor that the caller must close. Unlike the other reads, this is not
        // run through DBUtil.performBlocking.
        return this.__db.query(query);
    }

    @Override // com.samsung.android.app.twatchmanager.contentprovider.DashboardTableDao
    public Cursor getCursorByDeviceId(String str) {
        // Parameters are numbered from 1 as in the other statements; a null id binds NULL, which
        // matches no row.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM dashboard_table WHERE device_id = ?", 1);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        return this.__db.query(query);
    }

    @Override // com.samsung.android.app.twatchmanager.contentprovider.DashboardTableDao
    public int getSize() {
        return DBUtil.performBlocking(this.__db, true, false, connection -> runGetSize(connection)).intValue();
    }

    private Long doInsertDashboardTable(DashboardTable dashboardTable, SQLiteConnection connection) {
        // insertAndReturnId gives the rowid of the inserted row, boxed as a Long so the
        // performBlocking lambda can return it.
        return Long.valueOf(this.__insertAdapterOfDashboardTable.insertAndReturnId(connection, dashboardTable));
    }

    @Override // com.samsung.android.app.twatchmanager.contentprovider.DashboardTableDao
    public long insertDashboardTable(final DashboardTable dashboardTable) {
        return DBUtil.performBlocking(this.__db, false, true, connection -> runInsertDashboardTable(this, dashboardTable, connection)).longValue();
    }

    private Integer doUpdate(DashboardTable dashboardTable, SQLiteConnection connection) {
        // Returns the number of rows updated: 1 when a row with that device_id exists, 0
        // otherwise.
        return Integer.valueOf(this.__updateAdapterOfDashboardTable.handle(connection, dashboardTable));
    }

    @Override // com.samsung.android.app.twatchmanager.contentprovider.DashboardTableDao
    public int update(final DashboardTable dashboardTable) {
        return DBUtil.performBlocking(this.__db, false, true, connection -> runUpdate(this, dashboardTable, connection)).intValue();
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the original throwable is
        // thrown as it is; the RuntimeException return type lets callers write "throw
        // sneakyThrow(...)" so the compiler treats that branch as ending.
        throw (T) thrown;
    }
}
