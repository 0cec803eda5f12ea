/*
 * Mutable record of five strings for a settings app: type, version, language, package name and
 * display name. Every field starts null. The five-argument constructor fills them all at once, or
 * the setters fill them one at a time, and the getters return the stored values unchanged.
 */
package com.samsung.android.hostmanager.settings;

public class SettingsAppInfo {
    String aType = null;
    String aVersion = null;
    String aLanguage = null;
    String tpackageName = null;
    String tDisplayName = null;

    public SettingsAppInfo() {
    }

    /**
     * Arguments are stored by position, so swapping two string arguments silently swaps the
     * fields.
     */
    public SettingsAppInfo(String Type, String Version,
                           String Language, String packageName, String DisplayName) {
        this.aType = Type;
        this.aVersion = Version;
        this.aLanguage = Language;
        this.tpackageName = packageName;
        this.tDisplayName = DisplayName;
    }

    public void setType(String Type) {
        this.aType = Type;
    }

    public void setVersion(String Version) {
        this.aVersion = Version;
    }

    public void setLanguage(String Language) {
        this.aLanguage = Language;
    }

    /**
     * Stores into tpackageName, the same field that getpackageName returns.
     */
    public void setpackageName(String pakageName) {
        this.tpackageName = pakageName;
    }

    public void setDisplayName(String DisplayName) {
        this.tDisplayName = DisplayName;
    }

    public String getType() {
        return this.aType;
    }

    public String getVersion() {
        return this.aVersion;
    }

    public String getLanguage() {
        return this.aLanguage;
    }

    public String getpackageName() {
        return this.tpackageName;
    }

    public String getDisplayName() {
        return this.tDisplayName;
    }
}
