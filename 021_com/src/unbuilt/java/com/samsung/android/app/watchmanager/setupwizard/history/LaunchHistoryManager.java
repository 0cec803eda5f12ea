/*
 * Records which wearable devices were launched and answers questions about that history, with the
 * HistoryDatabase launch-history DAO as its store. addLaunchHistory inserts a row for a new
 * address, or refreshes the timestamp, device id and launch order of an existing one. The query
 * methods read all rows or the DAO's top ten and filter them by bond state, registry connection
 * state, device type or package. When no rows come back, reads fall back to one entry built from
 * the device registry, which is returned but never written. SQLiteException is caught and printed
 * throughout, so failures show up as empty results, null or untouched rows.
 */
package com.samsung.android.app.watchmanager.setupwizard.history;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.contentprovider.DeviceRegistryData;
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider;
import com.samsung.android.app.twatchmanager.rules.DeviceType;
import com.samsung.android.app.twatchmanager.rules.RuleUtil;
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule;
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil;

import h6.b_2;

import j3.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import k5.k_2;

import z4.n_2;

public final class LaunchHistoryManager {
    public static final String TAG = "LaunchHistoryManager";
    /**
     * Shared instance; it has no fields, so every call works only on the database, the device
     * registry and the Bluetooth bond state.
     */
    public static final LaunchHistoryManager INSTANCE = new LaunchHistoryManager();

    private LaunchHistoryManager() {
    }

