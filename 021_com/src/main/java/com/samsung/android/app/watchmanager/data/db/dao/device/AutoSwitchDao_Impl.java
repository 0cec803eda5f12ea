/*
 * Provides the data access for the AutoSwitch table: it inserts AutoSwitchEntity rows, either
 * failing or replacing on a key conflict, and looks up one row by bt_id. Each public method passes
 * a lambda to DBUtil.performBlocking. The lookup runs read-only without a transaction, and the
 * inserts run on a writable connection inside one. The lambdas go through static call* entry
 * points to private *Internal methods. These either use one of the two insert adapters created in
 * the constructor or prepare, bind, step and close a SELECT. The reader maps each column to
 * AutoSwitchEntity by name and turns SQL NULL into Java null.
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

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import com.samsung.android.app.watchmanager.data.db.entity.AutoSwitchEntity;





import java.util.Collections;
import java.util.List;

/**
 * Offers no update or delete method; insertOrReplace is its only way to overwrite an existing row.
 */
public final class AutoSwitchDao_Impl implements AutoSwitchDao {
    private final RoomDatabase __db;
    /**
     * ABORT variant, where a key conflict makes the insert fail. The _1 field is the REPLACE
     * variant and binds the columns identically.
     */
    private final EntityInsertAdapter __insertAdapterOfAutoSwitchEntity;
    private final EntityInsertAdapter __insertAdapterOfAutoSwitchEntity_1;

    // Entry points invoked by the transaction blocks handed to DbUtil.performBlocking.
    public static AutoSwitchEntity callGetAutoSwitchByBtId(String str, SQLiteConnection connection) {
        return getAutoSwitchByBtIdInternal(str, connection);
    }

    /**
     * Takes the instance explicitly because the insert adapters are instance fields.
     */
    public static Long callInsert(AutoSwitchDao_Impl autoSwitchDao_Impl, AutoSwitchEntity autoSwitchEntity, SQLiteConnection connection) {
        return autoSwitchDao_Impl.insertInternal(autoSwitchEntity, connection);
    }

    public static Long callInsertOrReplace(AutoSwitchDao_Impl autoSwitchDao_Impl, AutoSwitchEntity autoSwitchEntity, SQLiteConnection connection) {
        return autoSwitchDao_Impl.insertOrReplaceInternal(autoSwitchEntity, connection);
    }

    /**
     * Delegates to the interface's default implementation; no ContentValues mapping is done in
     * this class.
     */
    @Override
    public AutoSwitchEntity createEntity(ContentValues contentValues) {
        return AutoSwitchDao.DefaultImpls.createEntity(this, contentValues);
    }

    @Override
    public String getTableName() {
        return AutoSwitchDao.DefaultImpls.getTableName(this);
    }

