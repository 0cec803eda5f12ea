/*
 * Provides the data access for the Apps table: it reads, inserts, updates and deletes AppEntity
 * rows, matched by package name or by _id. Each public method hands a lambda to
 * DBUtil.performBlocking. Reads run read-only outside a transaction, and writes run on a writable
 * connection inside one. The lambda calls a static call* entry point, which forwards to a private
 * *Internal method. That method either uses one of the three adapters built in the constructor, or
 * prepares, binds, steps and closes its own statement on the supplied connection. Rows map column
 * by column to AppEntity by name, with SQL NULL becoming Java null, while selectionRawQuery skips
 * this path and returns a cursor directly.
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

import com.samsung.android.app.watchmanager.data.db.entity.AppEntity;






import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps no mutable state: every field is set once in the constructor, and each call gets its
 * connection from performBlocking.
 */
public final class AppDao_Impl implements AppDao {
    /**
     * Database that supplies the connection for every performBlocking call and that runs the raw
     * queries.
     */
    private final RoomDatabase __db;
    private final EntityDeleteOrUpdateAdapter __deleteAdapterOfAppEntity;
    /**
     * Both insert adapters bind the same seven columns in the same order and differ only in the
     * conflict clause: ABORT here, REPLACE in the _1 variant.
     */
    private final EntityInsertAdapter __insertAdapterOfAppEntity;
    private final EntityInsertAdapter __insertAdapterOfAppEntity_1;

    // Entry points invoked by the transaction blocks handed to DbUtil.performBlocking.
    public static Integer callDeleteAppByPackage(String str, SQLiteConnection connection) {
        return deleteAppByPackageInternal(str, connection);
    }

    public static List callGetAllApps(SQLiteConnection connection) {
        return getAllAppsInternal(connection);
    }

    public static AppEntity callGetAppByPackage(String str, SQLiteConnection connection) {
        return getAppByPackageInternal(str, connection);
    }

    /**
     * Takes the instance explicitly because the insert and delete adapters are instance fields,
     * while the static query helpers need none.
     */
    public static Long callInsert(AppDao_Impl appDao_Impl, AppEntity appEntity, SQLiteConnection connection) {
        return appDao_Impl.insertInternal(appEntity, connection);
    }

    public static Long callInsertOrReplace(AppDao_Impl appDao_Impl, AppEntity appEntity, SQLiteConnection connection) {
        return appDao_Impl.insertOrReplaceInternal(appEntity, connection);
    }

    /**
     * Returns Object so the delete fits the value-returning block that performBlocking expects;
     * the value is always null.
     */
    public static Object callDeleteApp(AppDao_Impl appDao_Impl, AppEntity appEntity, SQLiteConnection connection) {
        return appDao_Impl.deleteAppInternal(appEntity, connection);
    }

    /**
     * The count comes first and the package second, matching the placeholder order in the UPDATE
     * statement.
     */
    public static Integer callUpdateCancelCountByPackage(int i, String str, SQLiteConnection connection) {
        return updateCancelCountByPackageInternal(i, str, connection);
    }

    public static Integer callUpdateVersionByPackage(String str, String str2, SQLiteConnection connection) {
        return updateVersionByPackageInternal(str, str2, connection);
    }

    /**
     * Delegates to the interface's default implementation, so no table-specific mapping from
     * ContentValues lives in this class.
     */
    @Override
    public AppEntity createEntity(ContentValues contentValues) {
        return AppDao.DefaultImpls.createEntity(this, contentValues);
    }

    @Override
    public String getTableName() {
        return AppDao.DefaultImpls.getTableName(this);
    }

