/*
 * Carries one notification record as plain mutable fields, with one getter and one setter per
 * field, matching the Notification column names in NSyncInfo except the delivery and check status
 * columns. No setter validates its argument. Unset fields keep Java defaults (0 for numbers, null
 * for strings), which differ from the -1 defaults NSyncInfo defines for IDs. toString returns a
 * newline-separated dump whose level of detail depends on the build type.
 */
package com.samsung.nsyncprovider.model;

import android.os.Build;
import android.text.TextUtils;

public class NotificationInfo {

    /**
     * Evaluated once at class load and true only on builds whose Build.TYPE is "eng". Calling
     * equals on the literal means a null TYPE yields false instead of throwing.
     */
    private static final boolean DEBUG = "eng".equals(Build.TYPE);

    private long mGroupID;
    private String mPackageName;

    /**
     * mID and the two item fields are int, while mGroupID and mTime are long, so a long value has
     * to be narrowed before it reaches these setters, and anything beyond the int range wraps.
     */
    private int mID;
    private int mItemID;
    private int mItemIdentifier;
    private String mItemUri;
    private long mTime;
    private String mTextMain;
    private String mTextMessage;

    private String mPhoneNumber;
    /**
     * Held as a String; toString never prints this value, only whether one is present.
     */
    private String mAppIcon;
    private String mLaunchIntent;
    private String mLaunchToAccIntent;
    private String mContactName;
    private String mExtraOne;
    private String mExtraTwo;

    public long getGroupID() {
        return mGroupID;
    }

    public void setGroupID(long groupID) {
        mGroupID = groupID;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public int getID() {
        return mID;
    }

    public void setID(int ID) {
        mID = ID;
    }

    public int getItemID() {
        return mItemID;
    }

    public void setItemID(int itemID) {
        mItemID = itemID;
    }

    public int getItemIdentifier() {
        return mItemIdentifier;
    }

    public void setItemIdentifier(int itemIdentifier) {
        mItemIdentifier = itemIdentifier;
    }

    public String getItemUri() {
        return mItemUri;
    }

    public void setItemUri(String ItemUri) {
        mItemUri = ItemUri;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public String getTextMain() {
        return mTextMain;
    }

    public void setTextMain(String text) {
        mTextMain = text;
    }

    public String getTextMessage() {
        return mTextMessage;
    }

    public void setTextMessage(String text) {
        mTextMessage = text;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phonenum) {
        mPhoneNumber = phonenum;
    }

    public String getAppIcon() {
        return mAppIcon;
    }

    public void setAppIcon(String appicon) {
        mAppIcon = appicon;
    }

    public String getLaunchIntent() {
        return mLaunchIntent;
    }

    public void setLaunchIntent(String launchintent) {
        mLaunchIntent = launchintent;
    }

    public String getLaunchToAccIntent() {
        return mLaunchToAccIntent;
    }

    public void setLaunchToAccIntent(String launchIntent) {
        mLaunchToAccIntent = launchIntent;
    }

    public String getContactName() {
        return mContactName;
    }

    public void setContactName(String contactname) {
        mContactName = contactname;
    }

    public String getExtraOne() {
        return mExtraOne;
    }

    public void setExtraOne(String custom) {
        mExtraOne = custom;
    }

    public String getExtraTwo() {
        return mExtraTwo;
    }

    public void setExtraTwo(String custom) {
        mExtraTwo = custom;
    }

    @Override
    public String toString() {
        // On builds other than eng, only the three identifiers are printed, for example
        // "mID:5\nmItemID:2\nmItemIdentifier:-1\n". Group, package, URI, time, text, phone, icon,
        // intent, contact and extra fields are added only when DEBUG is true, so message content
        // and phone numbers are omitted from the string on other builds.
        StringBuilder strBuilder = new StringBuilder();

        if (DEBUG) {
            strBuilder.append("mGroupID:" + mGroupID + '\n');
            strBuilder.append("mPackageName:" + mPackageName + '\n');
        }
        strBuilder.append("mID:" + mID + '\n');
        strBuilder.append("mItemID:" + mItemID + '\n');
        strBuilder.append("mItemIdentifier:" + mItemIdentifier + '\n');
        if (DEBUG) {
            strBuilder.append("mItemUri:" + mItemUri + '\n');
            strBuilder.append("mTime:" + mTime + '\n');
            strBuilder.append("mTextMain:" + mTextMain + '\n');
            strBuilder.append("mTextMessage:" + mTextMessage + '\n');
            strBuilder.append("mPhoneNumber:" + mPhoneNumber + '\n');
            // A null or empty icon prints as an empty value, and any other icon prints as "Y", so
            // the icon string itself never appears in the output.
            String iconValue = TextUtils.isEmpty(mAppIcon) ? "" : "Y";
            strBuilder.append("mAppIcon:" + iconValue + '\n');
            strBuilder.append("mLaunchIntent:" + mLaunchIntent + '\n');
            strBuilder.append("mLaunchToAccIntent:" + mLaunchToAccIntent + '\n');
            strBuilder.append("mContactName:" + mContactName + '\n');
            strBuilder.append("mExtraOne:" + mExtraOne + '\n');
            // The last debug entry has no trailing newline, so the debug form ends without one
            // while the short form ends with "\n".
            strBuilder.append("mExtraTwo:" + mExtraTwo);
        }

        return strBuilder.toString();
    }
}
