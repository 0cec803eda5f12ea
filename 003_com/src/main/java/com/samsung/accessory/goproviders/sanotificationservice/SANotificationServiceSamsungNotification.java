/*
 * Holds the data of one notification as it moves between the notification listener and the main
 * service, carried as the object of a Message. The long constructor takes the full set of fields
 * for a posted item, including its Bundle. The short constructor takes only package, time, id, tag
 * and urgency, which is what the listener fills in when an item is removed. Every other field is
 * read and written through plain getters and setters with no validation, so callers decide which
 * fields matter for a given source.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.app.PendingIntent;
import android.os.Bundle;

public class SANotificationServiceSamsungNotification {
	/**
	 * Log tag used only by the error paths in setThumbnail.
	 */
	private final String TAG = "SANotificationServiceSamsungNotification";
	private int sequenceNumber;
	private String applicationPackage = "";
	private String applicationName = "";
	private long time;
	/**
	 * The -1 remains only when the default constructor is used and setNotificationID is never
	 * called.
	 */
	private int notificationId = -1;
	private String line1;
	private String line2;
	private String tag;
	private String launchApplication = "";
	private String launchAccApplication = "";
	/**
	 * Stays -1 until setAppliedItemDBID is called, because no constructor sets it.
	 */
	private int appliedItemDBID=-1;
	
	private String extraName;
	private String extraContent;
	
	private int resolutionWidth;
	private int resolutionHeight;
	
	private String customField1 = "";
	private String customField2 = "";
	private String contactName = "";
	private int source;
	private boolean bShouldPopUP = false;
	/**
	 * Kept as an int rather than a boolean: the boolean constructor stores 1 for true, while the
	 * full constructor and setUrgentStatus store whatever int they are given.
	 */
	private int bIsUrgent = 0;	// 0 : false
	/**
	 * Filled only through setThumbnail, which stores its own copy of the caller's bytes.
	 */
	private byte[] thumbNail = null;
	private PendingIntent  pendingIntent = null;
	private Bundle mBundle = null;

	// Default Constructor
	public SANotificationServiceSamsungNotification() {
		contactName = "";
	}

	// Constructor
	public SANotificationServiceSamsungNotification(int seqNum,
			                                     int notificationId,
			                                     String applicationPackage,
			                                     long time,
			                                     String line1,
			                                     String line2,
			                                     String thumbnailUrl,
			                                     String tag,
			                                     int urgentFlag,
			                                     int source,
                    							 Bundle bundle) {
		// applicationName and the launch and custom fields keep their "" declaration defaults,
		// while extraName and extraContent stay null until they are set.
		this.sequenceNumber = seqNum;
		this.notificationId = notificationId;
		this.applicationPackage = applicationPackage;
		this.time = time;
		this.line1 = line1;
		this.line2 = line2;
		this.tag = tag;
		this.bIsUrgent = urgentFlag;
		this.source = source;
		this.bShouldPopUP = false;
		this.thumbNail = null;
		this.pendingIntent = null;
		this.contactName  = "";
		this.mBundle = bundle;
	}

	// Constructor
	public SANotificationServiceSamsungNotification(String _package,
			long _time, int _nID, String _tag, boolean _bIsUrgent) {
		// Unlike the full constructor, this one leaves line1 and line2 null and sequenceNumber at
		// 0, so only the identity fields carry meaning.
		this.applicationPackage = _package;
		this.time = _time;
		this.notificationId = _nID;
		this.tag = _tag;

		// Converts to the 0/1 encoding that getUrgentStatus returns; for example, a removed item
		// posted at high priority reads back 1.
		this.bIsUrgent = _bIsUrgent == true ? 1 : 0;

		this.bShouldPopUP = false;
		this.thumbNail = null;
		this.pendingIntent = null;
		this.mBundle = null;
		this.contactName  = "";
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public int getAppliedItemDBID() {
		return appliedItemDBID;
	}

	public void setAppliedItemDBID(int appliedItemDBID) {
		this.appliedItemDBID = appliedItemDBID;
	}

	
	public String getCustomField1() {
		return customField1;
	}

	public void setCustomField1(String customField1) {
		this.customField1 = customField1;
	}

	public String getCustomField2() {
		return customField2;
	}

	public void setCustomField2(String customField2) {
		this.customField2 = customField2;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	
	public int getUrgentStatus() {
		return bIsUrgent;
	}

	public void setUrgentStatus(int value) {
		this.bIsUrgent = value;
	}
	
	public Bundle getBundle(){
		return mBundle;
	}
	
	public void setBundle(Bundle bundle){
		mBundle = bundle;
	}
	
	public String getExtraName(){
		return extraName;
	}
	
	public void setExtraName(String name){
		this.extraName = name;
	}
	
	public String getLaunchApplication() {

		return launchApplication;
	}

	public void setLaunchApplication(String launchApplication) {

		this.launchApplication = launchApplication;

	}

	public String getLaunchAccApplication() {
		return launchAccApplication;
	}

	public void setLaunchAccApplication(String launchAccApplication) {
		this.launchAccApplication = launchAccApplication;
	}

	public String getExtraContent() {
		return extraContent;
	}

	public void setExtraContent(String content) {
		this.extraContent = content;
	}
	
	public PendingIntent getPendingIntent(){
		return pendingIntent;
	}
	
	public void setPendingIntent(PendingIntent pendingIntent){
		this.pendingIntent = pendingIntent;
	}


	public String getTag() {

		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;

	}

	public int getResolutionWidth() {
		return resolutionWidth;
	}

	public void setResolutionWidth(int resolutionWidth) {
		this.resolutionWidth = resolutionWidth;
	}

	public int getResolutionHeight() {
		return resolutionHeight;
	}

	public void setResolutionHeight(int resolutionHeight) {
		this.resolutionHeight = resolutionHeight;
	}

	public String getPackage() {
		return applicationPackage;
	}

	public long getTime() {
		return time;
	}

	public void setLine1(String l1) {
		this.line1 = l1;
	}

	public String getLine1() {
		return line1;
	}

	public void setLine2(String l2) {
		this.line2 = l2;
	}

	public String getLine2() {
		return line2;
	}

	public void setNotificationID(int id) {
		this.notificationId = id;
	}

	public int getNotificationID() {
		return notificationId;
	}

	public void setSequenceNumber(int num) {
		this.sequenceNumber = num;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setPackageName(String name) {
		this.applicationPackage = name;
	}

	public void setTime(long _time) {
		this.time = _time;
	}

	/**
	 * Returns the stored array itself rather than a copy, or null when no thumbnail was ever
	 * accepted.
	 */
	public byte[] getThumbnail() {
		return thumbNail!=null ? thumbNail : null;
	}

	
	/**
	 * Copies the bytes into a fresh array, so later writes to the caller's buffer do not reach
	 * this object. A null argument is logged and an empty array is ignored; in both cases any
	 * earlier thumbnail is kept.
	 */
	public void setThumbnail(byte[] thumbNailbyte){
		try{
			if(thumbNailbyte != null){
				if(thumbNailbyte.length > 0){
					this.thumbNail = new byte[thumbNailbyte.length];
					System.arraycopy(thumbNailbyte, 0, this.thumbNail, 0, thumbNailbyte.length);
				}
			}
			else
				SANotificationServiceLogger.e(TAG, "thumbNailbyte == null");
		}
		catch(Exception e){
			SANotificationServiceLogger.e(TAG, e.toString());
			e.printStackTrace();
		}
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	/**
	 * Every constructor starts the popup flag as false, and only setIsPopUp changes it.
	 */
	public boolean getIsPopUp() {
		return bShouldPopUP;
	}

	public void setIsPopUp(boolean value) {
		this.bShouldPopUP = value;
	}
}
