/*
 * Mutable holder for one notification's fields, mirroring the provider table's columns except _id
 * and the two status flags. Each field has a getter and setter that store the value without
 * checks. toString builds a newline-separated dump that prints most fields only on eng builds.
 */
package com.samsung.accessory.emailnotiprovider.nsync.model;

import android.os.Build;
import android.text.TextUtils;

public class NotificationInfo {
    /**
     * True only when Build.TYPE is "eng". It is read once, when the class loads.
     */
    private static final boolean DEBUG = Build.TYPE.equals("eng");

    /**
     * Fields start at Java defaults (0 and null). NSyncInfo's DEFAULT_* values, such as -1 for the
     * ids, are not applied here, so callers must set them explicitly.
     */
    private long mGroupID;
    private String mPackageName;
    private int mID;
    private int mItemID;
    private int mItemIdentifier;
    private String mItemUri;
    private long mTime;
    private String mTextMain;
    private String mTextMessage;
    private String mPhoneNumber;
    private String mAppIcon;
    private String mLaunchIntent;
    private String mLaunchToAccIntent;
    private String mContactName;
    private String mExtraOne;
    private String mExtraTwo;

    public NotificationInfo() {}

    public long getGroupID() {
        return mGroupID;
    }
    public void setGroupID(long mGroupID) {
        this.mGroupID = mGroupID;
    }

    public String getPackageName() {
        return mPackageName;
    }
    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public int getID() {
        return mID;
    }
    public void setID(int mID) {
        this.mID = mID;
    }

    public int getItemID() {
        return mItemID;
    }
    public void setItemID(int mItemID) {
        this.mItemID = mItemID;
    }

    public int getItemIdentifier() {
        return mItemIdentifier;
    }
    public void setItemIdentifier(int mItemIdentifier) {
        this.mItemIdentifier = mItemIdentifier;
    }

    public String getItemUri() {
        return mItemUri;
    }
    public void setItemUri(String mItemUri) {
        this.mItemUri = mItemUri;
    }

    public long getTime() {
        return mTime;
    }
    public void setTime(long mTime) {
        this.mTime = mTime;
    }

    public String getTextMain() {
        return mTextMain;
    }
    public void setTextMain(String mTextMain) {
        this.mTextMain = mTextMain;
    }

    public String getTextMessage() {
        return mTextMessage;
    }
    public void setTextMessage(String mTextMessage) {
        this.mTextMessage = mTextMessage;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }
    public void setPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public String getAppIcon() {
        return mAppIcon;
    }
    public void setAppIcon(String mAppIcon) {
        this.mAppIcon = mAppIcon;
    }

    public String getLaunchIntent() {
        return mLaunchIntent;
    }
    public void setLaunchIntent(String mLaunchIntent) {
        this.mLaunchIntent = mLaunchIntent;
    }

    public String getLaunchToAccIntent() {
        return mLaunchToAccIntent;
    }
    public void setLaunchToAccIntent(String mLaunchToAccIntent) {
        this.mLaunchToAccIntent = mLaunchToAccIntent;
    }

    public String getContactName() {
        return mContactName;
    }
    public void setContactName(String mContactName) {
        this.mContactName = mContactName;
    }

    public String getExtraOne() {
        return mExtraOne;
    }
    public void setExtraOne(String mExtraOne) {
        this.mExtraOne = mExtraOne;
    }

    public String getExtraTwo() {
        return mExtraTwo;
    }
    public void setExtraTwo(String mExtraTwo) {
        this.mExtraTwo = mExtraTwo;
    }

    @Override
    public String toString() {
        // On non-eng builds only the three ids are printed, e.g.
        // "mID:3\nmItemID:0\nmItemIdentifier:-1\n", ending with a newline. On eng builds every
        // field is printed, and the last line, mExtraTwo, has no trailing newline.
        StringBuilder strBuilder = new StringBuilder();
        if (DEBUG) {
            strBuilder.append("mGroupID:" +mGroupID + '\n');
            strBuilder.append("mPackageName:" +mPackageName + '\n');
        }
        strBuilder.append("mID:" +mID + '\n');
        strBuilder.append("mItemID:" +mItemID + '\n');
        strBuilder.append("mItemIdentifier:" +mItemIdentifier + '\n');
        if (DEBUG) {
            strBuilder.append("mItemUri:" + mItemUri + '\n');
            strBuilder.append("mTime:" + mTime + '\n');
            strBuilder.append("mTextMain:" + mTextMain + '\n');
            strBuilder.append("mTextMessage:" + mTextMessage + '\n');
            strBuilder.append("mPhoneNumber:" + mPhoneNumber + '\n');
            // The icon content is never printed. The line shows "Y" when the icon is non-empty and
            // is blank when it is null or empty.
            strBuilder.append("mAppIcon:" +
                    ((TextUtils.isEmpty(mAppIcon)) ? "" : "Y") + '\n');
            strBuilder.append("mLaunchIntent:" + mLaunchIntent + '\n');
            strBuilder.append("mLaunchToAccIntent:" + mLaunchToAccIntent + '\n');
            strBuilder.append("mContactName:" + mContactName + '\n');
            strBuilder.append("mExtraOne:" + mExtraOne + '\n');
            strBuilder.append("mExtraTwo:" + mExtraTwo);
        }

        return strBuilder.toString();
    }
}