    /**
     * Returns every row from the DAO's getAll. A null context gives an empty list; a null result
     * or a SQLiteException leaves the list empty, so the registry fallback is tried.
     */
    private final List<LaunchHistory> getAllLaunchHistory(Context mContext) {
        ArrayList<LaunchHistory> launchHistoryList = new ArrayList<>();
        if (mContext != null) {
            try {
                List<LaunchHistory> launchHistoryAll = HistoryDatabase.Companion.getInstance(mContext).launchHistoryDao().getAll();
                if (launchHistoryAll != null) {
                    launchHistoryList.addAll(launchHistoryAll);
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            if (launchHistoryList.isEmpty()) {
                // The migrated entry only joins this returned list; nothing is inserted, so later
                // calls migrate again until addLaunchHistory writes a row.
                LaunchHistory migratedLaunchHistory = INSTANCE.migrationFromDB(mContext);
                if (migratedLaunchHistory != null) {
                    launchHistoryList.add(migratedLaunchHistory);
                }
            }
        }
        return launchHistoryList;
    }

    /**
     * Same flow as getAllLaunchHistory but reads the DAO's getTop10, so callers walk the rows in
     * whatever order that query returns.
     */
    private final List<LaunchHistory> getTop10LaunchHistory(Context mContext) {
        ArrayList<LaunchHistory> launchHistoryList = new ArrayList<>();
        if (mContext != null) {
            try {
                List<LaunchHistory> launchHistoryTop10 = HistoryDatabase.Companion.getInstance(mContext).launchHistoryDao().getTop10();
                if (launchHistoryTop10 != null) {
                    launchHistoryList.addAll(launchHistoryTop10);
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            if (launchHistoryList.isEmpty()) {
                LaunchHistory migratedLaunchHistory = INSTANCE.migrationFromDB(mContext);
                if (migratedLaunchHistory != null) {
                    launchHistoryList.add(migratedLaunchHistory);
                }
            }
        }
        return launchHistoryList;
    }

    /**
     * Keeps the stored device id unless it is 0 and the new one is not. Examples: stored 0 and new
     * 5 give 5; stored 7 and new 5 give 7; stored 0 and new 0 give 0.
     */
    private final int getUpdatedDeviceId(LaunchHistory launchHistory, int newDeviceId) {
        if (launchHistory.getDeviceId() == 0 && newDeviceId != 0) {
            a_2.l(TAG, "getUpdatedDeviceId", "deviceId will be updated to " + newDeviceId);
        } else {
            newDeviceId = launchHistory.getDeviceId();
        }
        return newDeviceId;
    }

    /**
     * Builds one history entry from the device registry. It takes the registry's last launched
     * device if that device is still bonded, otherwise the first connected row, otherwise the
     * first bonded row, and null when none of these exists.
     */
    private final LaunchHistory migrationFromDB(Context mContext) {
        DeviceRegistryData deviceRegistryData;
        String timeStamp = b_2.q().e(l6.a_2.b("yyyy-MM-dd E HH:mm:ss"));
        DeviceRegistryData lastLaunchedDevice = RegistryDbManagerWithProvider.queryLastLaunchDeviceRegistryData(mContext);
        LaunchHistory migratedHistory = null;
        if (lastLaunchedDevice == null || !BluetoothApiUtil.isBondedDevice(lastLaunchedDevice.deviceBtID)) {
            deviceRegistryData = null;
        } else {
            a_2.i(TAG, "migrationFromDB", lastLaunchedDevice.deviceBtID + " will be the last launched device");
            deviceRegistryData = lastLaunchedDevice;
        }
        DeviceRegistryData pickedDevice = deviceRegistryData;
        if (deviceRegistryData == null) {
            DeviceRegistryData lastPairedDevice = null;
            // One pass records both candidates; a row with isConnected 2 is picked even when it is
            // not bonded, and it beats any row that is only bonded.
            for (DeviceRegistryData registryData : RegistryDbManagerWithProvider.queryAllDeviceRegistryData(mContext)) {
                if (BluetoothApiUtil.isBondedDevice(registryData.deviceBtID) && lastPairedDevice == null) {
                    lastPairedDevice = registryData;
                }
                if (registryData.isConnected == 2 && deviceRegistryData == null) {
                    deviceRegistryData = registryData;
                }
            }
            a_2.i(TAG, "migrationFromDB", "there is no last launched device, pick one paired or connected");
            if (deviceRegistryData != null) {
                pickedDevice = deviceRegistryData;
            } else {
                pickedDevice = lastPairedDevice;
            }
        }
        if (pickedDevice != null) {
            // The name comes from getSimpleBTNameByName applied to the registry's fixed name; the
            // entry is not saved here.
            migratedHistory = new LaunchHistory(-1, pickedDevice.deviceBtID, 0, BluetoothApiUtil.getSimpleBTNameByName(pickedDevice.deviceFixedName), pickedDevice.packagename, 1, timeStamp);
        }
        a_2.i(TAG, "migrationFromDB", "migrated history : " + migratedHistory);
        return migratedHistory;
    }

    /**
     * Records a launch of wearableDevice. A known address either keeps its order with a fresh
     * timestamp or causes every row to be renumbered, and an unknown address gets a new row. A
     * null context does nothing.
     */
    public final void addLaunchHistory(Context mContext, WearableDevice wearableDevice) {
        k_2.e(wearableDevice, "wearableDevice");
        if (mContext != null) {
            String timeStamp = b_2.q().e(l6.a_2.b("yyyy-MM-dd E HH:mm:ss"));
            // Stays as the row count only when getCount throws; otherwise the real count becomes
            // the base for the launch orders below.
            int originOrder = 31;
            try {
                int count = HistoryDatabase.Companion.getInstance(mContext).launchHistoryDao().getCount();
                originOrder = count;
                a_2.i(TAG, "addLaunchHistory", "current item count : " + originOrder);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            String deviceAddress = wearableDevice.address;
            // deviceName is taken from the category field, not from a name field.
            String deviceName = wearableDevice.category;
            int deviceId = wearableDevice.integerDeviceId;
            WearableDeviceRule rule = wearableDevice.rule;
            // An empty package name is stored when the device has no rule or the rule gives a null
            // package.
            String packageName = "";
            if (rule != null) {
                String packagename = rule.getPackageName();
                if (packagename != null) {
                    packageName = packagename;
                }
            }
            a_2.i(TAG, "addLaunchHistory", "deviceAddress : " + deviceAddress + " deviceName : " + deviceName + " deviceId : " + deviceId + " packageName : " + packageName + " timeStamp : " + timeStamp);
            try {
                HistoryDatabase.Companion companion = HistoryDatabase.Companion;
                LaunchHistory launchHistory = companion.getInstance(mContext).launchHistoryDao().get(deviceAddress);
                LaunchHistory lastLaunchHistory = companion.getInstance(mContext).launchHistoryDao().getLast();
                if (launchHistory != null) {
                    String existingAddress = launchHistory.getDeviceAddress();
                    String lastDeviceAddress = "";
                    // With no last entry, the comparison runs against an empty address.
                    if (lastLaunchHistory != null) {
                        String lastAddress = lastLaunchHistory.getDeviceAddress();
                        if (lastAddress != null) {
                            lastDeviceAddress = lastAddress;
                        }
                    }
                    // When k_2.a accepts both addresses, the row keeps its launch order and only
                    // its device id and timestamp are written.
                    if (k_2.a(existingAddress, lastDeviceAddress)) {
                        a_2.i(TAG, "addLaunchHistory", "there is no order change, just update timestamp,");
                        launchHistory.setDeviceId(INSTANCE.getUpdatedDeviceId(launchHistory, deviceId));
                        launchHistory.setTimeStamp(timeStamp);
                        companion.getInstance(mContext).launchHistoryDao().update(launchHistory);
                    } else {
                        Iterable<LaunchHistory> iterable = companion.getInstance(mContext).launchHistoryDao().getAll();
                        // If getAll gives null, no row is updated.
                        if (iterable == null) {
                            return;
                        }
                        // the launched device takes the top order, the others shift down
                        int order = originOrder;
                        // Renumbering: every row gets the new timestamp, the launched address gets
                        // the row count, and the others count down from count minus one in
                        // iteration order. Example with count 3 and rows A, B, C when B is
                        // launched: A becomes 2, B becomes 3, C becomes 1.
                        for (LaunchHistory history : iterable) {
                            history.setTimeStamp(timeStamp);
                            if (k_2.a(history.getDeviceAddress(), deviceAddress)) {
                                history.setDeviceId(INSTANCE.getUpdatedDeviceId(history, deviceId));
                                history.setLaunchOrder(originOrder);
                                HistoryDatabase.Companion.getInstance(mContext).launchHistoryDao().update(history);
                            } else if (history.getDeviceAddress() != null) {
                                order--;
                                history.setLaunchOrder(order);
                                HistoryDatabase.Companion.getInstance(mContext).launchHistoryDao().update(history);
                            }
                        }
                    }
                } else {
                    // A new row gets the count plus one as its order, for example 4 when three
                    // rows exist, or 32 when getCount failed.
                    LaunchHistory newLaunchHistory = new LaunchHistory(0, deviceAddress, deviceId, deviceName, packageName, originOrder + 1, timeStamp, 1, null);
                    companion.getInstance(mContext).launchHistoryDao().insert(newLaunchHistory);
                    a_2.i(TAG, "addLaunchHistory", "add new device launch history");
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the top ten rows and returns the first row that is bonded, has a registry entry and is
     * connected (isConnected 2). Failing that, it returns the first bonded row with a registry
     * entry, and null when there is neither or the context is null.
     */
    public final LaunchHistory checkLastLaunchedHistory(Context mContext) {
        LaunchHistory lastPairedHistory = null;
        LaunchHistory lastConnectedHistory = null;
        if (mContext != null) {
            List<LaunchHistory> launchHistoryList = INSTANCE.getTop10LaunchHistory(mContext);
            a_2.i(TAG, "checkLastLaunchedHistory", "starts... history : " + launchHistoryList);
            for (LaunchHistory history : launchHistoryList) {
                if (BluetoothApiUtil.isBondedDevice(history.getDeviceAddress())) {
                    // A bonded entry without a registry row is neither picked nor deleted.
                    DeviceRegistryData deviceRegistryData = RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(mContext, history.getDeviceAddress());
                    if (deviceRegistryData != null) {
                        if (lastPairedHistory == null) {
                            lastPairedHistory = history;
                        }
                        if (deviceRegistryData.isConnected == 2 && lastConnectedHistory == null) {
                            lastConnectedHistory = history;
                        }
                    }
                } else {
                    // Side effect: an entry whose address is no longer bonded is removed from both
                    // the registry and the launch history during the scan.
                    RegistryDbManagerWithProvider.deleteDeviceRegistryDataDeviceID(mContext, history.getDeviceAddress());
                    INSTANCE.removeLaunchHistory(mContext, history.getDeviceAddress());
                }
            }
        }
        a_2.l(TAG, "checkLastLaunchedHistory", "lastPairedHistory : " + lastPairedHistory);
        a_2.l(TAG, "checkLastLaunchedHistory", "lastConnectedHistory : " + lastConnectedHistory);
        if (lastConnectedHistory != null) {
            return lastConnectedHistory;
        }
        return lastPairedHistory;
    }

    /**
     * Returns the address of the first top-ten row whose name maps to the requested type, and null
     * when none matches, on a null context or on any exception.
     */
    public final String findLastLaunchedDeviceType(Context mContext, DeviceType type) {
        if (mContext != null) {
            try {
                for (LaunchHistory history : INSTANCE.getTop10LaunchHistory(mContext)) {
                    if (RuleUtil.Companion.getWearableDeviceType(history.getDeviceName()) == type) {
                        return history.getDeviceAddress();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the DAO's getLast row, or null for a null context, an empty result or a
     * SQLiteException; no registry fallback is used here.
     */
    public final LaunchHistory getLastLaunchHistory(Context mContext) {
        LaunchHistory launchHistory = null;
        if (mContext != null) {
            try {
                LaunchHistory lastLaunchHistory = HistoryDatabase.Companion.getInstance(mContext).launchHistoryDao().getLast();
                if (lastLaunchHistory != null) {
                    launchHistory = lastLaunchHistory;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return launchHistory;
    }

    /**
     * Collects one device address per package name into a LinkedHashMap, keeping the first address
     * met in getAllLaunchHistory's order, and passes the map's values to n_2.w to form the
     * returned set. An exception stops the walk but keeps what was gathered so far.
     */
    public final Set<String> getLastLaunchedDeviceSet(Context mContext) {
        Map launchedDeviceMap = new LinkedHashMap();
        if (mContext != null) {
            try {
                Iterator<LaunchHistory> it = INSTANCE.getAllLaunchHistory(mContext).iterator();
                while (it.hasNext()) {
                    LaunchHistory history = it.next();
                    if (!launchedDeviceMap.containsKey(history.getPackageName())) {
                        String packageName = history.getPackageName();
                        k_2.b(packageName);
                        String deviceAddress = history.getDeviceAddress();
                        k_2.b(deviceAddress);
                        launchedDeviceMap.put(packageName, deviceAddress);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return n_2.w(launchedDeviceMap.values());
    }

    /**
     * Counts history rows per key made of the upper-cased category plus the device id. A null
     * context reaches getAllLaunchHistory, which yields no rows, so the map is empty.
     */
    public final Map<String, Integer> getLaunchedDeviceCountByType(Context mContext) {
        Integer deviceCount;
        HashMap<String, Integer> deviceCountMap = new HashMap<>();
        Iterator<LaunchHistory> it = getAllLaunchHistory(mContext).iterator();
        while (it.hasNext()) {
            LaunchHistory history = it.next();
            RuleUtil.Companion companion = RuleUtil.Companion;
            String deviceTypeCategoryId = companion.getWearableCategory(history.getDeviceId());
            Locale locale = Locale.ROOT;
            String upperCategoryId = deviceTypeCategoryId.toUpperCase(locale);
            k_2.d(upperCategoryId, "this as java.lang.String).toUpperCase(Locale.ROOT)");
            // When the id gives the category NONE, the stored name is tried next; rows that are
            // still NONE are left out of the map.
            if (k_2.a("NONE", upperCategoryId)) {
                upperCategoryId = companion.getWearableCategory(history.getDeviceName()).toUpperCase(locale);
                k_2.d(upperCategoryId, "this as java.lang.String).toUpperCase(Locale.ROOT)");
            }
            a_2.i(TAG, "getLaunchedDeviceCountByType", history.getDeviceName() + "(" + history.getDeviceId() + " : " + upperCategoryId);
            if (!k_2.a("NONE", upperCategoryId)) {
                // Example: category abc and device id 5 give the key ABC5, and a second such row
                // raises its count from 1 to 2.
                String key = upperCategoryId + history.getDeviceId();
                if (deviceCountMap.containsKey(key)) {
                    Number count = deviceCountMap.get(key);
                    // A key that is present with a null value counts up from 0.
                    if (count == null) {
                        count = 0;
                    }
                    k_2.d(count, "deviceCountMap[key] ?: 0");
                    deviceCount = count.intValue() + 1;
                } else {
                    deviceCount = 1;
                }
                deviceCountMap.put(key, deviceCount);
            }
        }
        return deviceCountMap;
    }

    /**
     * Deletes the rows for deviceAddress. A null context or address does nothing, and a
     * SQLiteException is only printed.
     */
    public final void removeLaunchHistory(Context mContext, String deviceAddress) {
        if (mContext != null && deviceAddress != null) {
            try {
                HistoryDatabase.Companion.getInstance(mContext).launchHistoryDao().delete(deviceAddress);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }
}
