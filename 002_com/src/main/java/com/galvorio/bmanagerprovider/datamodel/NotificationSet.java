/*
 * Holds one notification entry as six public strings (package, entry name, notification, alert,
 * sound, vibration), each filled by the constructor from the argument in the same position.
 */
package com.galvorio.bmanagerprovider.datamodel;

public class NotificationSet {
    public String mPackage;
    public String mEntryName;
    public String mNotification;
    public String mAlert;
    public String mSound;
    public String mVibration;
    public NotificationSet(String Package, String Entryname, String Notification, String Aleart, String Sound, String Vibration) {
        mPackage = Package;
        mEntryName = Entryname;
        mNotification = Notification;
        mAlert = Aleart;
        mSound = Sound;
        mVibration = Vibration;
    }
}
