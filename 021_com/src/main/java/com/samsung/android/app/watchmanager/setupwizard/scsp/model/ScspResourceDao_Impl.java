/*
 * Reads and writes ScspResourceInfo rows in scsp_resource_info_table through Room's connection
 * API. The constructor builds two statement adapters that bind the five entity fields in column
 * order. insert and update pass an entity to one of those adapters inside DBUtil.performBlocking,
 * while delete, get and getAll prepare their own SQL keyed by file_name. Each statement prepared
 * by hand is closed in a finally block, so a failed bind or step still releases it. Rows are
 * turned back into entities by looking up each column's index by name before stepping.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.model;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteStatement;

import androidx.room.util.DBUtil;

import androidx.room.util.SQLiteStatementUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO over scsp_resource_info_table. Reads pass (true, false) to DBUtil.performBlocking
 * and writes pass (false, true).
 */
public final class ScspResourceDao_Impl implements ScspResourceDao {
    /**
     * Database passed to the constructor; every operation runs its block on a connection obtained
     * through it.
     */
    private final RoomDatabase __db;
    /**
     * Builds and binds the INSERT OR REPLACE statement that insert() uses.
     */
    private final EntityInsertAdapter<ScspResourceInfo> __insertAdapterOfScspResourceInfo;
    private final EntityDeleteOrUpdateAdapter<ScspResourceInfo> __updateAdapterOfScspResourceInfo;

