/*
 * Stores GPS samples in a local SQLite table and reads them back as SAPedometerSettingGPSDbData
 * objects. A caller builds the helper with a context, then calls open(), which creates or opens
 * the database through the nested SQLiteOpenHelper. After that it writes rows with putGPSData and
 * reads them with getLatestGPSData, getGPSAllData (rows up to an index time) or getGPSAllDataById
 * (rows for one exec id). Every method works on the writable database held in mDB, so open() must
 * run first: until then putGPSData returns -1 and the read methods throw IllegalStateException.
 */
package com.samsung.accessory.goproviders.sapedometersetting.gps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SAPedometerSettingGpsDbHelper {
	public static final String INDEX_TIME = "timestamp";
	private static final String TAG = SAPedometerSettingGpsDbHelper.class.getName();

	/**
	 * TRUE and FALSE are the return codes of putGPSData: 1 once the insert transaction has ended,
	 * -1 when no database is open.
	 */
	private static final int TRUE = 1;
	private static final int FALSE = -1;

	// default database name //
	private static final String DB_NAME = "provider_gps.db";

	/**
	 * Raising this version makes onUpgrade drop and recreate the gps table, so every stored row is
	 * lost.
	 */
	private static final int DB_VERSION = 1;
	private static final String _TABLENAME_GPS = "gps";

	// column names of the gps table //
	private static final String _ID = "_id";
	

	private static final String GPS_TIMESTAMP = "gps_timestamp";
	private static final String GPS_EXEC_ID = "gps_execId";
	private static final String GPS_TOTALDISTANCE = "gps_totalDistance";
	private static final String GPS_CURRENTSPEED = "gps_currentSpeed";
	private static final String GPS_INCLINEDISTANCE = "gps_inclinedistance";
	private static final String GPS_DECLINEDISTANCE = "gps_declinedistance";
	private static final String GPS_LONGITUDE = "gps_longitude";
	private static final String GPS_LATITUDE = "gps_latitude";
	private static final String GPS_CURRENTALTITUDE = "gps_currentAltitude";
	private static final String GPS_CONSUMEDCALORIES = "gps_consumedcalories";
	
	/*database*/
	private SQLiteDatabase mDB;
	 // database helper //
	private DBHelper mDBHelper;
    /**
     * A weak reference does not keep the context alive; once it is garbage collected, get()
     * returns null and open() passes that null to the helper.
     */
    private final WeakReference<Context> mContext;
	
	/**
	 * DBHelper extends SQLiteOpenHelper.
	 * 
	 */
	private static class DBHelper extends SQLiteOpenHelper {

		/**
		 * It constructs the helper for the given database.
		 * 
		 * @param context
		 * @param name
		 * @param factory
		 * @param version
		 */
		public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		
		/**
		 * It creates the gps table.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet; _CREATE_GPS is a static
			// constant, so it is already built by the time this runs.
			db.execSQL(_CREATE_GPS);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The upgrade keeps no data: the whole table is dropped and rebuilt from the current
			// schema.
			db.execSQL("DROP TABLE IF EXISTS " + _TABLENAME_GPS);
			onCreate(db);
		}

	}
	
	/**
	 * SAPedometerSettingGpsDbHelper constructor.
	 * 
	 * @param ctx
	 */
	public SAPedometerSettingGpsDbHelper(Context ctx) {
		mContext = new WeakReference<Context>(ctx);
	}

	/**
	 * It opens sqlite database.
	 * 
	 * @return SAPedometerSettingGpsDbHelper
	 * @throws SQLException
	 */
	public SAPedometerSettingGpsDbHelper open() throws SQLException {
		// Each call builds a new DBHelper; getWritableDatabase creates the file and table on first
		// use, or upgrades them when the stored version differs.
		mDBHelper = new DBHelper(mContext.get(), DB_NAME, null, DB_VERSION);
		mDB = mDBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * It closes sqlite database.
	 */
	public void close() {
		if (mDB != null) {
			mDB.close();
		}
	}

	/**
	 * Table column order (_id, timestamp, exec id, gps_timestamp, then REAL columns) differs from
	 * the query projections, so readers index by projection position, not by table position.
	 */
	private static final String _CREATE_GPS = "create table "
			+ _TABLENAME_GPS + " ("
			+ _ID + " INTEGER PRIMARY KEY , "
			+ INDEX_TIME + " integer , "
			+ GPS_EXEC_ID + " integer, "
			+ GPS_TIMESTAMP + " integer, "
			+ GPS_TOTALDISTANCE + " REAL , "
			+ GPS_CURRENTSPEED + " REAL , "
			+ GPS_INCLINEDISTANCE + " REAL , "
			+ GPS_DECLINEDISTANCE + " REAL , "
			+ GPS_LONGITUDE + " REAL , "
			+ GPS_LATITUDE + " REAL , "
			+ GPS_CURRENTALTITUDE + " REAL  , "
			+ GPS_CONSUMEDCALORIES + " REAL" 
			+ " )";
	/**
	 * Inserts one sample in its own transaction; setTransactionSuccessful is reached only if every
	 * put and the insert run without throwing, so endTransaction in finally commits that case and
	 * rolls back otherwise before the exception propagates.
	 */
	public int putGPSData(long index_time,
			SAPedometerSettingGPSDbData gpsInfo) {
		int nResult = 0;
		if (mDB == null) {
			nResult = FALSE;
		} else {

			/*begin transaction*/
			try {
				mDB.beginTransaction();
				ContentValues values = new ContentValues();
				// The caller's index_time goes into its own column, apart from the sample's own
				// timestamp; getGPSAllData filters on this column.
				values.put(INDEX_TIME, index_time);
				values.put(GPS_EXEC_ID, gpsInfo.getExecID());
				values.put(GPS_TIMESTAMP, gpsInfo.getTimeStamp());
				values.put(GPS_TOTALDISTANCE, gpsInfo.getTotalDistance());
				values.put(GPS_CURRENTSPEED, gpsInfo.getCurrentSpeed());
				values.put(GPS_INCLINEDISTANCE, gpsInfo.getInclineDistance());
				values.put(GPS_DECLINEDISTANCE, gpsInfo.getDeclineDistance());
				values.put(GPS_LONGITUDE, gpsInfo.getLongitude());
				values.put(GPS_LATITUDE, gpsInfo.getLatitude());
				values.put(GPS_CURRENTALTITUDE, gpsInfo.getCurrentAltitude());
				values.put(GPS_CONSUMEDCALORIES, gpsInfo.getmConsumedCalories());
				mDB.insert(_TABLENAME_GPS, null, values);
				mDB.setTransactionSuccessful();
			} finally {
				mDB.endTransaction();
			}
			/*end transaction*/
			nResult = TRUE;
		}
		return nResult;
	}

	
	/**
	 * Queries every row with no selection or ordering and copies the cursor's last row into a new
	 * data object.
	 */
	public SAPedometerSettingGPSDbData getLatestGPSData() {
		if (mDB == null){
			throw new IllegalStateException("Database is not initialized.");
		} else {
			Cursor cursor = null;
			SAPedometerSettingGPSDbData rawdata = new SAPedometerSettingGPSDbData();

			try {
				cursor = mDB.query(_TABLENAME_GPS, new String[] { _ID,
						INDEX_TIME, GPS_TOTALDISTANCE, GPS_CURRENTSPEED,
						GPS_INCLINEDISTANCE, GPS_DECLINEDISTANCE, GPS_LONGITUDE,
						GPS_LATITUDE,GPS_CURRENTALTITUDE, GPS_EXEC_ID,
						GPS_TIMESTAMP ,GPS_CONSUMEDCALORIES}, null, null, null,
						null, null);
				if (cursor != null) {
					// With an empty table nothing is copied, and the object is returned just as it
					// was constructed.
					if (cursor.getCount() > 0) {
						if (cursor.moveToLast()) {
							Log.d(TAG, "getGPSLatestData");
							// Indices follow the projection above: 0 is _id and 1 is the index
							// time, both fetched but not copied; 2 to 5 are the float distance and
							// speed fields; 6 to 8 are doubles; 9 is exec id; 10 is the sample
							// timestamp; 11 is calories.
							rawdata.setTotalDistance(cursor.getFloat(2));
							rawdata.setCurrentSpeed(cursor.getFloat(3));
							rawdata.setInclineDistance(cursor.getFloat(4));
							rawdata.setDeclineDistance(cursor.getFloat(5));
							rawdata.setLongitude(cursor.getDouble(6));
							rawdata.setLatitude(cursor.getDouble(7));
							rawdata.setCurrentAltitude(cursor.getDouble(8));
							rawdata.setExecID(cursor.getInt(9));
							rawdata.setTimeStamp(cursor.getLong(10));
							rawdata.setmConsumedCalories(cursor.getDouble(11));

						}
					}
				}

			} finally {
				// Runs even when a getter throws, so the cursor is released on both paths.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return rawdata;
		}
	}
	
	/**
	 * Returns every row whose index time is at or below the argument; for example 5000 builds the
	 * selection "timestamp<=5000", which includes a row stored with exactly 5000. No match gives
	 * an empty list.
	 */
	public List<SAPedometerSettingGPSDbData> getGPSAllData(long index_time) {
		if (mDB == null){
			throw new IllegalStateException("Database is not initialized.");
		} else {
			Cursor cursor = null;
			List<SAPedometerSettingGPSDbData> mRawDataList = new ArrayList<SAPedometerSettingGPSDbData>();
			try {
				cursor = mDB.query(_TABLENAME_GPS, new String[] { _ID,
						INDEX_TIME, GPS_TOTALDISTANCE, GPS_CURRENTSPEED,
						GPS_INCLINEDISTANCE, GPS_DECLINEDISTANCE, GPS_LONGITUDE,
						GPS_LATITUDE,GPS_CURRENTALTITUDE, GPS_EXEC_ID,
						GPS_TIMESTAMP ,GPS_CONSUMEDCALORIES}, INDEX_TIME + "<="
						+ index_time, null, null, null, null);

				if (cursor != null) {
					if (cursor.getCount() > 0) {
						// A new cursor starts before the first row, so moveToNext visits each row
						// once and stops after the last.
						while (cursor.moveToNext()) {
							Log.d(TAG, "getGPSAllData");

							SAPedometerSettingGPSDbData rawdata = new SAPedometerSettingGPSDbData();
							rawdata.setTotalDistance(cursor.getFloat(2));
							rawdata.setCurrentSpeed(cursor.getFloat(3));
							rawdata.setInclineDistance(cursor.getFloat(4));
							rawdata.setDeclineDistance(cursor.getFloat(5));
							rawdata.setLongitude(cursor.getDouble(6));
							rawdata.setLatitude(cursor.getDouble(7));
							rawdata.setCurrentAltitude(cursor.getDouble(8));
							rawdata.setExecID(cursor.getInt(9));
							rawdata.setTimeStamp(cursor.getLong(10));
							rawdata.setmConsumedCalories(cursor.getDouble(11));
							mRawDataList.add(rawdata);
						}
					}
				}
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return mRawDataList;
		}
	}

	/**
	 * Same column mapping as getGPSAllData, but the selection matches one exec id; for example 3
	 * builds "gps_execId=3".
	 */
	public List<SAPedometerSettingGPSDbData> getGPSAllDataById(long execid) {
		if (mDB == null){
			throw new IllegalStateException("Database is not initialized.");
		} else {
			Cursor cursor = null;
			List<SAPedometerSettingGPSDbData> mRawDataList = new ArrayList<SAPedometerSettingGPSDbData>();
			try {
				cursor = mDB.query(_TABLENAME_GPS, new String[] { _ID,
						INDEX_TIME, GPS_TOTALDISTANCE, GPS_CURRENTSPEED,
						GPS_INCLINEDISTANCE, GPS_DECLINEDISTANCE, GPS_LONGITUDE,
						GPS_LATITUDE,GPS_CURRENTALTITUDE, GPS_EXEC_ID,
						GPS_TIMESTAMP ,GPS_CONSUMEDCALORIES}, GPS_EXEC_ID + "="
						+ execid, null, null, null, null);

				if (cursor != null) {
					if (cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							Log.d(TAG, "getGPSAllData");

							SAPedometerSettingGPSDbData rawdata = new SAPedometerSettingGPSDbData();
							rawdata.setTotalDistance(cursor.getFloat(2));
							rawdata.setCurrentSpeed(cursor.getFloat(3));
							rawdata.setInclineDistance(cursor.getFloat(4));
							rawdata.setDeclineDistance(cursor.getFloat(5));
							rawdata.setLongitude(cursor.getDouble(6));
							rawdata.setLatitude(cursor.getDouble(7));
							rawdata.setCurrentAltitude(cursor.getDouble(8));
							rawdata.setExecID(cursor.getInt(9));
							rawdata.setTimeStamp(cursor.getLong(10));
							rawdata.setmConsumedCalories(cursor.getDouble(11));
							// Logs each row's toString as it is read.
							Log.d("JDOE", "Gps Data::" + rawdata.toString());
							mRawDataList.add(rawdata);
						}
					}
				}
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return mRawDataList;
		}
	}

	/**
	 * Synchronized on this helper; a delete with a null where clause removes all rows and returns
	 * how many were removed. Any exception is logged and the result stays -1.
	 */
	public synchronized long clearGPSTable() {
		Log.d(TAG, "clearGPSTable");
		long lResult = -1;

		try {
			lResult = mDB.delete(_TABLENAME_GPS, null, null);
		} catch (Exception ex) {
			Log.e(TAG, "Null" + ex);
		}
		return lResult;
	}

}
