/*
 * Links backup and restore bookkeeping and the stored setup files to storage. Database work goes
 * through the DataBaseHelper made by the Context constructor, while file work uses paths under the
 * app's files directory. Most backup-table writers ask ICHostManager for the connected wearable's
 * ID just before each update, so a row is keyed to whichever device is connected at that moment.
 * The four setup readers build a path from the files directory, a folder and a fixed XML name, and
 * they return a buffered stream or null. An instance made with the no-argument constructor has no
 * helper, so only the file methods can be used on it.
 */
package com.samsung.android.hostmanager.model;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.hostmanager.DataBaseHelper;
import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.aidl.HistoryInfo;
import com.samsung.android.hostmanager.service.ICHostManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class IRepository {

	 
	private final static String TAG = "HostManager/IRepository";
	/**
	 * Stays null unless the Context constructor ran; every database method dereferences it.
	 */
	private DataBaseHelper db;
	
	/**
	 * Selectors for requestDBQuery; only BACKUP_APP_LIST reaches the database.
	 */
	private final int BACKUP_EXIST_QUERY = 1;
	private final int RESTORE_EXIST_QUERY = 2;
	private final int BACKUP_RESTORE_HISTORY = 3;
	private final int BACKUP_APP_LIST = 4;
	
	public IRepository(Context mContext) {
		db = new DataBaseHelper(mContext);
	}
	
	public IRepository() {
	}
	
	// The macAddr argument is not used; the connected wearable's ID is stored instead
	public void saveBackupAppData(String pkgName, String macAddr, String filepath) {
		Log.i(TAG, "saveBackupAppData");
		String connectedMacAddr = null;
		try {
			// If the remote call throws, the ID stays null and the update below still runs with a
			// null key.
			connectedMacAddr = ICHostManager.getInstance().getConnectedWearableDeviceID();
			Log.d(TAG, "NewDeviceIdAPI:saveBackupAppData macAddr=" + connectedMacAddr);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		db.updateBackupFileApptable(connectedMacAddr, pkgName, filepath); 
	}
	
	public void saveBackupAppListData(String pkgName, String appName, String intentFilter) {
		Log.i(TAG, "saveBackupAppData " + 
				"pkgName: " + pkgName + ", " +
				"appName: " + appName + ", " +  
        		"intentFilter: " + intentFilter);
		String macAddr = null;
		try {
			macAddr = ICHostManager.getInstance().getConnectedWearableDeviceID();
			Log.d(TAG, "NewDeviceIdAPI:saveBackupAppListData macAddr=" + macAddr);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Stores the intent filter and app name for this package under the connected device, with
		// an empty string as the fourth value.
		db.updateEntryBackup(macAddr, pkgName, intentFilter, "", appName); 
	}
	
	public void removeBackupAppListData(String pkgName) {
		Log.i(TAG, "removeBackupAppListData");
		String macAddr = null;
		try {
			macAddr = ICHostManager.getInstance().getConnectedWearableDeviceID();
			Log.d(TAG, "NewDeviceIdAPI:removeBackupAppListData macAddr=" + macAddr);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Uses the two-argument overload of updateEntryBackup, keyed by the connected device
		// rather than a caller-given address.
		db.updateEntryBackup(macAddr, pkgName);
	}
	
	public void ClearBackupAppListData() {
		Log.i(TAG, "saveBackupAppData");                             
		// Passes only the table name to deleteEntireTable; no device ID is involved.
		db.deleteEntireTable("BackupSync");
	}
	/**
	 * Reads by the caller's address, unlike the writers above, so the caller must supply the same
	 * ID that was stored.
	 */
	public String restoreAppData(String macAddr, String pkgName) {
		return db.getBackupFileFrmAppTable(macAddr, pkgName);
	}
	
	public boolean removeBackupData(String macAddr, BackupInfo restoreInfo) {
		// The stored path is blanked before the delete is tried, so the row is cleared even when
		// deletion fails and the method returns false.
		db.updateBackupFileApptable(macAddr, restoreInfo.getPkgName(), "");
		boolean ret= false;
		try
		{
			File file = new File(restoreInfo.getFilePath());
			// File.delete reports failure as false instead of throwing; the catch covers cases
			// such as a null path reaching the File constructor.
			ret = file.delete();
			if (ret) {
				Log.d(TAG,"File Deleted Successfully");
			} else {
				Log.d(TAG,"File NOT Deleted - Some Problem");
			}
		}
		catch(Exception e)
		{
			 e.printStackTrace();
		}
		return ret;
	}
		
	/**
	 * Returns null both when the file is absent and when opening it throws FileNotFoundException;
	 * callers must null-check and close the stream.
	 */
	public InputStream getClockInputStream(Context context, String folderStr) {
		InputStream is = null;
		try {
			is = readClocksSetupInfo(context, folderStr);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "getClockInputStream() FileNotFoundException");
		}
		return is;
	}

	private InputStream readClocksSetupInfo(Context context, String folderStr) throws FileNotFoundException {
		InputStream clockfis = null;
		// Example: folderStr "x" resolves to <filesDir>/x/clocklist.xml.
		String fConstraints =  getDataFileDir(context, folderStr, "clocklist.xml");
		File file = new File(fConstraints);

		Log.d(TAG, "readClocksSetupInfo file = " + file);
		// The exists check lets a missing file yield null without an exception; opening can still
		// throw if the file is unreadable or disappears in between.
		if (file.exists()) {
			clockfis = new BufferedInputStream(new FileInputStream(file));
		}
		return clockfis;
	}
	
	// For MyApps
	public InputStream getMyAppsInputStream(Context context, String folderStr) {
		InputStream is = null;
		try {
			is = readMyAppSetupInfo(context, folderStr);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "getMyAppsInputStream() FileNotFoundException");
		}
		return is;
	}

	private InputStream readMyAppSetupInfo(Context context, String folderStr) throws FileNotFoundException {
		InputStream myappfis = null;
		String fConstraints = getDataFileDir(context, folderStr, "wapplist.xml");
		File file = new File(fConstraints);
		Log.d(TAG, "readMyAppsSetupInfo file = " + file);
		if (file.exists()) {
			myappfis = new BufferedInputStream(new FileInputStream(file));
		}

		return myappfis;
	}
	
	// For Setting
	public InputStream getSettingInputStream(Context context, String folderStr) {
		InputStream is = null;
		try {
			is = readSettingSetupInfo(context, folderStr);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "getSettingInputStream() FileNotFoundException");
		}
		return is;
	}

	private InputStream readSettingSetupInfo(Context context, String folderStr) throws FileNotFoundException {
		InputStream myappfis = null;

        String fConstraints = getDataFileDir(context, folderStr, "settings_result.xml");
		File file = new File(fConstraints);
		Log.d(TAG, "readSettingSetupInfo file = " + file);
		if (file.exists()) {
			myappfis = new BufferedInputStream(new FileInputStream(file));
		}

		return myappfis;
	}

	// For Reordering
	public InputStream getFavoriteReorderInputStream(Context context, String folderStr) {
		InputStream is = null;
		try {
			is = readFavoriteReorderSetupInfo(context, folderStr);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "getFavoriteReorderInputStream() FileNotFoundException");
		}
		return is;
	}

	private InputStream readFavoriteReorderSetupInfo(Context context, String folderStr) throws FileNotFoundException {
		InputStream favoritereorderfis = null;

        String fConstraints = getDataFileDir(context, folderStr, "favorites_order.xml");
		File file = new File(fConstraints);

		Log.d(TAG, "readFavoriteReorderSetupInfo file = " + file);
		if (file.exists()) {
			// Unlike the other readers, open failures are caught here, so this path never throws
			// FileNotFoundException even though the signature declares it.
			try {
				favoritereorderfis = new BufferedInputStream(new FileInputStream(file));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return favoritereorderfis;
	}
	
	/**
	 * Unlike the readers, folderStr is used as given and not placed under the files directory. The
	 * folder is created if needed and an existing file of that name is deleted first, so the
	 * caller gets a new empty file and must close the stream. If the folder can't be made, the
	 * FileOutputStream constructor throws FileNotFoundException to the caller.
	 */
	public OutputStream getOutputStream(Context context, String folderStr, String fileName) 
			throws FileNotFoundException {
		OutputStream os;
		
		File file = new File(folderStr);

		if (!file.exists()) {
			file.mkdirs();
		}

		Log.d(TAG, "getOutputStream file = " + file);
		
		String appInfoPath = file.getAbsolutePath();
	
		StringBuilder builder = new StringBuilder().append(appInfoPath)
				.append(File.separator).append(fileName);

		file = new File(builder.toString());
		if (file.exists()) {
			boolean deleted = file.delete();
			Log.d(TAG, "getOutputStream() deleted = " + deleted);
		}
		
		os = new BufferedOutputStream(new FileOutputStream(file));
		
		return os;
	}
	
	/**
	 * Unknown query ids match no case and do nothing.
	 */
	public List<HistoryInfo> requestDBQuery (String deviceID, int query_id ) {
		List<HistoryInfo> backupList = null;
		switch (query_id) {
		case RESTORE_EXIST_QUERY :
			break;
		case BACKUP_EXIST_QUERY :
			break;
		case BACKUP_RESTORE_HISTORY :
			break;
		case BACKUP_APP_LIST :
			db.getAllBackupAppList(deviceID);
			break;
		}
		return backupList;
	}
	
    public String getIntentFilter(String macAddr, String appName) {
    	return db.getIntentFilter(macAddr, appName);
    }
	/**
	 * Takes the device address from the caller instead of from ICHostManager.
	 */
	public List<BackupInfo> getBackupList(String macAddr) throws android.os.RemoteException {
    	return db.getAllBackupAppList(macAddr);
    }
	
	public void updateBackupFilepath(String packageName, String macAddr, String filepath) {
		db.updateBackupFileApptable(macAddr, packageName, filepath);
	}

	/**
	 * Joins filesDir, folderStr and fileName with the platform separator; folderStr is not
	 * normalised, so a nested value such as "a/b" just adds a deeper level.
	 */
	private String getDataFileDir(Context context, String folderStr, String fileName) {
		return context.getFilesDir().getAbsolutePath() + File.separator + folderStr + File.separator + fileName;
	}
	
	public boolean validateMacAddress(String macId) {
		return db.validateMacAddress(macId);
	}
}
