package com.samsung.accessory.goproviders.sapedometersetting.gps;

import android.content.Context;

import java.util.List;

/**
 * Process-wide holder of one SAPedometerSettingGpsDbHelper. All calls are forwarded to it.
 */
public class SAPedometerSettingProviderDBManager {

	private final SAPedometerSettingGpsDbHelper mHealthDBHelper;
	private static SAPedometerSettingProviderDBManager mSyncManager = null;


	/**
	 * Returns the shared SAPedometerSettingProviderDBManager, creating it on first use.
	 *
	 */

	public static SAPedometerSettingProviderDBManager getInstance(final Context context) {
		// Locks on the class so concurrent first calls create only one instance.
		synchronized (SAPedometerSettingProviderDBManager.class) {
			if (mSyncManager == null) {
				// The first caller's context is the one kept. Later contexts are ignored until
				// closeDatabase resets the instance.
				mSyncManager = new SAPedometerSettingProviderDBManager(context);
			}

			return mSyncManager;
		}
	}

	private SAPedometerSettingProviderDBManager(final Context context) {
		mHealthDBHelper = new SAPedometerSettingGpsDbHelper(context);
		// The database is opened right away, so the helper's methods find it initialized.
		mHealthDBHelper.open();
	}

	/*GPS*/

	/**
	 * It puts gps data into gps table.
	 *
	 * @param index_time
	 * @param gpsInfo
	 * @return 1 on success, -1 if the database is not open
	 */
	public int putGPSData(long index_time, SAPedometerSettingGPSDbData gpsInfo) {
		return mHealthDBHelper.putGPSData(index_time, gpsInfo);
	}

	/**
	 * It retrieves all gps data from gps table up to the given time.
	 *
	 * @param index_time
	 * @return list of gps data
	 */
	public List<SAPedometerSettingGPSDbData> getGPSAllData(long index_time) {
		return mHealthDBHelper.getGPSAllData(index_time);
	}

	

	public List<SAPedometerSettingGPSDbData> getGPSAllDataById(long exeId) {
		return mHealthDBHelper.getGPSAllDataById(exeId);
	}

	
	public SAPedometerSettingGPSDbData getLatestGPSData() {

		return mHealthDBHelper.getLatestGPSData();
	}

	/**
	 * It delete all data from gps table.
	 *
	 * @return number of deleted rows, or -1 on failure
	 */
	public long clearGPSdata() {

		return mHealthDBHelper.clearGPSTable();
	}

	

	/**
	 * It closes Database.
	 */
	public void closeDatabase() {
		if (mHealthDBHelper != null) {
			mHealthDBHelper.close();
		}
		// Clearing the instance makes the next getInstance build a new manager and reopen the
		// database.
		mSyncManager = null;
	}
	
}