    /**
     * Builds the three statement adapters once. Their bind order must match the column list in
     * their SQL, so adding a column means editing both insert adapters.
     */
    public AppDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertAdapterOfAppEntity = new EntityInsertAdapter<AppEntity>() {
            public String createQuery() {
                return "INSERT OR ABORT INTO `Apps` (`_id`,`package_name`,`app_name`,`bt_id`,`update_cancel_count`,`version`,`image`) VALUES (?,?,?,?,?,?,?)";
            }

            public void bind(SQLiteStatement statement, AppEntity appEntity) {
                // Placeholders are 1-based and follow the column list: 1 _id, 2 package_name, 3
                // app_name, 4 bt_id, 5 update_cancel_count, 6 version, 7 image. A null field binds
                // SQL NULL rather than being skipped, so every placeholder is set.
                if (appEntity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, (long) appEntity.getId().intValue());
                }
                if (appEntity.getPackageName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, appEntity.getPackageName());
                }
                if (appEntity.getAppName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, appEntity.getAppName());
                }
                // The entity's BtAddress value is stored in the bt_id column.
                if (appEntity.getBtAddress() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, appEntity.getBtAddress());
                }
                if (appEntity.getUpdateCancelCount() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, (long) appEntity.getUpdateCancelCount().intValue());
                }
                if (appEntity.getVersion() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, appEntity.getVersion());
                }
                if (appEntity.getImage() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindBlob(7, appEntity.getImage());
                }
            }
        };
        this.__insertAdapterOfAppEntity_1 = new EntityInsertAdapter<AppEntity>() {
            public String createQuery() {
                // On a primary-key or uniqueness conflict, REPLACE deletes the existing row and
                // inserts this one, whereas the ABORT adapter makes the statement fail.
                return "INSERT OR REPLACE INTO `Apps` (`_id`,`package_name`,`app_name`,`bt_id`,`update_cancel_count`,`version`,`image`) VALUES (?,?,?,?,?,?,?)";
            }

            public void bind(SQLiteStatement statement, AppEntity appEntity) {
                if (appEntity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, (long) appEntity.getId().intValue());
                }
                if (appEntity.getPackageName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, appEntity.getPackageName());
                }
                if (appEntity.getAppName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, appEntity.getAppName());
                }
                if (appEntity.getBtAddress() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, appEntity.getBtAddress());
                }
                if (appEntity.getUpdateCancelCount() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, (long) appEntity.getUpdateCancelCount().intValue());
                }
                if (appEntity.getVersion() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, appEntity.getVersion());
                }
                if (appEntity.getImage() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindBlob(7, appEntity.getImage());
                }
            }
        };
        // Matches by _id only. An entity with a null id binds NULL, and `_id = NULL` is never true
        // in SQL, so that call deletes nothing.
        this.__deleteAdapterOfAppEntity = new EntityDeleteOrUpdateAdapter<AppEntity>() {
            public String createQuery() {
                return "DELETE FROM `Apps` WHERE `_id` = ?";
            }

            public void bind(SQLiteStatement statement, AppEntity appEntity) {
                if (appEntity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, (long) appEntity.getId().intValue());
                }
            }
        };
    }

    @Override
    public AppEntity getAppByPackage(String str) {
        // Passes isReadOnly true and inTransaction false, so the lookup runs on a read-only
        // connection without a transaction.
        return DBUtil.performBlocking(this.__db, true, false, _connection -> callGetAppByPackage(str, _connection));
    }

    @Override
    public int deleteAppByPackage(String str) {
        // Writable and transactional, so the DELETE and the changed-row count read after it run
        // together. The result is 0 when no row has that package name, including when str is null.
        return DBUtil.performBlocking(this.__db, false, true, _connection -> callDeleteAppByPackage(str, _connection)).intValue();
    }

    @Override
    public List<AppEntity> getAllApps() {
        return DBUtil.performBlocking(this.__db, true, false, _connection -> callGetAllApps(_connection));
    }

    @Override
    public int updateCancelCountByPackage(String str, int i) {
        // str is the package name matched by WHERE and i is the new count; the lambda swaps them
        // into the helper's (count, package) order.
        return DBUtil.performBlocking(this.__db, false, true, _connection -> callUpdateCancelCountByPackage(i, str, _connection)).intValue();
    }

    @Override
    public int updateVersionByPackage(String str, String str2) {
        // str is the package to match and str2 the new version. They are passed swapped because
        // the helper binds the new version to placeholder 1 and the package to placeholder 2.
        return DBUtil.performBlocking(this.__db, false, true, _connection -> callUpdateVersionByPackage(str2, str, _connection)).intValue();
    }

    @Override
    public long insert(AppEntity appEntity) {
        // Throws NullPointerException for a null entity before any connection is taken.
        appEntity.getClass();
        // Returns the row id that the adapter reports for the inserted row. A key conflict makes
        // the INSERT OR ABORT statement fail instead of returning.
        return DBUtil.performBlocking(this.__db, false, true, _connection -> callInsert(this, appEntity, _connection)).longValue();
    }

    @Override
    public long insertOrReplace(AppEntity appEntity) {
        appEntity.getClass();
        // Unlike insert, a conflicting row is removed and this one is written in its place, so the
        // call succeeds where insert would fail.
        return DBUtil.performBlocking(this.__db, false, true, _connection -> callInsertOrReplace(this, appEntity, _connection)).longValue();
    }

    private static Integer updateCancelCountByPackageInternal(int i, String str, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("UPDATE Apps SET update_cancel_count = ? WHERE package_name = ?");
        try {
            statement.bindLong(1, (long) i);
            if (str == null) {
                statement.bindNull(2);
            } else {
                statement.bindText(2, str);
            }
            // step runs the UPDATE, and getTotalChangedRows then reads how many rows that
            // statement changed. For example, it returns 2 when two rows share the package name
            // and 0 when none match.
            statement.step();
            return Integer.valueOf(SQLiteConnectionUtil.getTotalChangedRows(connection));
        } finally {
            // Closing in finally releases the prepared statement even when binding or stepping
            // throws.
            statement.close();
        }
    }

    private static Integer updateVersionByPackageInternal(String str, String str2, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("UPDATE Apps SET version = ? WHERE package_name = ?");
        try {
            // A null package binds NULL to the WHERE clause, which matches no row, so the update
            // changes nothing and returns 0.
            if (str == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, str);
            }
            if (str2 == null) {
                statement.bindNull(2);
            } else {
                statement.bindText(2, str2);
            }
            statement.step();
            return Integer.valueOf(SQLiteConnectionUtil.getTotalChangedRows(connection));
        } finally {
            statement.close();
        }
    }

    private static AppEntity getAppByPackageInternal(String str, SQLiteConnection connection) {
        byte[] image;
        SQLiteStatement statement = connection.prepare("SELECT * FROM Apps WHERE package_name = ?");
        try {
            if (str == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, str);
            }
            // Indexes are looked up by name after preparing, so the mapping does not depend on the
            // column order that SELECT * yields. A missing column throws instead of filling the
            // wrong field.
            int idColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "_id");
            int packageNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "package_name");
            int appNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "app_name");
            int btIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bt_id");
            int updateCancelCountColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "update_cancel_count");
            int versionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "version");
            int imageColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "image");
            AppEntity appEntity = null;
            // Steps only once. If several rows share the package name, only the first one the
            // statement yields is returned, and with no match the result is null.
            if (statement.step()) {
                Integer updateCancelCount = null;
                // Integer columns are read as long and cast to int to fill the entity's Integer
                // fields.
                Integer id = statement.isNull(idColumn) ? null : Integer.valueOf((int) statement.getLong(idColumn));
                String packageName = statement.isNull(packageNameColumn) ? null : statement.getText(packageNameColumn);
                String appName = statement.isNull(appNameColumn) ? null : statement.getText(appNameColumn);
                String btAddress = statement.isNull(btIdColumn) ? null : statement.getText(btIdColumn);
                if (!statement.isNull(updateCancelCountColumn)) {
                    updateCancelCount = Integer.valueOf((int) statement.getLong(updateCancelCountColumn));
                }
                String version = statement.isNull(versionColumn) ? null : statement.getText(versionColumn);
                if (statement.isNull(imageColumn)) {
                    image = null;
                } else {
                    image = statement.getBlob(imageColumn);
                }
                // Constructor arguments follow the same column order as the insert adapters.
                appEntity = new AppEntity(id, packageName, appName, btAddress, updateCancelCount, version, image);
            }
            return appEntity;
        } finally {
            statement.close();
        }
    }

    private static List<AppEntity> getAllAppsInternal(SQLiteConnection connection) {
        byte[] image;
        SQLiteStatement statement = connection.prepare("SELECT * FROM Apps");
        try {
            int idColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "_id");
            int packageNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "package_name");
            int appNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "app_name");
            int btIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bt_id");
            int updateCancelCountColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "update_cancel_count");
            int versionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "version");
            int imageColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "image");
            // Starts empty, so a table with no rows yields an empty list, never null.
            ArrayList arrayList = new ArrayList();
            // Each step advances one row and builds one entity with the same null mapping as the
            // single-row lookup. With no ORDER BY, rows come in whatever order SQLite returns
            // them.
            while (statement.step()) {
                Integer updateCancelCount = null;
                Integer id = statement.isNull(idColumn) ? null : Integer.valueOf((int) statement.getLong(idColumn));
                String packageName = statement.isNull(packageNameColumn) ? null : statement.getText(packageNameColumn);
                String appName = statement.isNull(appNameColumn) ? null : statement.getText(appNameColumn);
                String btAddress = statement.isNull(btIdColumn) ? null : statement.getText(btIdColumn);
                if (!statement.isNull(updateCancelCountColumn)) {
                    updateCancelCount = Integer.valueOf((int) statement.getLong(updateCancelCountColumn));
                }
                String version = statement.isNull(versionColumn) ? null : statement.getText(versionColumn);
                if (statement.isNull(imageColumn)) {
                    image = null;
                } else {
                    image = statement.getBlob(imageColumn);
                }
                arrayList.add(new AppEntity(id, packageName, appName, btAddress, updateCancelCount, version, image));
            }
            return arrayList;
        } finally {
            statement.close();
        }
    }

    private Long insertInternal(AppEntity appEntity, SQLiteConnection connection) {
        // insertAndReturnId binds the entity through the adapter's bind method and runs its INSERT
        // OR ABORT on the connection it is given.
        return Long.valueOf(this.__insertAdapterOfAppEntity.insertAndReturnId(connection, appEntity));
    }

    private Long insertOrReplaceInternal(AppEntity appEntity, SQLiteConnection connection) {
        return Long.valueOf(this.__insertAdapterOfAppEntity_1.insertAndReturnId(connection, appEntity));
    }

    private Object deleteAppInternal(AppEntity appEntity, SQLiteConnection connection) {
        // The count of deleted rows is discarded, because deleteApp returns void.
        this.__deleteAdapterOfAppEntity.handle(connection, appEntity);
        return null;
    }

    /**
     * Removes every row with that package name, not just one, and reports how many rows were
     * removed.
     */
    private static Integer deleteAppByPackageInternal(String str, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("DELETE FROM Apps WHERE package_name = ?");
        try {
            if (str == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, str);
            }
            statement.step();
            return Integer.valueOf(SQLiteConnectionUtil.getTotalChangedRows(connection));
        } finally {
            statement.close();
        }
    }

    @Override
    public void deleteApp(AppEntity appEntity) {
        appEntity.getClass();
        // Runs in a write transaction like the other mutations; the null result of performBlocking
        // is ignored.
        DBUtil.performBlocking(this.__db, false, true, _connection -> callDeleteApp(this, appEntity, _connection));
    }

    @Override
    public Cursor selectionRawQuery(SupportSQLiteQuery query) {
        // Runs the caller's query directly on the database, outside performBlocking and any
        // transaction. The caller owns the returned Cursor and must close it.
        return this.__db.query(query);
    }

    /**
     * Empty because every column uses a type the statements bind directly (integer, text or blob),
     * so no type converter is needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
