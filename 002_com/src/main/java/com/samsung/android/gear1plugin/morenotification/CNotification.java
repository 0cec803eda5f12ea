/*
 * Wraps a posted notification together with its source package, time and id, and carries the two
 * text lines produced by parsing it. The short constructor uses id 0, and line1 and line2 stay
 * null until they are set.
 */
package com.samsung.android.gear1plugin.morenotification;

import android.app.Notification;

public class CNotification  {
	private Notification 	notification;
	private String 			applicationPackage;
	/**
	 * The receiver fills this from the notification's when field.
	 */
	private long			time;
	private String			line1;
	private String 			line2;

	private int				notificationId = 0;

	public CNotification(Notification notif, String iApplicationPackage, long iTime) { 
		this(notif,iApplicationPackage,iTime,0);
	}
	public CNotification(Notification notif, String iApplicationPackage, long iTime, int iId) {
		notification = notif;
		applicationPackage = iApplicationPackage;
		this.time = iTime;
		notificationId = iId;
	}	

	public Notification getNotification() { return notification; }
	public String getPackage() { return applicationPackage; }
	public long getTime() { return this.time; }
	public int getId() {
		return this.notificationId;
	}
	
	public void setLine1(String iLine1) { line1 = iLine1; }
	public String getLine1() { return line1; }

	public void setLine2(String iLine2) { line2 = iLine2; }	
	public String getLine2() { return line2; }

}
