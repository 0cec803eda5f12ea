/*
 * Serves two notification tables, a plain one and a sync one, through a ContentProvider that
 * routes each URI by code from sUriMatcher. Every public method matches the URI first, picks the
 * table, and optionally narrows to one row by the numeric id in the path. The methods share one
 * NSyncDatabase helper, which creates both tables on first open and steps an older file forward
 * through chained upgrade methods. After rows are inserted, updated or deleted, listeners on the
 * URI are notified, and cursors from query watch that same URI.
 */
package com.samsung.nsyncprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.nsyncprovider.model.NSyncInfo;

import java.util.ArrayList;

public class NSyncProvider extends ContentProvider {
	private static final String TAG = "NSyncProvider";
	/**
	 * DEBUG is true only on the "eng" build type and DEBUG_USR is its negation, so a check of
	 * DEBUG || DEBUG_USR is true on every build.
	 */
	private static final boolean DEBUG = "eng".equals(Build.TYPE);
	private static final boolean DEBUG_USR = !DEBUG;
	
	private static final int URI_NOTIFICATION_ROW_ALL = 0x8280;
	private static final int URI_NOTIFICATION_ROW_ONE = 0x8281;
	private static final int URI_NOTIFICATION_ROW_ALL_SYNC = 0x8380;
	private static final int URI_NOTIFICATION_ROW_ONE_SYNC = 0x8381;
	/**
	 * Each authority path maps to a code, and "#" matches only a numeric segment. Any other URI
	 * yields NO_MATCH, which each method turns into IllegalArgumentException.
	 */
	private static final UriMatcher sUriMatcher;

	static{
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI("com.samsung.nsync.provider", "infos_notification", URI_NOTIFICATION_ROW_ALL);
		sUriMatcher.addURI("com.samsung.nsync.provider", "infos_notification/#", URI_NOTIFICATION_ROW_ONE);
		sUriMatcher.addURI("com.samsung.nsync.provider", "infos_notification_sync", URI_NOTIFICATION_ROW_ALL_SYNC);
		sUriMatcher.addURI("com.samsung.nsync.provider", "infos_notification_sync/#", URI_NOTIFICATION_ROW_ONE_SYNC);
	}
	/**
	 * Both strings are used only by upgradeVersion3, which chains them into a growing exclusion
	 * filter with one placeholder per argument.
	 */
	private static final String SELECT_STATEMENT = "group_id != ?";
	private static final String SELECT_EXTRA_STATEMENT = " AND group_id != ?";
	private NSyncDatabase mHelper;
	

