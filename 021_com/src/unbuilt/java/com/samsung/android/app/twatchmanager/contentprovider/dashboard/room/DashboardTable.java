/*
 * Represents one dashboard_table row as a mutable object. Eleven values come through the
 * constructor, and id is assigned afterwards with setId. deviceId and packageName are final with
 * no setters, so a row's device and package stay fixed. The display, status, image and timing
 * fields can be changed before the object is handed back to the DAO. Companion.fromContentValues
 * builds a new instance from ContentValues keyed by the COLUMN_ constants.
 */
package com.samsung.android.app.twatchmanager.contentprovider.dashboard.room;

import android.content.ContentValues;

import g7.g_2;
import g7.k_2;

public final class DashboardTable {
    /**
     * Each value is a SQL column name, used as a key by fromContentValues and by the validation
     * map in DashboardDatabase_Impl. Changing a value here without changing the CREATE TABLE
     * statement makes the expected table and the created table disagree.
     */
    public static final String COLUMN_ALIAS_NAME = "alias_name";
    public static final String COLUMN_BATTERY_INFO = "battery_info";
    public static final String COLUMN_CONNECTION_STATUS = "connection_status";
    public static final String COLUMN_DEVICE_ID = "device_id";
    public static final String COLUMN_DEVICE_NAME = "device_name";
    public static final String COLUMN_FOTA_UPDATE_AVAILABLE = "fota_update_available";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_LAST_LAUNCH = "last_launch";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_PAIRING_TIME = "paring_time";
    public static final String COLUMN_WATCHFACE = "watchface";
    public static final Companion Companion = new Companion(null);
    private String aliasName;
    private int batteryInfo;
    private int connStatus;
    private final String deviceId;
    private String deviceName;
    private int fotaAvailable;
    /**
     * The constructor does not set this field, so it stays 0 until setId is called.
     */
    private long id;
    private byte[] image;
    private int lastLaunch;
    private final String packageName;
    private long pairingTime;
    private byte[] watchface;

    /**
     * Text arguments may be null, matching the nullable TEXT columns. image and watchface back NOT
     * NULL BLOB columns, and syncDashboardDB passes empty arrays when it has no picture.
     */
    public DashboardTable(String packageName, String deviceName, String aliasName, String deviceId, int lastLaunch, int connStatus, int batteryInfo, int fotaAvailable, byte[] image, byte[] watchface, long pairingTime) {
        k_2.e(image, "image");
        k_2.e(watchface, "watchface");
        this.packageName = packageName;
        this.deviceName = deviceName;
        this.aliasName = aliasName;
        this.deviceId = deviceId;
        this.lastLaunch = lastLaunch;
        this.connStatus = connStatus;
        this.batteryInfo = batteryInfo;
        this.fotaAvailable = fotaAvailable;
        this.image = image;
        this.watchface = watchface;
        this.pairingTime = pairingTime;
    }

    public final String getAliasName() {
        return this.aliasName;
    }

    public final int getBatteryInfo() {
        return this.batteryInfo;
    }

    public final int getConnStatus() {
        return this.connStatus;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final String getDeviceName() {
        return this.deviceName;
    }

    public final int getFotaAvailable() {
        return this.fotaAvailable;
    }

    public final long getId() {
        return this.id;
    }

    public final byte[] getImage() {
        return this.image;
    }

    public final int getLastLaunch() {
        return this.lastLaunch;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final long getPairingTime() {
        return this.pairingTime;
    }

    public final byte[] getWatchface() {
        return this.watchface;
    }

    public final void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public final void setBatteryInfo(int batteryInfo) {
        this.batteryInfo = batteryInfo;
    }

    public final void setConnStatus(int connStatus) {
        this.connStatus = connStatus;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final void setFotaAvailable(int fotaAvailable) {
        this.fotaAvailable = fotaAvailable;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setImage(byte[] image) {
        k_2.e(image, "<set-?>");
        this.image = image;
    }

    public final void setLastLaunch(int lastLaunch) {
        this.lastLaunch = lastLaunch;
    }

    public final void setPairingTime(long pairingTime) {
        this.pairingTime = pairingTime;
    }

    public final void setWatchface(byte[] watchface) {
        k_2.e(watchface, "<set-?>");
        this.watchface = watchface;
    }

    @Override
    public String toString() {
        // Prints only id, deviceId, deviceName, connStatus, packageName, batteryInfo and
        // fotaAvailable, separated by single spaces, so image bytes and aliasName never appear
        // here. For example, id 3, device id dev1, name Watch, status 1, package pkg, battery 80
        // and fota 0 give "3 dev1 Watch 1 pkg 80 0".
        return this.id + " " + this.deviceId + " " + this.deviceName + " " + this.connStatus + " " + this.packageName + " " + this.batteryInfo + " " + this.fotaAvailable;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        public final DashboardTable fromContentValues(ContentValues contentValues) {
            k_2.e(contentValues, "values");
            // Text keys may be absent. getAsString then returns null, which the constructor
            // accepts for these fields.
            String asString = contentValues.getAsString(DashboardTable.COLUMN_PACKAGE_NAME);
            String asString2 = contentValues.getAsString(DashboardTable.COLUMN_DEVICE_NAME);
            String asString3 = contentValues.getAsString("alias_name");
            String asString4 = contentValues.getAsString(DashboardTable.COLUMN_DEVICE_ID);
            Integer asInteger = contentValues.getAsInteger(DashboardTable.COLUMN_LAST_LAUNCH);
            k_2.d(asInteger, "values.getAsInteger(COLUMN_LAST_LAUNCH)");
            // A missing or unconvertible key leaves asInteger null, and the unboxing here cannot
            // succeed, so callers must supply every integer column.
            int intValue = asInteger.intValue();
            Integer asInteger2 = contentValues.getAsInteger(DashboardTable.COLUMN_CONNECTION_STATUS);
            k_2.d(asInteger2, "values.getAsInteger(COLUMN_CONNECTION_STATUS)");
            int intValue2 = asInteger2.intValue();
            Integer asInteger3 = contentValues.getAsInteger(DashboardTable.COLUMN_BATTERY_INFO);
            k_2.d(asInteger3, "values.getAsInteger(COLUMN_BATTERY_INFO)");
            int intValue3 = asInteger3.intValue();
            Integer asInteger4 = contentValues.getAsInteger(DashboardTable.COLUMN_FOTA_UPDATE_AVAILABLE);
            k_2.d(asInteger4, "values.getAsInteger(COLUMN_FOTA_UPDATE_AVAILABLE)");
            int intValue4 = asInteger4.intValue();
            byte[] asByteArray = contentValues.getAsByteArray("image");
            k_2.d(asByteArray, "values.getAsByteArray(COLUMN_IMAGE)");
            byte[] asByteArray2 = contentValues.getAsByteArray(DashboardTable.COLUMN_WATCHFACE);
            k_2.d(asByteArray2, "values.getAsByteArray(COLUMN_WATCHFACE)");
            // pairing time is read as a Long, so values beyond int range survive. Its unboxing has
            // the same requirement as the integer columns.
            Long asLong = contentValues.getAsLong(DashboardTable.COLUMN_PAIRING_TIME);
            k_2.d(asLong, "values.getAsLong(COLUMN_PAIRING_TIME)");
            return new DashboardTable(asString, asString2, asString3, asString4, intValue, intValue2, intValue3, intValue4, asByteArray, asByteArray2, asLong.longValue());
        }
    }
}
