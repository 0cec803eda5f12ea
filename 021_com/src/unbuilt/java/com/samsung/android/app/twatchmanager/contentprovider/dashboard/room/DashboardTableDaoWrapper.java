/*
 * Sits between callers and DashboardTableDao and keeps dashboard rows in line with the device
 * registry. Each read method first runs syncDashboardDB, then queries the DAO, so reads reflect
 * registry changes made since the last call. syncDashboardDB walks every registry entry, matches
 * rows by the registry's deviceBtID, and inserts, deletes or updates them. Writes go straight to
 * the DAO, except insertDashboardTable, which first deletes rows that share the device id.
 */
package com.samsung.android.app.twatchmanager.contentprovider.dashboard.room;

import android.database.Cursor;

import com.samsung.android.app.twatchmanager.TWatchManagerApplication;
import com.samsung.android.app.twatchmanager.contentprovider.DeviceRegistryData;
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider;
import com.samsung.android.app.twatchmanager.contentprovider.dashboard.DashboardHelper;
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils;

import g7.k_2;

import n4.a_2;

public final class DashboardTableDaoWrapper {
    private final String TAG;
    private DashboardTableDao dao;

    public DashboardTableDaoWrapper(DashboardTableDao dashboardTableDao) {
        k_2.e(dashboardTableDao, "dao");
        this.TAG = "DashboardTableDaoWrapper";
        this.dao = dashboardTableDao;
    }

    private final boolean dashboardDataDifferentState(DashboardTable dashboardTable, DeviceRegistryData deviceRegistryData) {
        // A missing row never counts as different. Otherwise the row's connStatus is compared with
        // the registry's isConnected.
        return dashboardTable != null && isDifferentConnectionState(Integer.valueOf(dashboardTable.getConnStatus()), Integer.valueOf(deviceRegistryData.isConnected));
    }

    private final int getDashboardConnStatusFromDeviceDB(DeviceRegistryData deviceRegistryData) {
        // Registry value 2 becomes CONNECTED, and any other value, such as 1 or 0, becomes
        // DISCONNECTED.
        return ((deviceRegistryData.isConnected == 2 ? DashboardHelper.ConnectionState.CONNECTED : DashboardHelper.ConnectionState.DISCONNECTED).getValue());
    }

    private final boolean haveDashboardDataButPluginRemoved(DashboardTable dashboardTable, DeviceRegistryData deviceRegistryData) {
        // A row counts as orphaned when existPackage reports that the registry entry's packagename
        // is missing.
        return dashboardTable != null && !PlatformPackageUtils.Companion_2.existPackage(TWatchManagerApplication.getAppContext(), deviceRegistryData.packagename);
    }

    // Registry state 2 matches CONNECTED and 1 matches DISCONNECTED; a DISCONNECTING dashboard entry never counts as different.
    private final boolean isDifferentConnectionState(Integer num, Integer num2) {
        // For example, a CONNECTED row against registry value 0 passes all three tests and counts
        // as different. The same row against 2 fails the first test and does not.
        return ((num == null || num.intValue() != DashboardHelper.ConnectionState.CONNECTED.getValue() || num2 == null || num2.intValue() != 2) && ((num == null || num.intValue() != DashboardHelper.ConnectionState.DISCONNECTED.getValue() || num2 == null || num2.intValue() != 1) && (num == null || num.intValue() != DashboardHelper.ConnectionState.DISCONNECTING.getValue())));
    }

    private final boolean noHaveDashboardData(DashboardTable dashboardTable, DeviceRegistryData deviceRegistryData) {
        // This is the counterpart of haveDashboardDataButPluginRemoved. A row is added only when
        // none exists and the package is present, so registry entries whose package is missing are
        // skipped.
        return dashboardTable == null && PlatformPackageUtils.Companion_2.existPackage(TWatchManagerApplication.getAppContext(), deviceRegistryData.packagename);
    }