    public ScspResourceDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertAdapterOfScspResourceInfo = new EntityInsertAdapter<ScspResourceInfo>() {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so the AUTOINCREMENT key picks a new
                // id. Any nonzero id is inserted as given, and OR REPLACE overwrites the row on a
                // duplicate. For example, id 0 gets the next free id, while id 7 already in the
                // table is replaced.
                return "INSERT OR REPLACE INTO `scsp_resource_info_table` (`id`,`file_name`,`revision`,`end_date`,`tag`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            // Binds in the same order as the column list: id, file_name, revision, end_date, tag.
            // Null strings are bound as SQL NULL rather than passed to bindText.
            @Override
            public void bind(SQLiteStatement supportSQLiteStatement, ScspResourceInfo scspResourceInfo) {
                supportSQLiteStatement.bindLong(1, (long) scspResourceInfo.getId());
                if (scspResourceInfo.getFileName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindText(2, scspResourceInfo.getFileName());
                }
                supportSQLiteStatement.bindLong(3, (long) scspResourceInfo.getRevision());
                // end_date is bound as a long with no cast, so the full 64-bit value is kept,
                // while id and revision are ints widened to long.
                supportSQLiteStatement.bindLong(4, scspResourceInfo.getEndDate());
                if (scspResourceInfo.getTag() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindText(5, scspResourceInfo.getTag());
                }
            }
        };
        this.__updateAdapterOfScspResourceInfo = new EntityDeleteOrUpdateAdapter<ScspResourceInfo>() {
            @Override
            public String createQuery() {
                // The id is both set and used in the WHERE clause, so the row with the entity's
                // current id is overwritten in place. When no row has that id, nothing changes and
                // no error is raised.
                return "UPDATE OR ABORT `scsp_resource_info_table` SET `id` = ?,`file_name` = ?,`revision` = ?,`end_date` = ?,`tag` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SQLiteStatement supportSQLiteStatement, ScspResourceInfo scspResourceInfo) {
                supportSQLiteStatement.bindLong(1, (long) scspResourceInfo.getId());
                if (scspResourceInfo.getFileName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindText(2, scspResourceInfo.getFileName());
                }
                supportSQLiteStatement.bindLong(3, (long) scspResourceInfo.getRevision());
                supportSQLiteStatement.bindLong(4, scspResourceInfo.getEndDate());
                if (scspResourceInfo.getTag() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindText(5, scspResourceInfo.getTag());
                }
                // Parameter 6 fills the WHERE id = ? and takes the same getId() value as parameter
                // 1, so the key itself is never moved.
                supportSQLiteStatement.bindLong(6, (long) scspResourceInfo.getId());
            }
        };
    }

    @Override // com.samsung.android.app.watchmanager.setupwizard.scsp.model.ScspResourceDao
    public void insert(ScspResourceInfo scspResourceInfo) {
        // getClass() throws NullPointerException for a null entity before any database work
        // starts.
        scspResourceInfo.getClass();
        DBUtil.performBlocking(__db, false, true, connection -> {
            __insertAdapterOfScspResourceInfo.insert(connection, scspResourceInfo);
            return null;
        });
    }

    @Override // com.samsung.android.app.watchmanager.setupwizard.scsp.model.ScspResourceDao
    public void update(ScspResourceInfo scspResourceInfo) {
        scspResourceInfo.getClass();
        DBUtil.performBlocking(__db, false, true, connection -> {
            // update() returns void, so callers cannot tell whether any row matched the entity's
            // id.
            __updateAdapterOfScspResourceInfo.handle(connection, scspResourceInfo);
            return null;
        });
    }

    @Override // com.samsung.android.app.watchmanager.setupwizard.scsp.model.ScspResourceDao
    public void delete(String str) {
        DBUtil.performBlocking(__db, false, true, connection -> {
            // Removes every row with this file_name, not just one; zero matches is not an error.
            SQLiteStatement statement = connection.prepare("DELETE FROM scsp_resource_info_table WHERE file_name = ?");
            try {
                // With a null argument the condition file_name = NULL is never true in SQL, so
                // nothing is deleted.
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, str);
                }
                statement.step();
            } finally {
                statement.close();
            }
            return null;
        });
    }

    @Override // com.samsung.android.app.watchmanager.setupwizard.scsp.model.ScspResourceDao
    public ScspResourceInfo get(String str) {
        // The lambda's result, an entity or null, is returned straight to the caller.
        return DBUtil.performBlocking(__db, true, false, connection -> {
            SQLiteStatement statement = connection.prepare("SELECT * FROM scsp_resource_info_table WHERE file_name = ?");
            try {
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, str);
                }
                // Column positions are resolved by name, so the order of SELECT * does not matter;
                // a missing column throws.
                int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                int fileNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_name");
                int revisionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "revision");
                int endDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "end_date");
                int tagIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "tag");
                ScspResourceInfo info = null;
                // Only the first row is read. If several rows share the file name the rest are
                // ignored, and with no match the method returns null.
                if (statement.step()) {
                    // Stored 64-bit values are narrowed to int, so a value above Integer.MAX_VALUE
                    // wraps; for example, 2147483648 becomes -2147483648.
                    int id = (int) statement.getLong(idIndex);
                    String fileName = statement.isNull(fileNameIndex) ? null : statement.getText(fileNameIndex);
                    int revision = (int) statement.getLong(revisionIndex);
                    long endDate = statement.getLong(endDateIndex);
                    String tag = statement.isNull(tagIndex) ? null : statement.getText(tagIndex);
                    info = new ScspResourceInfo(id, fileName, revision, endDate, tag);
                }
                return info;
            } finally {
                statement.close();
            }
        });
    }

    @Override // com.samsung.android.app.watchmanager.setupwizard.scsp.model.ScspResourceDao
    public List<ScspResourceInfo> getAll() {
        // The raw List cast fits the generic result of performBlocking to the declared return
        // type.
        return (List) DBUtil.performBlocking(__db, true, false, connection -> {
            SQLiteStatement statement = connection.prepare("SELECT * FROM scsp_resource_info_table");
            try {
                int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                int fileNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_name");
                int revisionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "revision");
                int endDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "end_date");
                int tagIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "tag");
                // An empty table yields an empty list, never null.
                List<ScspResourceInfo> list = new ArrayList<>();
                // The query has no ORDER BY, so rows come back in whatever order SQLite scans
                // them.
                while (statement.step()) {
                    int id = (int) statement.getLong(idIndex);
                    String fileName = statement.isNull(fileNameIndex) ? null : statement.getText(fileNameIndex);
                    int revision = (int) statement.getLong(revisionIndex);
                    long endDate = statement.getLong(endDateIndex);
                    String tag = statement.isNull(tagIndex) ? null : statement.getText(tagIndex);
                    list.add(new ScspResourceInfo(id, fileName, revision, endDate, tag));
                }
                return list;
            } finally {
                statement.close();
            }
        });
    }

    /**
     * The DAO needs no type converters; the database implementation reports this empty list under
     * the DAO interface.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
