/*
 * Keeps host and wearable device status, read from XML files in the app's files directory by
 * StatusParser. Host status is parsed again on each request, while wearable status is cached in a
 * list that is filled lazily from WearableStatus.xml on the first lookup. The looked-up wearable
 * record can be turned back into XML and broadcast as an app-features intent to permission
 * holders.
 */
package com.samsung.android.hostmanager.st;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.model.HostStatus;
import com.samsung.android.hostmanager.service.ICHostManager;

import java.io.File;
import java.util.ArrayList;

public class StatusManager {

	private static String TAG = "StatusManager";
	/**
	 * Eagerly created single instance, reached only through getInstance() because the constructor
	 * is private.
	 */
	private static StatusManager mStatusManager = new StatusManager();
    private ArrayList<DeviceInfo> mWearableDeviceStatus;
    private HostStatus mHostDeviceStatus;
    private StatusParser mStatusParser;

	private StatusManager() {
        Log.i(TAG, "ST::============= Create StatusManager ===============");

        mWearableDeviceStatus = new ArrayList<DeviceInfo>(); // all
        mHostDeviceStatus = new HostStatus();                // host only
        mStatusParser = new StatusParser();
    }

	public static StatusManager getInstance() {
		return mStatusManager;
    }

    public void init() {

    }

	/**
	 * The returned object is the one shared HostStatus, so each call overwrites what earlier
	 * callers hold.
	 */
	public DeviceInfo getHostStatus(Context context) {
        Log.i(TAG, "ST::getHostStatus()");

        // get host status from the file
        String dirPath = context.getFilesDir().getAbsolutePath();
        String fileChk = dirPath + File.separator + "HostStatus.xml";
		File file = new File(fileChk);
		Log.d(TAG, "ST::fileChk=" + fileChk + " " + file.exists());
        // When the file is absent, the host manager is asked for fresh status, but parsing below
        // still runs against the same file name.
        if (!file.exists()) {
            ICHostManager.getInstance().requestGetHostStatus();
		}

        // parse the xml
        DeviceInfo deviceinfo = new DeviceInfo();
        mStatusParser.ParseDeviceStatusFromXML(context, deviceinfo, "HostStatus.xml");
        mHostDeviceStatus.setHostStatus(deviceinfo);
        return mHostDeviceStatus;
    }

    public ArrayList<DeviceInfo> getAllWearableStatus() {
        return mWearableDeviceStatus;
    }

	/**
	 * Returns true only when the file exists and was parsed; the list then holds exactly one
	 * entry.
	 */
	public boolean refreshWearableDevices(Context context){
        Log.i(TAG, "ST::refreshWearableDevices()");
        boolean result = false;

        // Clearing first means a missing file leaves the cache empty rather than stale.
        mWearableDeviceStatus.clear();

        // Get wearable status file
		String fileName = "WearableStatus.xml";
        File file = context.getFileStreamPath(fileName);
        if (!file.exists()) {
            Log.e(TAG, "jdoe::refreshWearableDevices::" + fileName + " not exists!!");
        } else {
            DeviceInfo wearableInfo = new DeviceInfo();
            mStatusParser.ParseDeviceStatusFromXML(context, wearableInfo, fileName);
            mWearableDeviceStatus.add(wearableInfo);
            result = true;
        }

        return result;
    }

	/**
	 * Returns null when deviceId is null, when nothing matches, or when refreshing left the list
	 * empty.
	 */
	@SuppressWarnings("unchecked")
	public DeviceInfo getWearableStatus(Context context, String deviceId){
		Log.i(TAG, "ST::getWearableStatus() deviceID = " + deviceId);
        DeviceInfo deviceInfo = null;
		// ToDo ST : check and request to update WEARABLE status if wearable status file is not available (file not exist or device not found)
        if (mWearableDeviceStatus.size() == 0) {
			refreshWearableDevices(context);
			Log.d(TAG, "ST:: tried to refresh status, current size = " + mWearableDeviceStatus.size());
		}

        Log.d(TAG, "ST:: mWearableDeviceStatus size = " + mWearableDeviceStatus.size());
        if (deviceId != null) {
			for (DeviceInfo deviceItem : mWearableDeviceStatus){
				String peerID = null;
				Log.d(TAG, "ST::deviceId = " + deviceId + " / deviceItem.getDeviceID() = " + deviceItem.getDeviceID());
				// peerID is read from the connectivity map so a caller may also look a device up
				// by its peer ID.
				if ((deviceItem.getConnectivity() != null) && (deviceItem.getConnectivity().get("peerID") != null)) {
					peerID = deviceItem.getConnectivity().get("peerID");
					Log.d(TAG, "ST::deviceItem peerID = " + peerID);
				}

				// The device ID is checked before the peer ID, and the first matching list entry
				// wins.
				if (deviceId.equals(deviceItem.getDeviceID())) {
					deviceInfo = deviceItem;
					break;
				} else if (deviceId.equals(peerID)) {
					deviceInfo = deviceItem;
					break;
				}
			}
		}
		if (deviceInfo != null) {
			String deviceType = deviceInfo.getModelNumber();
			if(deviceType != null){
				// This mutates the cached entry itself, so the model number sticks as its device
				// type for later callers.
				deviceInfo.setDeviceType(deviceType);
			}
		}
        return deviceInfo;
	}

    public void onWearableStatus(DeviceInfo statusInfo){

    }

    public boolean syncWearableStatus(String deviceId) {
        Log.i(TAG, "ST::syncWearableStatus()");
        sendBroadcastAppFeaturesWearableDevice(deviceId);
        // Always reports false, whether or not a broadcast was sent.
        return false;
    }

    public void sendBroadcastAppFeaturesWearableDevice(String deviceId) {
        Log.i(TAG, "ST::sendBroadcastAppFeaturesWearableDevice() deviceId = " + deviceId);

        Intent intent = new Intent("com.samsung.wmanager.APP_FEATURES");
        DeviceInfo deviceInfo = getWearableStatus(HMApplication.getAppContext(), deviceId);
        // With no matching device, nothing is broadcast.
        if (deviceInfo == null) {
            Log.e(TAG, "ST:: deviceInfo is null");
        }
        else {
            String xml = mStatusParser.generateAppInfoToXML(HMApplication.getAppContext(), deviceInfo);

            Log.d(TAG, "ST:: " + xml);

            intent.putExtra(Intent.EXTRA_TEXT, xml);
            // Passing a permission limits delivery to receivers that hold it.
            HMApplication.getAppContext().sendBroadcast(intent, "com.samsung.wmanager.RECEIVE_APP_FEATURES");
        }
	}

    public String getWearableStatusNextFileName(Context context) {
        Log.i(TAG, "ST::getWearableStatusNextFileName()");

		// Always the same name that refreshWearableDevices reads.
		return "WearableStatus.xml";
	}
}
