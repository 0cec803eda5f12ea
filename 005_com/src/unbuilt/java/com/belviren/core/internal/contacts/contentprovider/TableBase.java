package com.belviren.core.internal.contacts.contentprovider;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;

/**
 * Base class for this provider's tables. Subclasses supply the table name, id column, field maps
 * and URIs, and these methods run the SQL against them.
 */
public abstract class TableBase implements IBase {

	/**
	 * The name of the table
	 * @return
	 */
	public abstract String getTable();
	
	/**
	 * The ID column in the table
	 * @return
	 */
	public abstract String getTableID();
	
	/**
	 * Returns the update URIs of the table
	 * @return
	 */
	public abstract Uri[] getUpdateURIs();
	
    /**
     * Interface methods for maintaining the fields map used for operations
     * 
     * @return The fields map for the table
     */
	public abstract LinkedHashMap<String, FieldType> getFieldsMap();

	/**
	 * Will rename the original columns to new ones
	 * @return a map of old and new columns
	 */
	public abstract LinkedHashMap<String, String> getRenamedFieldsMap();
	
	/**
	 * The base path for the table
	 * @return the URI base path 
	 */
	public abstract String getBasePath();

	/**
	 * The base URI content for the table
	 * @return the base URI 
	 */
	public abstract Uri getBaseURI();

    public int delete(final SQLiteDatabase sqlDB, final String where, final String[] selectionArgs) {
        return sqlDB.delete(getTable(), where, selectionArgs);
    } // end of delete method

    public int deleteByID(final SQLiteDatabase sqlDB, final Uri uri, final String where, final String[] selectionArgs) {
        // The id is the last URI path segment, quoted by sqlEscapeString. For example,
        // ".../view_data/42" gives "_id='42'". A URI with no path segments gives 'null'.
        final String id = DatabaseUtils.sqlEscapeString(String.valueOf(uri.getLastPathSegment()));
        int rowsDeleted = 0;
        // With no extra filter, only the id condition is used and selectionArgs is not passed.
        if (TextUtils.isEmpty(where)) {
            rowsDeleted = sqlDB.delete(getTable(), getTableID() + EQUALS + id, null);
        } else {
            rowsDeleted = sqlDB.delete(getTable(), getTableID() + EQUALS + id + " and (" + where + ")", selectionArgs);
        }
        return rowsDeleted;
    } // end of deleteByID method

    public SQLiteQueryBuilder query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(getTable());
        return queryBuilder;
    } // end of query method

    public SQLiteQueryBuilder queryById(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(getTable());
        // Same id rule as deleteByID: the last path segment is quoted, and the filter is appended
        // to the builder's WHERE.
        queryBuilder.appendWhere(getTableID() + EQUALS + DatabaseUtils.sqlEscapeString(String.valueOf(uri.getLastPathSegment())));
        return queryBuilder;

    } // end of queryById method

    public int update(final SQLiteDatabase sqlDB, final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return sqlDB.update(getTable(), values, selection, selectionArgs);
    } // end of update method

    public long insert(final SQLiteDatabase sqlDB, final ContentValues values) {

        // CONFLICT_REPLACE deletes any row that clashes on a unique column and inserts the new
        // one. The method returns the new row id, or -1 on error.
        return sqlDB.insertWithOnConflict(getTable(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    } // end of insert method

    public int bulkInsert(final SQLiteDatabase sqlDB, final ContentValues[] values, final Uri uri) {
        // All rows are inserted in one transaction; any failure rolls back the whole batch
        int numInserted = 0;
        sqlDB.beginTransaction();
        try {
            for (final ContentValues cv : values) {
                final long newID = sqlDB.insertWithOnConflict(getTable(), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                // A failed insert returns -1, and autoincrement ids start at 1, so any value <= 0
                // means no row was written.
                if (newID <= 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            sqlDB.setTransactionSuccessful();
            // Reported only when every row succeeded. An empty array commits nothing and returns
            // 0.
            numInserted = values.length;
        } finally {
            sqlDB.endTransaction();
        }

        return numInserted;
    } // end of bulkInsert method

    public int updateById(final SQLiteDatabase sqlDB, final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        // The id comes from the last path segment, quoted as in deleteByID. An empty selection
        // means the id condition alone is used.
        final String id = DatabaseUtils.sqlEscapeString(String.valueOf(uri.getLastPathSegment()));
        int rowsUpdated = 0;
        if (TextUtils.isEmpty(selection)) {
            rowsUpdated = sqlDB.update(getTable(), values, getTableID() + EQUALS + id, null);
        } else {
            rowsUpdated = sqlDB.update(getTable(), values, getTableID() + EQUALS + id + " and (" + selection + ")", selectionArgs);
        }
        return rowsUpdated;
    } // end of updateById method

    /**
     * The notification URI defaults to the base URI
     */
    public Uri getNotificaitonUri() {
        return getBaseURI();
    }

} // end of the class
