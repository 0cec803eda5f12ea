/*
 * Declares the data access over DashboardTable rows: lookups by device id or row id that return
 * entities or Cursors, a full list, a size query, an insert returning long, an update and deletes.
 */
package com.samsung.android.app.twatchmanager.contentprovider.dashboard.room;

import android.database.Cursor;

import java.util.List;

public interface DashboardTableDao {
    void delete(DashboardTable dashboardTable);

    int deleteByDeviceId(String deviceId);

    int deleteById(long id);

    List<DashboardTable> getAll();

    DashboardTable getByDeviceId(String deviceId);

    Cursor getCursorAll();

    Cursor getCursorByDeviceId(String deviceId);

    Cursor getCursorById(long id);

    int getSize();

    long insertDashboardTable(DashboardTable dashboardTable);

    int update(DashboardTable dashboardTable);
}
