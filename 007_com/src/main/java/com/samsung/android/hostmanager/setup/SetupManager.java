package com.samsung.android.hostmanager.setup;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.sdk.connectionmanager.ScmController;
import com.samsung.android.sdk.connectionmanager.ScmWearableDevice;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

public class SetupManager {
    private static final String TAG = "HostManager/SetupManager";
    class DetailedSetting {
        public String PackageName;
        public String settingFileName;
    }

    // private static variables
    private static ArrayList<DeviceSetup> mDeviceSetupList = null;
    /**
     * This field must stay declared after mDeviceSetupList. Static initializers run in text order,
     * so the constructor's list would otherwise be reset to null by the later "= null"
     * initializer.
     */
    private static SetupManager mSetupManager = new SetupManager();

    private ArrayList<DetailedSetting> restoreWAppList;
    private ArrayList<DetailedSetting> restoreClockList;

    private ScmController mProxy = null;
    private ScmWearableDevice mDevice = null;

    private ArrayList<ScmWearableDevice> mConnectedDevices;
    final int CONNECTION_RESULT_SUCESS = 1;

    private SetupManager() {
        // This runs only once, because the constructor is private and its single instance is built
        // here. It replaces a null or empty list with a fresh one.
        if(mDeviceSetupList == null || mDeviceSetupList.size() < 1) {
            Log.d(TAG, "SetupManager() mDeviceSetupList is " + mDeviceSetupList);
            mDeviceSetupList = new ArrayList<>();
        }
        Log.d(TAG, "SetupManager() creator called..! mDeviceSetupList = " + mDeviceSetupList);
    }

    public static SetupManager getInstance() {
        return mSetupManager;
    }

    public void setProxy(ScmController proxy, ScmWearableDevice device) {

        // Null arguments are ignored, so a call can update only the proxy or only the device.
        // Neither can be cleared back to null through this method.
        if(proxy != null) {
            mProxy = proxy;
        }
        if(device != null) {
            mDevice = device;
        }
    }

    public ScmController getProxy() {
        return mProxy;
    }

    public ScmWearableDevice getDevice() {
        return mDevice;
    }

