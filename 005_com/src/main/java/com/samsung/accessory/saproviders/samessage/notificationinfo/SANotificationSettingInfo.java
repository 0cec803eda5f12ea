/*
 * Holds one app's notification, sound and vibration settings as strings. The constructor
 * overwrites all five empty-string defaults, so a null argument leaves that field null.
 */
package com.samsung.accessory.saproviders.samessage.notificationinfo;

public class SANotificationSettingInfo {
    public  String       mPackage= "";  
    public  String       mAppName= "";
    public  String       mNotification= "";
    public  String       mSound = "";
    public  String       mVibration = "";;
     
    public SANotificationSettingInfo(String pkg, String appName, String notificatoin, String sound, String vib) {

        mPackage = pkg;
        mAppName= appName;
        mNotification = notificatoin;
        mSound = sound;
        mVibration = vib;
    }
}
