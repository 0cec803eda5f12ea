/*
 * Holds five strings that describe an app: type, version, language, package name and display name.
 * They start null and are filled through the five-argument constructor or the setters, with no
 * checks on any value.
 */
package com.samsung.android.gear2plugin.settings;

public class SettingsAppInfo {
    String aType = null;
    String aVersion = null;
    String aLanguage = null;
    String tpackageName = null;
    String tDisplayName = null;
    
    /**
     * Leaves every field null until a setter is called.
     */
    public SettingsAppInfo()
    {
        
    }
    /**
     * Each argument is stored in the field of the same position, in the order given.
     */
    public SettingsAppInfo( String Type, String Version, String Language, String packageName,
            String DisplayName) {

        aType = Type;
        aVersion = Version;
        aLanguage = Language;
        tpackageName = packageName;
        tDisplayName = DisplayName;
    }
    public void setType( String Type) {
        aType = Type;
    }
    
    public void setVersion( String Version) {
        aVersion = Version;
    }
    
    public void setLanguage( String Language) {
        aLanguage = Language;
    }
    
    public void setpackageName( String pakageName) {
        tpackageName = pakageName;
    }
    
    public void setDisplayName( String DisplayName) {
        tDisplayName = DisplayName;
    }
    
    public String getType(){
        return aType;
    }
    
    public String getVersion(){
        return aVersion;
    }
    
    public String getLanguage(){
        return aLanguage;
    }
    
    public String getpackageName(){
        return tpackageName;
    }
    
    public String getDisplayName(){
        return tDisplayName;
    }
}