    // Aligns the dashboard rows with the device registry: adds missing rows, drops rows whose plugin is gone
    // and refreshes stale connection states.
    private final void syncDashboardDB() {
        Iterable<DeviceRegistryData> queryAllDeviceRegistryData = RegistryDbManagerWithProvider.queryAllDeviceRegistryData(TWatchManagerApplication.getAppContext());
        // A null registry result leaves the table untouched, and the caller still gets the current
        // rows.
        if (queryAllDeviceRegistryData != null) {
            for (DeviceRegistryData deviceRegistryData : queryAllDeviceRegistryData) {
                DashboardTableDao dashboardTableDao = this.dao;
                String deviceBtId = deviceRegistryData.deviceBtID;
                k_2.d(deviceBtId, "deviceDBData.deviceBtID");
                DashboardTable byDeviceId = dashboardTableDao.getByDeviceId(deviceBtId);
                k_2.d(deviceRegistryData, "deviceDBData");
                // The branches are tried in order, and at most one runs per registry entry. A row
                // whose package is gone is therefore deleted rather than having its status
                // corrected.
                if (noHaveDashboardData(byDeviceId, deviceRegistryData)) {
                    String tag = this.TAG;
                    a_2.l(tag, "syncDashboardDB", "dashboard doesn't have device db data(" + deviceRegistryData.deviceBtID + "/" + deviceRegistryData.deviceFixedName + ") add it");
                    // New rows start with lastLaunch 0, battery 0, FOTA NOT_AVAILABLE, empty image
                    // and watchface, and the current time as pairing time. The registry's
                    // deviceFixedName fills deviceName and its deviceName fills aliasName. The DAO
                    // insert is called directly, because no row exists to pre-delete.
                    this.dao.insertDashboardTable(new DashboardTable(deviceRegistryData.packagename, deviceRegistryData.deviceFixedName, deviceRegistryData.deviceName, deviceRegistryData.deviceBtID, 0, getDashboardConnStatusFromDeviceDB(deviceRegistryData), 0, DashboardHelper.SoftwareUpdateState.NOT_AVAILABLE.getValue(), new byte[0], new byte[0], System.currentTimeMillis()));
                } else if (haveDashboardDataButPluginRemoved(byDeviceId, deviceRegistryData)) {
                    // A row without a device id cannot be deleted by device id, so it is left in
                    // place.
                    if (byDeviceId != null && byDeviceId.getDeviceId() != null) {
                        String tag = this.TAG;
                        a_2.l(tag, "syncDashboardDB", "plugin is removed, remove the dashboard data (" + byDeviceId.getDeviceId() + "/" + byDeviceId.getDeviceName() + ") will be removed");
                        this.dao.deleteByDeviceId(byDeviceId.getDeviceId());
                    }
                } else if (dashboardDataDifferentState(byDeviceId, deviceRegistryData) && byDeviceId != null) {
                    String tag = this.TAG;
                    a_2.l(tag, "syncDashboardDB", "(" + byDeviceId.getDeviceName() + "/" + byDeviceId.getDeviceId() + " state is different fromdashboard(" + byDeviceId.getConnStatus() + ") deviceDB(" + deviceRegistryData.isConnected + ")");
                    // Only connStatus is changed. The fetched row's other fields are written back
                    // as they were.
                    byDeviceId.setConnStatus(getDashboardConnStatusFromDeviceDB(deviceRegistryData));
                    this.dao.update(byDeviceId);
                }
            }
        }
    }

    public final void deleteByDeviceId(String deviceId) {
        k_2.e(deviceId, "deviceId");
        this.dao.deleteByDeviceId(deviceId);
    }

    public final DashboardTable getByDeviceId(String deviceId) {
        k_2.e(deviceId, "deviceId");
        // Syncing first means that this very call may have created, removed or changed the row
        // being looked up.
        syncDashboardDB();
        return this.dao.getByDeviceId(deviceId);
    }

    public final Cursor getCursorAll() {
        syncDashboardDB();
        return this.dao.getCursorAll();
    }

    public final Cursor getCursorByDeviceId(String deviceId) {
        k_2.e(deviceId, "deviceId");
        syncDashboardDB();
        return this.dao.getCursorByDeviceId(deviceId);
    }

    public final Cursor getCursorById(long id) {
        syncDashboardDB();
        return this.dao.getCursorById(id);
    }

    /**
     * Direct DAO access skips syncDashboardDB.
     */
    public final DashboardTableDao getDao() {
        return this.dao;
    }

    public final long insertDashboardTable(DashboardTable dashboardTable) {
        k_2.e(dashboardTable, "table");
        if (dashboardTable.getDeviceId() != null) {
            // Deleting earlier rows with the same device id keeps repeated inserts for one device
            // from piling up rows. A null device id skips the delete. The insert's result is
            // returned, not the delete count.
            int deleteByDeviceId = this.dao.deleteByDeviceId(dashboardTable.getDeviceId());
            if (deleteByDeviceId > 0) {
                a_2.f(this.TAG, "insertDashboardTable", "removed existed data : " + deleteByDeviceId);
            }
        }
        return this.dao.insertDashboardTable(dashboardTable);
    }

    /**
     * Replacing the DAO redirects every later call of this wrapper, the sync included, to the new
     * object.
     */
    public final void setDao(DashboardTableDao dashboardTableDao) {
        k_2.e(dashboardTableDao, "<set-?>");
        this.dao = dashboardTableDao;
    }

    public final int update(DashboardTable dashboardTable) {
        k_2.e(dashboardTable, "dashboardTable");
        // Updates are written without a sync first.
        return this.dao.update(dashboardTable);
    }
}