    /*
     * Returns 1 when the device is already connected, 0 after a request was issued,
     * -2 when deviceID is null and -3 when no proxy is set.
     * Profile types passed to the proxy: 0 = HFP, 2 = SPP, 4 = all.
     */
    public int manageConnectionInfo(Context context, String deviceID, int connType) {

        if(deviceID == null) {
            Log.e(TAG, "***** manageConnectionInfo() deviceID is null!!!!! *****");

            return -2;
        }

        if(mProxy == null) {
            Log.e(TAG, "***** manageConnectionInfo() mProxy is null!!!!! *****");
            return -3;
        }

        // The lists fetched from here down to the all-profile loop feed only the logs. The
        // decision below queries the connected list again.
        ArrayList<ScmWearableDevice> BondedDevice = mProxy.getBondedDeviceList();

        for (ScmWearableDevice device : BondedDevice) {
            String debugString = "CM::manageConnectionInfo():: Bonded device name = " + device.getBTName();
            Log.d(TAG, debugString);
        }

        ArrayList<ScmWearableDevice> HFPDevices = mProxy.getConnectedDeviceList(0);

        for (ScmWearableDevice device : HFPDevices) {
            String debugString = "CM::manageConnectionInfo():: HFP device name = " + device.getBTName();
            Log.d(TAG, debugString);
        }

        ArrayList<ScmWearableDevice> SPPDevices = mProxy.getConnectedDeviceList(2);

        for (ScmWearableDevice device : SPPDevices) {
            String debugString = "CM::manageConnectionInfo():: SPP device name = " + device.getBTName();
            Log.d(TAG, debugString);
        }

        ArrayList<ScmWearableDevice> ALLDevices = mProxy.getConnectedDeviceList(4);

        for (ScmWearableDevice device : ALLDevices) {
            String debugString = "CM::manageConnectionInfo():: ALL device name = " + device.getBTName();
            Log.d(TAG, debugString);
        }

        // mDevice must already be set through setProxy, because it is dereferenced on every path
        // past the two null checks.
        Log.d(TAG, "CM::manageConnectionInfo()::proxy = " + mProxy + ", mDevice = " + mDevice.getBTAddress());

        // Types 1, 4 and 5 share this path. A null connected list leads to a connect call without
        // a profile argument.
        if (connType == 1 || connType == 4 || connType == 5) {
            mConnectedDevices = mProxy.getConnectedDeviceList(4);
            if (mConnectedDevices == null)
            {
                Log.d(TAG, "CM::mConnectedDevices = null");

                Log.d(TAG, "CM::Request connect device by Connection Manager. Address : " + mDevice.getBTAddress());
                Log.d(TAG, "CM::===============================");
                Log.d(TAG, "CM::mProxy.connect ");
                Log.d(TAG, "CM::===============================");
                mProxy.connect(mDevice);
                return 0;
            }
            Log.d(TAG, "CM::manageConnectionInfo::mConnectedDevices() = " + mConnectedDevices.size());

            // Every connected device with a different address is dropped on all profiles. For
            // example, if A and B are connected and mDevice is A, B is disconnected and the call
            // returns 0. It returns 1 only when every connected device matches mDevice.
            if (mConnectedDevices.size() != 0) {
                boolean checkDisconnect = false;
                Log.d(TAG, "CM::Connected device = " + mConnectedDevices.size());
                for (ScmWearableDevice connectedDevice : mConnectedDevices) {
                    if(!mDevice.getBTAddress().equals(connectedDevice.getBTAddress())) {
                        Log.d(TAG, "CM::disconnect : " + connectedDevice.getBTAddress());
                        Log.d(TAG, "CM::===============================");
                        Log.d(TAG, "CM::mProxy.disconnect ");
                        Log.d(TAG, "CM::===============================");
                        mProxy.disconnect(connectedDevice, 4);
                        checkDisconnect = true;
                    }
                }
                if(checkDisconnect){
                    return 0;
                }else{
                    Log.d(TAG, "CM::" + "Already Connected");
                    return CONNECTION_RESULT_SUCESS;
                }
            } else {
                // With nothing connected, types 1 and 4 request a connection on all profiles,
                // while type 5 cancels the attempt for mDevice.
                if (connType == 1 || connType == 4) {
                    Log.d(TAG, "CM::No Connected device");
                    Log.d(TAG, "CM::Request connect device by Connection Manager. Address : " + mDevice.getBTAddress());
                    Log.d(TAG, "CM::===============================");
                    Log.d(TAG, "CM::mProxy.connect ");
                    Log.d(TAG, "CM::===============================");
                    mProxy.connect(mDevice, 4);
                    return 0;
                } else if (connType == 5) {
                    Log.d(TAG, "CM::No Connected device");
                    Log.d(TAG, "CM::Request connect device by Connection Manager. Address : " + mDevice.getBTAddress());
                    Log.d(TAG, "CM::===============================");
                    Log.d(TAG, "CM::mProxy.cancel ");
                    Log.d(TAG, "CM::===============================");
                    mProxy.cancel(mDevice);
                    return 0;
                }
            }
        } else if (connType == 2) {
            Log.d(TAG, "CM::" + "Request disconnect device by Connection Manager. Address : " + mDevice.getBTAddress());
            Log.d(TAG, "CM::===============================");
            Log.d(TAG, "CM::mProxy.disconnect ");
            Log.d(TAG, "CM::===============================");
            mProxy.disconnect(mDevice, 4);
            return 0;
        }

        // Any other type, such as 0 or 3, only logs and issues no request.
        return 0;
    }

    Handler demoSyncHandler;
    public void setDemoSyncHandler(Handler handler) {
        demoSyncHandler = handler;
    }

    private final Comparator<ClocksSetup> myComparator = new Comparator<ClocksSetup>() {
        // The Collator is taken once for the default locale, so clock names sort by that locale's
        // rules rather than by raw character codes.
        private final Collator   collator = Collator.getInstance();

        @Override
        public int compare(ClocksSetup lhs, ClocksSetup rhs) {
            return collator.compare(lhs.clockName,rhs.clockName);
        }
    };
}
