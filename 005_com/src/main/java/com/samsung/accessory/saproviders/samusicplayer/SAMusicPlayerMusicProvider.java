/*
 * Content provider over one SQLite table, audio_meta, in music_provider.db, offering insert, bulk
 * insert, delete and query on the single URI it registers. onCreate opens a writable database
 * through the inner SQLiteOpenHelper, which builds the table on first use via updateDatabase.
 * Every later operation shares that one mDB handle. Each operation picks its table name from the
 * static URI matcher. Query cursors watch the request URI, and bulkInsert notifies that URI after
 * committing, so open cursors learn of bulk loads.
 */
package com.samsung.accessory.saproviders.samusicplayer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SAMusicPlayerMusicProvider extends ContentProvider {

	private final static String TAG = SAMusicPlayerMusicProvider.class.getSimpleName();
	private static final String AUTHORITY = "com.samsung.samsungmusicprovider";
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static final int DATABASE_VERSION = 1;
	private static final String TABLE_AUDIO = "audio_meta";
	private static final Uri mUri = Uri.parse("content://"+ AUTHORITY +"/"+ TABLE_AUDIO);
	/**
	 * AUTOINCREMENT makes new row ids start at 1 and never reuses them, which is why insert treats
	 * a positive id as success.
	 */
	private static final String AUDIO_TABLE_COLUMNS_DEFINITION = SAMusicPlayerConstant._ID +" INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ SAMusicPlayerConstant.TITLE + " TEXT,"
			+ SAMusicPlayerConstant.ALBUM_ID +" INTEGER,"
			+ SAMusicPlayerConstant.ARTIST_ID +" INTEGER,"
			+ SAMusicPlayerConstant.BUCKET_ID + " INTEGER,"
			+ SAMusicPlayerConstant.TRACK + " INTEGER";
	private static final int ALL_TRACKS = 1;
	
	private SQLiteDatabase mDB;

	static {
		// Only the exact path audio_meta on this authority maps to ALL_TRACKS. A URI with an id
		// appended does not match, so it gets no table name.
		sUriMatcher.addURI(AUTHORITY, TABLE_AUDIO, ALL_TRACKS);
	}

	public boolean onCreate() {
		SAMusicPlayerLog.d(TAG, "onCreate");
		MusicDBHelper dbHelper = new MusicDBHelper(getContext());
		synchronized (dbHelper) {
			// The first open runs MusicDBHelper.onCreate, which creates the table. The handle then
			// stays open for the provider's lifetime.
			mDB = dbHelper.getWritableDatabase();
		}
		return true;
	}

	public String getType(Uri uri) {
		return "";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri returnUri = null;
		int uriType = sUriMatcher.match(uri);
		String table = null;
		switch (uriType) {
		case ALL_TRACKS:
			table = TABLE_AUDIO;
			break;

		default:
			break;
		}
		
		long id = mDB.insert(table, null, values);

		if ( id > 0 ) {
			returnUri = ContentUris.withAppendedId(uri, id);
		}
		return returnUri;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// All rows go in one transaction. If any insert throws, endTransaction runs without
		// setTransactionSuccessful and every row in the batch is rolled back.
		mDB.beginTransaction();
		final int size;
		try {
			size = values.length;

			for (int i=0; i < size; i++) {
				// Null entries are skipped without an insert, but they still count toward the
				// returned size.
				if ( values[i] != null ) {
					insert(uri, values[i]);
				}
			}

			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction(); 
		}
		// Notification happens once, after the commit, rather than once per row. Single insert
		// calls send no notification.
		getContext().getContentResolver().notifyChange(uri, null);
		// Returns the array length, not the number of rows stored: 5 values with one null returns
		// 5 after only 4 inserts.
		return size;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		SAMusicPlayerLog.d(TAG, "delete uri : "+ uri.toString() + " selection : "+ selection);
		int uriType = sUriMatcher.match(uri);
		String table = null;
		switch (uriType) {
		case ALL_TRACKS:
			table = TABLE_AUDIO;
			break;

		default:
			break;
		}
		// Returns the number of rows removed. A null selection removes every row. No change
		// notification is sent afterwards.
		count = mDB.delete(table, selection, selectionArgs);
		
		return count;
	}
	
	@Override
	public int update(Uri uri, ContentValues dummyvalues, String selection, String[] selectionArgs) {
		// Ignores all arguments and always reports that 0 rows changed.
		return 0;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String groupBy = null;
		List<String> addedArgs = new ArrayList<String>();
		SAMusicPlayerLog.d(TAG, "query uri : "+ uri.toString() + " selection : "+ selection);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		int uriType = sUriMatcher.match(uri);
		// Read from the URI query string, e.g. audio_meta?limit=20 caps the result at 20 rows. The
		// matcher ignores the query part, and when the parameter is absent limit is null and no
		// cap applies.
		String limit = uri.getQueryParameter("limit");

		switch (uriType) {
		case ALL_TRACKS:
			qb.setTables(TABLE_AUDIO);
			break;
		default:
			break;
		}
		String having = null;
		String orderBy = sortOrder;
		
		// Perform the query and return the result
		Cursor c = qb.query(mDB, projection, selection, combine(addedArgs, selectionArgs),
				groupBy, having, orderBy, limit);
		if (c != null) {
		    // Registering the URI lets the cursor be told of changes when bulkInsert calls
		    // notifyChange on the same URI.
		    c.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return c;
	}

	/**
	 * Puts the before list ahead of userArgs in one array, e.g. ["a"] and ["b","c"] give
	 * ["a","b","c"]. A null userArgs counts as zero entries, and an empty before list returns
	 * userArgs itself, null included.
	 */
	private String[] combine(List<String> before, String[] userArgs) {
		int presize = before.size();
		if (presize == 0) {
			return userArgs;
		}
		int usersize = (userArgs != null) ? userArgs.length : 0;
		String [] combined = new String [presize + usersize];
		for (int i = 0; i < presize; i++) {
			combined[i] = before.get(i);
		}
		for (int i = 0; i < usersize; i++) {
			combined[presize + i] = userArgs[i];
		}
		return combined;
	}
	
	/**
	 * Ties the database file name to DATABASE_VERSION. Both creation and upgrade go through
	 * updateDatabase, so schema steps live in one place.
	 */
	class MusicDBHelper extends SQLiteOpenHelper {

		public MusicDBHelper(Context context) {
			super(context, "music_provider.db", null, DATABASE_VERSION);
			SAMusicPlayerLog.d("MusicDBHelper", "()");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			SAMusicPlayerLog.d("MusicDBHelper", "onCreate");
			updateDatabase(db, 0, DATABASE_VERSION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
			SAMusicPlayerLog.d("MusicDBHelper", "onUpgrade");
			updateDatabase(db, fromVersion, toVersion);
		}

	}
	
	/**
	 * A downgrade logs and throws IllegalArgumentException. Creation, with fromVersion 0, drops
	 * and recreates the table. Going from 1 to 1 does nothing.
	 */
	private static void updateDatabase(SQLiteDatabase db, int fromVersion, int toVersion) {
		if ( fromVersion > toVersion ) {
			SAMusicPlayerLog.e(TAG,"Illegal update request: can't downgrade from " + fromVersion + " to " + toVersion + ". Did you forget to wipe data?");
			throw new IllegalArgumentException();
		}

		if ( fromVersion < 1 ) {
			// Dropping first guarantees that creation starts from an empty table of exactly the
			// defined columns.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_AUDIO);
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_AUDIO + " (" + AUDIO_TABLE_COLUMNS_DEFINITION + ");");
		}
	}
}