    /**
     * Creates both adapters once. The bind order in each must match its column list, so a schema
     * change needs both adapters edited together.
     */
    public AutoSwitchDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertAdapterOfAutoSwitchEntity = new EntityInsertAdapter<AutoSwitchEntity>() {
            public String createQuery() {
                return "INSERT OR ABORT INTO `AutoSwitch` (`_id`,`bt_id`,`device_fixed_name`,`category`,`type`,`scan_filter`,`features`) VALUES (?,?,?,?,?,?,?)";
            }

            public void bind(SQLiteStatement statement, AutoSwitchEntity autoSwitchEntity) {
                // Placeholders are 1-based in column order: 1 _id, 2 bt_id, 3 device_fixed_name, 4
                // category, 5 type, 6 scan_filter, 7 features. A null field binds SQL NULL, so
                // every placeholder is set.
                if (autoSwitchEntity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, (long) autoSwitchEntity.getId().intValue());
                }
                if (autoSwitchEntity.getBtAddress() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, autoSwitchEntity.getBtAddress());
                }
                if (autoSwitchEntity.getDeviceFixedName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, autoSwitchEntity.getDeviceFixedName());
                }
                if (autoSwitchEntity.getCategory() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, (long) autoSwitchEntity.getCategory().intValue());
                }
                if (autoSwitchEntity.getType() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, (long) autoSwitchEntity.getType().intValue());
                }
                // BleScanFilter is stored as a blob in scan_filter, and features is stored as
                // text.
                if (autoSwitchEntity.getBleScanFilter() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindBlob(6, autoSwitchEntity.getBleScanFilter());
                }
                if (autoSwitchEntity.getFeatures() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, autoSwitchEntity.getFeatures());
                }
            }
        };
        this.__insertAdapterOfAutoSwitchEntity_1 = new EntityInsertAdapter<AutoSwitchEntity>() {
            public String createQuery() {
                // REPLACE removes any row that conflicts on a primary or unique key before
                // inserting, so the call succeeds where the ABORT adapter would fail.
                return "INSERT OR REPLACE INTO `AutoSwitch` (`_id`,`bt_id`,`device_fixed_name`,`category`,`type`,`scan_filter`,`features`) VALUES (?,?,?,?,?,?,?)";
            }

            public void bind(SQLiteStatement statement, AutoSwitchEntity autoSwitchEntity) {
                if (autoSwitchEntity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, (long) autoSwitchEntity.getId().intValue());
                }
                if (autoSwitchEntity.getBtAddress() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, autoSwitchEntity.getBtAddress());
                }
                if (autoSwitchEntity.getDeviceFixedName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, autoSwitchEntity.getDeviceFixedName());
                }
                if (autoSwitchEntity.getCategory() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, (long) autoSwitchEntity.getCategory().intValue());
                }
                if (autoSwitchEntity.getType() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, (long) autoSwitchEntity.getType().intValue());
                }
                if (autoSwitchEntity.getBleScanFilter() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindBlob(6, autoSwitchEntity.getBleScanFilter());
                }
                if (autoSwitchEntity.getFeatures() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, autoSwitchEntity.getFeatures());
                }
            }
        };
    }

    @Override
    public long insert(AutoSwitchEntity autoSwitchEntity) {
        // Throws NullPointerException for a null entity before any connection is taken.
        autoSwitchEntity.getClass();
        // Writable and transactional; returns the row id that the adapter reports for the inserted
        // row.
        return DBUtil.performBlocking(this.__db, false, true, _connection -> callInsert(this, autoSwitchEntity, _connection)).longValue();
    }

    @Override
    public AutoSwitchEntity getAutoSwitchByBtId(String str) {
        // Read-only with no transaction. A null str binds NULL, and `bt_id = NULL` matches no row,
        // so that lookup returns null.
        return DBUtil.performBlocking(this.__db, true, false, _connection -> callGetAutoSwitchByBtId(str, _connection));
    }

    @Override
    public long insertOrReplace(AutoSwitchEntity autoSwitchEntity) {
        autoSwitchEntity.getClass();
        return DBUtil.performBlocking(this.__db, false, true, _connection -> callInsertOrReplace(this, autoSwitchEntity, _connection)).longValue();
    }

    private static AutoSwitchEntity getAutoSwitchByBtIdInternal(String str, SQLiteConnection connection) {
        Integer category;
        SQLiteStatement statement = connection.prepare("SELECT * FROM AutoSwitch WHERE bt_id = ?");
        try {
            if (str == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, str);
            }
            // Looks up columns by name, so the mapping does not depend on the column order of
            // SELECT *. A missing column throws rather than filling the wrong field.
            int idColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "_id");
            int btIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bt_id");
            int deviceFixedNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "device_fixed_name");
            int categoryColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "category");
            int typeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
            int scanFilterColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "scan_filter");
            int featuresColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "features");
            AutoSwitchEntity autoSwitchEntity = null;
            // Holds the features value. It starts null and stays null when the column is SQL NULL
            // or no row is found.
            String str2 = null;
            // Steps only once. With several rows sharing a bt_id, only the first one yielded is
            // returned, and with none the result is null.
            if (statement.step()) {
                Integer id = statement.isNull(idColumn) ? null : Integer.valueOf((int) statement.getLong(idColumn));
                String btAddress = statement.isNull(btIdColumn) ? null : statement.getText(btIdColumn);
                String deviceFixedName = statement.isNull(deviceFixedNameColumn) ? null : statement.getText(deviceFixedNameColumn);
                if (statement.isNull(categoryColumn)) {
                    category = null;
                } else {
                    // Category and type are read as long and cast to int to fill the entity's
                    // Integer fields.
                    category = Integer.valueOf((int) statement.getLong(categoryColumn));
                }
                Integer type = statement.isNull(typeColumn) ? null : Integer.valueOf((int) statement.getLong(typeColumn));
                byte[] blob = statement.isNull(scanFilterColumn) ? null : statement.getBlob(scanFilterColumn);
                if (!statement.isNull(featuresColumn)) {
                    str2 = statement.getText(featuresColumn);
                }
                // Constructor arguments follow the same column order the insert adapters bind.
                autoSwitchEntity = new AutoSwitchEntity(id, btAddress, deviceFixedName, category, type, blob, str2);
            }
            return autoSwitchEntity;
        } finally {
            // Closing in finally releases the statement even when binding or reading throws.
            statement.close();
        }
    }

    private Long insertInternal(AutoSwitchEntity autoSwitchEntity, SQLiteConnection connection) {
        // insertAndReturnId binds the entity through the adapter and runs its INSERT OR ABORT on
        // the supplied connection.
        return Long.valueOf(this.__insertAdapterOfAutoSwitchEntity.insertAndReturnId(connection, autoSwitchEntity));
    }

    private Long insertOrReplaceInternal(AutoSwitchEntity autoSwitchEntity, SQLiteConnection connection) {
        // Same as insertInternal, but uses the REPLACE adapter, so a conflicting row is
        // overwritten instead of failing the statement.
        return Long.valueOf(this.__insertAdapterOfAutoSwitchEntity_1.insertAndReturnId(connection, autoSwitchEntity));
    }

    @Override
    public Cursor selectionRawQuery(SupportSQLiteQuery query) {
        // Runs the caller's query directly, outside performBlocking and any transaction. The
        // caller owns the returned Cursor and must close it.
        return this.__db.query(query);
    }

    public static List<Class<?>> getRequiredConverters() {
        // Empty because every column binds directly as integer, text or blob, so no type converter
        // is needed.
        return Collections.emptyList();
    }
}
