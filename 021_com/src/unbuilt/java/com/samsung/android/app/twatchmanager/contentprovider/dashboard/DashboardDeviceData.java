/*
 * Holds one dashboard device row, built either from explicit values or from a Cursor row. Both
 * constructors start from the same defaults: disconnected, no software update available, empty
 * image and watchface arrays, and zero battery and last launch. The Cursor constructor reads the
 * fixed columns directly and then fills image, watchface and pairing time through setColumnImage,
 * setColumnWatchface and setColumnPairingTime. When one of those columns is not found, the default
 * value is kept. The id is set by no constructor and stays 0 until setId is called.
 */
package com.samsung.android.app.twatchmanager.contentprovider.dashboard;

import android.database.Cursor;

import g7.k_2;

public final class DashboardDeviceData {
    private long id;
    private String packageName;
    private String deviceName;
    private String aliasName;
    private String deviceId;
    private int lastLaunch;
    private int connectionStatus;
    private int batteryInfo;
    private int fotaAvailable;
    private byte[] image;
    private byte[] watchface;
    private long pairingTime;

    public DashboardDeviceData(String packageName, String deviceName, String aliasName,
                               String deviceId, long pairingTime) {
        // These defaults are assigned again further down, so the values end up the same either
        // way.
        connectionStatus = DashboardHelper.ConnectionState.DISCONNECTED.getValue();
        fotaAvailable = DashboardHelper.SoftwareUpdateState.NOT_AVAILABLE.getValue();
        image = new byte[0];
        watchface = new byte[0];

        this.packageName = packageName;
        this.deviceName = deviceName;
        this.aliasName = aliasName;
        this.deviceId = deviceId;
        lastLaunch = 0;
        connectionStatus = DashboardHelper.ConnectionState.DISCONNECTED.getValue();
        batteryInfo = 0;
        fotaAvailable = DashboardHelper.SoftwareUpdateState.NOT_AVAILABLE.getValue();
        image = new byte[0];
        watchface = new byte[0];
        this.pairingTime = pairingTime;
    }

    /**
     * The cursor must already be on a row, because every getter here reads the current row.
     */
    public DashboardDeviceData(Cursor cursor) {
        connectionStatus = DashboardHelper.ConnectionState.DISCONNECTED.getValue();
        fotaAvailable = DashboardHelper.SoftwareUpdateState.NOT_AVAILABLE.getValue();
        image = new byte[0];
        watchface = new byte[0];

        k_2.e(cursor, "cursor");
        // getColumnIndex returns -1 for a missing column, which the required columns do not guard
        // against.
        this.packageName = cursor.getString(cursor
                .getColumnIndex("package_name"));
        this.deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
        this.aliasName = cursor.getString(cursor.getColumnIndex("alias_name"));
        this.deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
        this.lastLaunch = cursor.getInt(cursor.getColumnIndex("last_launch"));
        this.connectionStatus = cursor.getInt(cursor.getColumnIndex("connection_status"));
        this.batteryInfo = cursor.getInt(cursor.getColumnIndex("battery_info"));
        this.fotaAvailable = cursor.getInt(cursor.getColumnIndex("fota_update_available"));
        setColumnImage(cursor);
        setColumnWatchface(cursor);
        setColumnPairingTime(cursor);
    }

    private void setColumnImage(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("image");
        // The blob is read only when the index is above zero; otherwise the empty array set in the
        // constructor stays.
        if (columnIndex > 0) {
            byte[] value = cursor.getBlob(columnIndex);
            k_2.d(value, "cursor.getBlob(columnIndex)");
            image = value;
        }
    }

    private void setColumnWatchface(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("watchface");
        // Follows the same rule as the image column: when the column is not found, watchface keeps
        // its empty array.
        if (columnIndex > 0) {
            byte[] value = cursor.getBlob(columnIndex);
            k_2.d(value, "cursor.getBlob(columnIndex)");
            watchface = value;
        }
    }

    private void setColumnPairingTime(Cursor cursor) {
        // The column name is spelled "paring_time". When it is not found, the Cursor constructor
        // leaves pairingTime at 0.
        int columnIndex = cursor.getColumnIndex("paring_time");
        if (columnIndex > 0) {
            pairingTime = cursor.getLong(columnIndex);
        }
    }

    public String getAliasName() {
        return aliasName;
    }

    public int getBatteryInfo() {
        return batteryInfo;
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getFotaAvailable() {
        return fotaAvailable;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this object.
     */
    public byte[] getImage() {
        return image;
    }

    public int getLastLaunch() {
        return lastLaunch;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPairingTime() {
        return pairingTime;
    }

    public byte[] getWatchface() {
        return watchface;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setBatteryInfo(int batteryInfo) {
        this.batteryInfo = batteryInfo;
    }

    public void setConnectionStatus(int connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFotaAvailable(int fotaAvailable) {
        this.fotaAvailable = fotaAvailable;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The new array is stored as given, without a copy.
     */
    public void setImage(byte[] image) {
        k_2.e(image, "<set-?>");
        this.image = image;
    }

    public void setLastLaunch(int lastLaunch) {
        this.lastLaunch = lastLaunch;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPairingTime(long pairingTime) {
        this.pairingTime = pairingTime;
    }

    public void setWatchface(byte[] watchface) {
        k_2.e(watchface, "<set-?>");
        this.watchface = watchface;
    }
}
