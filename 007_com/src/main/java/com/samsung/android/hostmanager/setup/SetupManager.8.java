package com.samsung.android.hostmanager.setup;

import android.content.Context;
import android.util.Log;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.FavoriteOrderSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.st.StatusManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SetupManager {

    /**
     * Keeps the per-device setup lists and settings, loads them from their XML files,
     * and clears or replaces them.
     */
    class DeviceSetup {
        private static final String TAG = "HostManager/SetupManager";

        private final String mDeviceID;
        private final Context mContext;
        private String mDeviceType;
        private String mDeviceName;
        private String mDevicePlatform;
        private ArrayList<ClocksSetup> mClocksSetupList;
        private ArrayList<MyAppsSetup> mMyAppsSetupList;
        private ArrayList<FavoriteOrderSetup> mFavoriteReorderSetupList;
        private ArrayList<AppsOrderSetup> mAppsOrderSetupList;
        private SettingsSetup mSettingsSetup;

        /**
         * Name, platform and type start as empty strings and stay so when StatusManager or its
         * DeviceInfo is null. mDeviceType is later used to build every data file path, so an empty
         * type still yields a path.
         */
        protected DeviceSetup(Context context, String deviceID) {
            mContext = context;
            mDeviceID = deviceID;
            mDeviceName = "";
            mDevicePlatform = "";
            mDeviceType = "";
            StatusManager statusManager = StatusManager.getInstance();
            if (statusManager != null) {
                DeviceInfo deviceInfo = statusManager.getWearableStatus(mContext, mDeviceID);
                if (deviceInfo != null) {
                    mDeviceName = statusManager.getWearableStatus(mContext, mDeviceID).getDeviceName();
                    mDevicePlatform = statusManager.getWearableStatus(mContext, mDeviceID).getDevicePlatform();
                    deviceInfo = statusManager.getWearableStatus(mContext, mDeviceID);
                    if (deviceInfo != null) {
                        mDeviceType = deviceInfo.getDeviceType();
                    }
                }
            } else {
                Log.e(TAG, "DeviceSetup  creator() statusManager is null.");
                Log.e(TAG, "DeviceSetup  creator() statusManager is null.");
                Log.e(TAG, "DeviceSetup  creator() statusManager is null.");
            }
            // The four lists always start empty, never null, so the remove methods can call
            // clear() straight after construction. mSettingsSetup stays null until setSettings
            // runs.
            mClocksSetupList = new ArrayList<ClocksSetup>();
            mMyAppsSetupList = new ArrayList<MyAppsSetup>();
            mFavoriteReorderSetupList = new ArrayList<FavoriteOrderSetup>();
            mAppsOrderSetupList = new ArrayList<AppsOrderSetup>();
        }

        /**
         * Loads clocklist.xml for this device type into the current clock list. If the file is
         * absent, nothing is parsed and the list is left as it was.
         */
        protected void setClockList() {
            File file = new File(getDataFileDir(mContext, mDeviceType, "clocklist.xml"));
            InputStream in = null;
            InputStream is = null;
            try {
                Log.d(TAG, "setClockList file = " + file);
                if (file.exists()) {
                    in = new FileInputStream(file);
                    is = new BufferedInputStream(in);
                    parseClockInfo(mDeviceID, mClocksSetupList, is);
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "setClockList() FileNotFoundException");
            } finally {
                // Each stream is closed in its own try block, so a failing close on one still lets
                // the other close run.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setClockList IOException in closing inputStream");
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setClockList IOException in closing inputStream");
                    }
                }
            }
        }

        /**
         * Same flow as setClockList, but for wapplist.xml and the my-apps list.
         */
        protected void setMyAppsList() {
            File file = new File(getDataFileDir(mContext, mDeviceType, "wapplist.xml"));
            InputStream in = null;
            InputStream is = null;
            try {
                Log.d(TAG, "setMyAppsList file = " + file);
                if (file.exists()) {
                    in = new FileInputStream(file);
                    is = new BufferedInputStream(in);
                    parseMyAppsInfo(mDeviceID, mMyAppsSetupList, is);
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "setMyAppsList() FileNotFoundException");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setMyAppsList() IOException in closing inputStream");
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setMyAppsList() IOException in closing inputStream");
                    }
                }
            }
        }

        /**
         * Same flow as setClockList, for favorites_order.xml. The parser also receives the
         * Context.
         */
        protected void setFavoriteReorderList() {
            File file = new File(getDataFileDir(mContext, mDeviceType, "favorites_order.xml"));
            InputStream in = null;
            InputStream is = null;
            try {
                Log.d(TAG, "setFavoriteReorderList file = " + file);
                if (file.exists()) {
                    in = new FileInputStream(file);
                    is = new BufferedInputStream(in);
                    parseFavoriteReorderInfo(mContext, mDeviceID, mFavoriteReorderSetupList, is);
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "setFavoriteReorderList() FileNotFoundException");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setFavoriteReorderList() IOException in closing inputStream");
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setFavoriteReorderList() IOException in closing inputStream");
                    }
                }
            }
        }

        /**
         * Same flow as setClockList, for apps_order.xml. The parser also receives the Context.
         */
        protected void setAppsOrderList() {
            File file = new File(getDataFileDir(mContext, mDeviceType, "apps_order.xml"));
            InputStream in = null;
            InputStream is = null;
            try {
                Log.d(TAG, "setAppsOrderList file = " + file);
                if (file.exists()) {
                    in = new FileInputStream(file);
                    is = new BufferedInputStream(in);
                    parseAppsOrderInfo(mContext, mDeviceID, mAppsOrderSetupList, is);
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "setAppsOrderList() FileNotFoundException");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setAppsOrderList() IOException in closing inputStream");
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setAppsOrderList() IOException in closing inputStream");
                    }
                }
            }
        }

        /**
         * Replaces mSettingsSetup only when settings_result.xml exists. Otherwise the previous
         * value, possibly null, is kept.
         */
        protected void setSettings() {
            File file = new File(getDataFileDir(mContext, mDeviceType, "settings_result.xml"));
            InputStream in = null;
            InputStream is = null;
            try {
                Log.d(TAG, "setSettings file = " + file);
                if (file.exists()) {
                    in = new FileInputStream(file);
                    is = new BufferedInputStream(in);
                    mSettingsSetup = parseSettingsInfo(mDeviceID, is);
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "setSettings() FileNotFoundException");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setSettings() IOException in closing inputStream");
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setSettings() IOException in closing inputStream");
                    }
                }
            }
        }

        /**
         * Stores the caller's list itself, not a copy, so later changes by the caller show up
         * here. It must not be null, because removeClockList calls clear() on it.
         */
        protected void changeClockList(ArrayList<ClocksSetup> changedClockList) {
            mClocksSetupList = changedClockList;
        }

        /**
         * Stores the caller's list by reference. A null list would make removeMyAppsList throw.
         */
        protected void changeMyAppList(ArrayList<MyAppsSetup> changedAppList) {
            mMyAppsSetupList = changedAppList;
        }

        /**
         * Stores the caller's list by reference. A null list would make removeFavoriteReorderList
         * throw.
         */
        protected void changeFavoriteReorderList(ArrayList<FavoriteOrderSetup> changeFavoriteReorderList) {
            mFavoriteReorderSetupList = changeFavoriteReorderList;
        }

        /**
         * Stores the caller's list by reference. A null list would make removeAppsOrderList throw.
         */
        protected void changeAppsOrderList(ArrayList<AppsOrderSetup> changeAppsOrderList) {
            mAppsOrderSetupList = changeAppsOrderList;
        }

        protected String getDeviceID() {
            return mDeviceID;
        }

        protected String getDeviceName() {
            return mDeviceName;
        }

        protected String getDevicePlatform() {
            return mDevicePlatform;
        }

        protected String getDeviceType() {
            return mDeviceType;
        }

        /**
         * Returns the live list. Callers that modify it change this device's state directly.
         */
        protected ArrayList<ClocksSetup> getClockList() {
            return mClocksSetupList;
        }

        protected ArrayList<MyAppsSetup> getMyAppsList() {
            return mMyAppsSetupList;
        }

        protected ArrayList<FavoriteOrderSetup> getFavoriteReorderList() {
            return mFavoriteReorderSetupList;
        }

        protected ArrayList<AppsOrderSetup> getAppsOrderList() {
            return mAppsOrderSetupList;
        }

        /**
         * Null until a settings file has been parsed or a value has been set, and null again after
         * removeSettings.
         */
        protected SettingsSetup getSettings() {
            return mSettingsSetup;
        }

        protected void setSettings(SettingsSetup settingsSetup) {
            mSettingsSetup = settingsSetup;
        }

        /**
         * Clears the list in place, so anyone holding this same list reference also sees it
         * emptied.
         */
        protected void removeClockList() {
            mClocksSetupList.clear();
            Log.d(TAG, "removeClockList() mDeviceID = " + mDeviceID + " ,mClocksSetupList = " + mClocksSetupList);
        }

        protected void removeMyAppsList() {
            // Only this remove method locks, and only on the object returned by
            // SetupManager.getInstance(). It is serialized just with code that locks that same
            // object.
            synchronized (SetupManager.getInstance()) {
                mMyAppsSetupList.clear();
                Log.d(TAG, "removeMyAppsList() mDeviceID = " + mDeviceID + " ,mMyAppsSetupList = " + mMyAppsSetupList);
            }
        }

        protected void removeFavoriteReorderList() {
            mFavoriteReorderSetupList.clear();
            Log.d(TAG, "removeFavoriteReorderList() mDeviceID = " + mDeviceID + " ,mFavoriteReorderSetupList = " + mFavoriteReorderSetupList);
        }

        protected void removeAppsOrderList() {
            mAppsOrderSetupList.clear();
            Log.d(TAG, "removeAppsOrderList() mDeviceID = " + mDeviceID + " ,mAppsOrderSetupList = " + mAppsOrderSetupList);
        }

        /**
         * After this, getSettings returns null until setSettings is called again.
         */
        protected void removeSettings() {
            mSettingsSetup = null;
            Log.d(TAG, "removeSettings() mDeviceID = " + mDeviceID + " ,mSettingsSetup = " + mSettingsSetup);
        }
    }
}
