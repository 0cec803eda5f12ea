/*
 * Mutable holder carried as Message.obj from the scheduler's push methods to its handler. The push
 * methods set only the destination, notification, status-bar Notification and component fields.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.app.Notification;

public class SANotificationServiceMessageQueueObject {
    public String _srcDevID;
    public String _destDevID;

    public int notificationSequenceNumber;
    public int type;
    public int source;
    public int appID;
    public int categoryID;
    public int attributeCount;
    public boolean isUrgent;
    public boolean reserved;

    public SANotificationServiceSamsungNotification notification;
    public Notification barNoti;
    public SANotificationServiceNotiComponent component;
}