	@Override
	public boolean onCreate() {
		if(DEBUG) Log.i(TAG, "onCreate()");
		// Only the helper is built here; the database file is opened, created or upgraded later,
		// on the first getReadableDatabase or getWritableDatabase call.
		mHelper = new NSyncDatabase(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder sqlqb = new SQLiteQueryBuilder();
		switch(sUriMatcher.match(uri)){
			case URI_NOTIFICATION_ROW_ALL:{
				sqlqb.setTables("infos_notification");
			}break;
			case URI_NOTIFICATION_ROW_ONE:{
				sqlqb.setTables("infos_notification");
				// Segment 1 is the id after the table name, so "infos_notification/7" adds
				// "_id=7", which the builder ANDs with any caller selection.
				sqlqb.appendWhere("_id=" + uri.getPathSegments().get(1));
			}break;
			case URI_NOTIFICATION_ROW_ALL_SYNC:{
				sqlqb.setTables("infos_notification_sync");
			}break;
			case URI_NOTIFICATION_ROW_ONE_SYNC:{
				sqlqb.setTables("infos_notification_sync");
				sqlqb.appendWhere("_id=" + uri.getPathSegments().get(1));
			}break;
			default:{
				throw new IllegalArgumentException("Wrong URI:" + uri);
			}
		}
		Cursor c = sqlqb.query(mHelper.getReadableDatabase(), projection,
				selection, selectionArgs, null, null, sortOrder);
		// Observers of this cursor fire when insert, update or delete call notifyChange on this
		// URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase sqlDB;
		String TABLE;
		Uri URI;
		
	// The one-row and all-rows URIs map to the same table, and any id in the URI is ignored
	// because SQLite assigns the new row id.
	switch(sUriMatcher.match(uri)){

		case URI_NOTIFICATION_ROW_ALL:
		case URI_NOTIFICATION_ROW_ONE:
		{
			URI = NSyncInfo.Notification.CONTENT_URI;
			TABLE = "infos_notification";
		}break;
		case URI_NOTIFICATION_ROW_ALL_SYNC:
		case URI_NOTIFICATION_ROW_ONE_SYNC:
		{
			URI = NSyncInfo.Notification.CONTENT_URI_SYNC;
			TABLE = "infos_notification_sync";
		}break;
		default:{
			throw new IllegalArgumentException("Wrong URI:" + uri);
		}
	}
		sqlDB = mHelper.getWritableDatabase();
		if(sqlDB != null){
			try {
				long rowID = sqlDB.insert(TABLE, null, values);
	
				// SQLiteDatabase.insert returns -1 on failure. Both that case and a caught
				// exception fall through to the SQLException below, so a caller never receives
				// null.
				if(rowID > 0){
					// The returned URI is built from the NSyncInfo constant rather than the
					// incoming URI, so "infos_notification/5" used for an insert still yields the
					// constant's URI plus the new id.
					Uri newUri = ContentUris.withAppendedId(URI, rowID);
					getContext().getContentResolver().notifyChange(newUri, null);
					return newUri;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		throw new SQLException("Failed to insert row into " + uri);
	}
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		SQLiteDatabase sqlDB;
		sqlDB = mHelper.getWritableDatabase();
		if(sqlDB != null){
			try {
				// The URI is matched inside the try block, so an unknown URI's
				// IllegalArgumentException is caught and printed here, and the method returns 0
				// instead of throwing as query, insert and getType do.
				switch(sUriMatcher.match(uri)){
					case URI_NOTIFICATION_ROW_ALL:{
						count = sqlDB.update("infos_notification", values, selection, selectionArgs);
					}break;
					case URI_NOTIFICATION_ROW_ONE:{
						String segment = uri.getPathSegments().get(1);
						// For ".../infos_notification/3" with selection "check_status=0", the
						// clause becomes "_id=3 AND (check_status=0)". The parentheses keep an OR
						// in the caller's selection inside the id filter.
						count = sqlDB.update("infos_notification", values, "_id="
								+ segment + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
					}break;
					case URI_NOTIFICATION_ROW_ALL_SYNC:{
						count = sqlDB.update("infos_notification_sync", values, selection, selectionArgs);
					}break;
					case URI_NOTIFICATION_ROW_ONE_SYNC:{
						String segment_sync = uri.getPathSegments().get(1);
						count = sqlDB.update("infos_notification_sync", values, "_id="
								+ segment_sync + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
					}break;
					default:{
						throw new IllegalArgumentException("Wrong URI:" + uri);
					}
				}
				// Listeners are notified only when at least one row changed.
				if(count > 0){
					getContext().getContentResolver().notifyChange(uri, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		SQLiteDatabase sqlDB;
		sqlDB = mHelper.getWritableDatabase();
		if(sqlDB != null){
			try {
				// As in update, an unknown URI is caught by the surrounding try block and gives a
				// count of 0. A null selection on an all-rows URI deletes every row in that table.
				switch(sUriMatcher.match(uri)){
					case URI_NOTIFICATION_ROW_ALL:{
						count = sqlDB.delete("infos_notification", selection, selectionArgs);
					}break;
					case URI_NOTIFICATION_ROW_ONE:{
						String segment = uri.getPathSegments().get(1);
						count = sqlDB.delete("infos_notification", "_id="
								+ segment + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
					}break;
					case URI_NOTIFICATION_ROW_ALL_SYNC:{
						count = sqlDB.delete("infos_notification_sync", selection, selectionArgs);
					}break;
					case URI_NOTIFICATION_ROW_ONE_SYNC:{
						String segment_sync = uri.getPathSegments().get(1);
						count = sqlDB.delete("infos_notification_sync", "_id="
								+ segment_sync + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
					}break;
					default : throw new IllegalArgumentException("Wrong URI:" + uri);
				}
				if(count > 0){
					getContext().getContentResolver().notifyChange(uri, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String s = null;
		// Collection URIs get a "dir" type and single-row URIs an "item" type, one pair per table.
		switch (sUriMatcher.match(uri)){
			case URI_NOTIFICATION_ROW_ALL:{
				s = "vnd.samsung.cursor.dir/nsync.provider.infos_notification";
			}break;
			case URI_NOTIFICATION_ROW_ONE:{
				s = "vnd.samsung.cursor.item/nsync.provider.infos_notification";
			}break;
			case URI_NOTIFICATION_ROW_ALL_SYNC:{
				s = "vnd.samsung.cursor.dir/nsync.provider.infos_notification_sync";
			}break;
			case URI_NOTIFICATION_ROW_ONE_SYNC:{
				s = "vnd.samsung.cursor.item/nsync.provider.infos_notification_sync";
			}break;
			default:{
				throw new IllegalArgumentException("Wrong URI:" + uri);
			}
		}
		return s;
	}

	/**
	 * Owns the schema. Both tables share an identical column list, and onUpgrade brings any
	 * version from 1 to 4 up to DATABASE_VERSION.
	 */
	private static class NSyncDatabase extends SQLiteOpenHelper{
		private static final String TAG = "NSyncDatabase";
		private static final String DATABASE_NAME = "NsYnC.DB";
		/**
		 * Raising this value makes SQLiteOpenHelper call onUpgrade, which then also needs a
		 * matching new case.
		 */
		private static final int DATABASE_VERSION = 5;
		private static final String CREATE_TABLE = "CREATE TABLE infos_notification (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"group_id INTEGER DEFAULT 0, " +
			"package_name TEXT NOT NULL, " +
			"notification_id INTEGER, " +
			"item_id INTEGER, " +
			"item_identifier INTEGER, " +
			"item_uri TEXT, " +
			"time INTEGER, " +
			"text TEXT, " +
			"text_message TEXT, " +
			"phone_number TEXT, " +
			"icon TEXT, " +
			"launch_intent TEXT, " +
			"launch_intent_toacc TEXT, " +
			"contact_name TEXT, " +
			"extra_one TEXT, " +
			"extra_two TEXT, " +
			"delivery_status INTEGER DEFAULT 0, " +
			"check_status INTEGER DEFAULT 0);";
		private static final String CREATE_TABLE_SYNC = "CREATE TABLE infos_notification_sync (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"group_id INTEGER DEFAULT 0, " +
			"package_name TEXT NOT NULL, " +
			"notification_id INTEGER, " +
			"item_id INTEGER, " +
			"item_identifier INTEGER, " +
			"item_uri TEXT, " +
			"time INTEGER, " +
			"text TEXT, " +
			"text_message TEXT, " +
			"phone_number TEXT, " +
			"icon TEXT, " +
			"launch_intent TEXT, " +
			"launch_intent_toacc TEXT, " +
			"contact_name TEXT, " +
			"extra_one TEXT, " +
			"extra_two TEXT, " +
			"delivery_status INTEGER DEFAULT 0, " +
			"check_status INTEGER DEFAULT 0);";
		public NSyncDatabase(Context c) {
			super(c, DATABASE_NAME, null, DATABASE_VERSION);
		}	
		@Override
		public void onCreate(SQLiteDatabase db) {
			if(DEBUG) Log.i(TAG, "onCreate()");
			db.execSQL(CREATE_TABLE);
			db.execSQL(CREATE_TABLE_SYNC);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if(DEBUG || DEBUG_USR) Log.i(TAG, "onUpgrade:"+oldVersion+", "+ newVersion);
			try{
				// The cases have no breaks and fall through, so each step from the stored version
				// onward runs in order. Old version 2 runs the version 3, 4 and 5 steps. A version
				// not listed does nothing.
				switch (oldVersion){
				case 1: upgradeVersion2(db); ++oldVersion;
				case 2: upgradeVersion3(db); ++oldVersion;
				case 3: upgradeVersion4(db); ++oldVersion;
				case 4: upgradeVersion5(db); ++oldVersion;
				}
			}
			catch(SQLiteException e){
				Log.i(TAG, "onUpgrade:F:"+oldVersion+", "+newVersion);
				db.execSQL("DROP TABLE IF EXISTS infos_notification;");
				db.execSQL("DROP TABLE IF EXISTS infos_notification_sync;");
				onCreate(db);
			}
		}
		private void upgradeVersion5(SQLiteDatabase db) {
			if(DEBUG || DEBUG_USR) Log.i(TAG, "upgradeVersion5()");
			// The version 4 step drops the sync table, so this step recreates it with the full
			// current column set.
			db.execSQL(CREATE_TABLE_SYNC);
		}
		private void upgradeVersion4(SQLiteDatabase db) {
			if(DEBUG || DEBUG_USR) Log.i(TAG, "upgradeVersion4()");
			db.execSQL("ALTER TABLE infos_notification ADD COLUMN delivery_status INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE infos_notification ADD COLUMN check_status INTEGER DEFAULT 0;");
			// This runs after the ALTER statements above, so the plain table keeps its rows while
			// the sync table is discarded.
			db.execSQL("DROP TABLE IF EXISTS infos_notification_sync;");
		}
		private void upgradeVersion3(SQLiteDatabase db) {
			if(DEBUG || DEBUG_USR) Log.i(TAG, "upgradeVersion3()");
			String selectStatement = SELECT_STATEMENT;
			ArrayList<String> selectionArgsList = new ArrayList<String>();
			// Gives each distinct group_id a new id counting up from 0x1000. With rows of groups
			// {0,0,5}, the first pass maps 0 to 0x1000 and the second, filtered "group_id != ?" on
			// 0x1000, maps 5 to 0x1001. The third pass finds no rows and ends.
			int newGroupID = 0x1000;
			boolean loop = true;
			do{
				Cursor cursor = db.rawQuery("SELECT _id, group_id FROM infos_notification"
						+ (selectionArgsList.isEmpty() ? "" : " WHERE " + selectStatement),
						selectionArgsList.toArray(new String[]{}));
				if(cursor != null){
					if(cursor.getCount() > 0){
						cursor.moveToFirst();
						long groupID = cursor.getLong(1);
						db.execSQL("UPDATE infos_notification SET group_id = " + newGroupID +
								" WHERE group_id = " + groupID);
						selectionArgsList.add(String.valueOf(newGroupID++));
						// The first argument is already covered by SELECT_STATEMENT, so the extra
						// clause is added only from the second argument on, keeping placeholders
						// equal to arguments.
						if(selectionArgsList.size() > 1) selectStatement = selectStatement.concat(SELECT_EXTRA_STATEMENT);
					}else loop = false;
					cursor.close();
				}else loop = false;
			}while(loop);
		}
		private void upgradeVersion2(SQLiteDatabase db) {
			if(DEBUG || DEBUG_USR) Log.i(TAG, "upgradeVersion2()");
			// Both tables gain the same three nullable columns, keeping their layouts identical.
			db.execSQL("ALTER TABLE infos_notification ADD COLUMN contact_name TEXT DEFAULT NULL;");
			db.execSQL("ALTER TABLE infos_notification ADD COLUMN extra_one TEXT DEFAULT NULL;");
			db.execSQL("ALTER TABLE infos_notification ADD COLUMN extra_two TEXT DEFAULT NULL;");
			db.execSQL("ALTER TABLE infos_notification_sync ADD COLUMN contact_name TEXT DEFAULT NULL;");
			db.execSQL("ALTER TABLE infos_notification_sync ADD COLUMN extra_one TEXT DEFAULT NULL;");
			db.execSQL("ALTER TABLE infos_notification_sync ADD COLUMN extra_two TEXT DEFAULT NULL;");
		}
	}
}
