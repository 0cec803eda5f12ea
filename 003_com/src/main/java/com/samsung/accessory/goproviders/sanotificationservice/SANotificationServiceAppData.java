/*
 * Plain holder for one app's record: app ID, package name, thumbnail text, protocol version and
 * device ID. The fields are set through the five-argument constructor or the setters and read back
 * through matching getters, with no checks and no defaults beyond Java's null and zero.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

public class SANotificationServiceAppData {
    private String appId;
    private String packageName;
    private String thumbnail;
    private int protocolVersion;
    private String deviceID;

    public SANotificationServiceAppData() {
    }

    public SANotificationServiceAppData(String appId, String packageName, String thumbnail, int protocolVersion,
            String devID) {
        this.appId = appId;
        this.packageName = packageName;
        this.thumbnail = thumbnail;
        this.protocolVersion = protocolVersion;
        this.deviceID = devID;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * This getter is spelled with a lower-case p (getpackageName), unlike the setter
     * setPackageName, and callers must use that exact name.
     */
    public String getpackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getProtocolVersion() {
        return this.protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getDeviceID() {
        return this.deviceID;
    }

    public void setDeviceID(String devID) {
        this.deviceID = devID;
    }

}
