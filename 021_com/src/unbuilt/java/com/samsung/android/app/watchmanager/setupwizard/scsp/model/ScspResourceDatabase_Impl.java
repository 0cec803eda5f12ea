package com.samsung.android.app.watchmanager.setupwizard.scsp.model;

import android.support.v4.media.session.f_2;

import androidx.room.InvalidationTracker;
import androidx.room.v0_2;
import androidx.room.w0;
import androidx.sqlite.SQLiteConnection;

import permission.PermissionChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import migrations.MigrationStep;

import schema.ColumnSchema;
import schema.TableSchema;

import schemareader.SchemaReader;

/**
 * Database holding the single table scsp_resource_info_table, at schema version 1.
 */
public final class ScspResourceDatabase_Impl extends ScspResourceDatabase {
    private volatile ScspResourceDao _scspResourceDao;

    @Override
    public w0 createOpenDelegate() {
        // 1 is the schema version. The first hash string is the identity hash that createAllTables
        // also writes into room_master_table.
        return new w0(1, "a9774edc8488a4370632faddd715236d", "667021fc194e9e6d6b86034187d3f05d") {
            @Override
            public void createAllTables(SQLiteConnection connection) {
                // This statement, the one in onValidateSchema and ScspResourceInfo must change
                // together.
                f_2.v("CREATE TABLE IF NOT EXISTS `scsp_resource_info_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_name` TEXT NOT NULL, `revision` INTEGER NOT NULL, `end_date` INTEGER NOT NULL, `tag` TEXT NOT NULL)", connection);
                f_2.v("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)", connection);
                // Row 42 stores the same hash as the first string passed to the constructor above,
                // so the two must be edited together.
                f_2.v("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a9774edc8488a4370632faddd715236d')", connection);
            }

            @Override
            public void dropAllTables(SQLiteConnection connection) {
                // Only the entity table is dropped; room_master_table is left in place.
                f_2.v("DROP TABLE IF EXISTS `scsp_resource_info_table`", connection);
            }

            @Override
            public void onCreate(SQLiteConnection connection) {
            }

            @Override
            public void onOpen(SQLiteConnection connection) {
                ScspResourceDatabase_Impl.this.internalInitInvalidationTracker(connection);
            }

            @Override
            public void onPreMigrate(SQLiteConnection connection) {
                PermissionChecker.dropFtsSyncTriggers(connection);
            }

            @Override
            public void onPostMigrate(SQLiteConnection connection) {
            }

            @Override
            public v0_2 onValidateSchema(SQLiteConnection connection) {
                // The expected schema must mirror the CREATE TABLE statement. Any difference from
                // what is read back from the database fails validation.
                HashMap hashMap = new HashMap(5);
                hashMap.put("id", new ColumnSchema("id", "INTEGER", true, 1, null, 1));
                hashMap.put("file_name", new ColumnSchema("file_name", "TEXT", true, 0, null, 1));
                hashMap.put("revision", new ColumnSchema("revision", "INTEGER", true, 0, null, 1));
                hashMap.put("end_date", new ColumnSchema("end_date", "INTEGER", true, 0, null, 1));
                hashMap.put("tag", new ColumnSchema("tag", "TEXT", true, 0, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableSchema expected = new TableSchema("scsp_resource_info_table", hashMap, hashSet, hashSet2);
                TableSchema found = SchemaReader.read("scsp_resource_info_table", connection);
                if (!expected.equals(found)) {
                    // On mismatch, the message carries both the expected and the found schema, and
                    // the flag is false.
                    return new v0_2("scsp_resource_info_table(com.samsung.android.app.watchmanager.setupwizard.scsp.model.ScspResourceInfo).\n Expected:\n" + expected + "\n Found:\n" + found, false);
                }
                return new v0_2(null, true);
            }
        };
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // scsp_resource_info_table is the only table tracked for invalidation.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "scsp_resource_info_table");
    }

    @Override
    public void clearAllTables() {
        performClear(false, "scsp_resource_info_table");
    }

    @Override
    public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
        // There are no auto-migration specs and no auto-migrations, so only version 1 is described
        // here.
        return new HashSet();
    }

    @Override
    public List<MigrationStep> getAutoMigrations(Map<Class<Object>, Object> map) {
        return new ArrayList();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap();
        map.put(ScspResourceDao.class, ScspResourceDao_Impl.getRequiredConverters());
        return map;
    }

    @Override
    public ScspResourceDao scspResourceDao() {
        ScspResourceDao scspResourceDao;
        // Double-checked lazy creation. The volatile field lets other threads see a fully built
        // DAO, and at most one instance is ever created.
        if (this._scspResourceDao != null) {
            return this._scspResourceDao;
        }
        synchronized (this) {
            if (this._scspResourceDao == null) {
                this._scspResourceDao = new ScspResourceDao_Impl(this);
            }
            scspResourceDao = this._scspResourceDao;
        }
        return scspResourceDao;
    }
}
