/*
 * Carries one notification record in memory as a mutable bean, with one getter and one setter per
 * field and no validation, so unset fields keep Java defaults: 0 for numbers and null for strings.
 * toString produces a newline-separated dump whose detail depends on the build type, so text,
 * phone number and intent fields reach logs only on eng builds.
 */
package com.samsung.accessory.saproviders.saemail.nsync.model;

import android.os.Build;
import android.text.TextUtils;

public class SAEmailNotificationInfo {
    /**
     * Evaluated once when the class loads; Build.TYPE is "eng" only on engineering builds, so user
     * and userdebug builds always get the short form of toString.
     */
    private static final boolean DEBUG = Build.TYPE.equals("eng") ? true : false;

    /**
     * Sixteen fields in the same order as the table columns group_id to extra_two; no field holds
     * delivery_status or check_status.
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

    public long getGroupID() {
        return mGroupID;
    }

    public void setGroupID(long groupID) {
        this.mGroupID = groupID;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public int getID() {
        return mID;
    }

    public void setID(int ID) {
        this.mID = ID;
    }

    public int getItemID() {
        return mItemID;
    }

    public void setItemID(int itemID) {
        this.mItemID = itemID;
    }

    public int getItemIdentifier() {
        return mItemIdentifier;
    }

    public void setItemIdentifier(int itemIdentifier) {
        this.mItemIdentifier = itemIdentifier;
    }

    public String getItemUri() {
        return mItemUri;
    }

    public void setItemUri(String itemUri) {
        this.mItemUri = itemUri;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public String getTextMain() {
        return mTextMain;
    }

    public void setTextMain(String textMain) {
        this.mTextMain = textMain;
    }

    public String getTextMessage() {
        return mTextMessage;
    }

    public void setTextMessage(String textMessage) {
        this.mTextMessage = textMessage;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public String getAppIcon() {
        return mAppIcon;
    }

    public void setAppIcon(String appIcon) {
        this.mAppIcon = appIcon;
    }

    public String getLaunchIntent() {
        return mLaunchIntent;
    }

    public void setLaunchIntent(String launchIntent) {
        this.mLaunchIntent = launchIntent;
    }

    public String getLaunchToAccIntent() {
        return mLaunchToAccIntent;
    }

    public void setLaunchToAccIntent(String launchToAccIntent) {
        this.mLaunchToAccIntent = launchToAccIntent;
    }

    public String getContactName() {
        return mContactName;
    }

    public void setContactName(String contactName) {
        this.mContactName = contactName;
    }

    public String getExtraOne() {
        return mExtraOne;
    }

    public void setExtraOne(String extraOne) {
        this.mExtraOne = extraOne;
    }

    public String getExtraTwo() {
        return mExtraTwo;
    }

    public void setExtraTwo(String extraTwo) {
        this.mExtraTwo = extraTwo;
    }

    @Override
    public String toString() {
        // Non-eng builds print only the three id fields, e.g.
        // "mID:3\nmItemID:0\nmItemIdentifier:-1\n"; eng builds add group and package before them
        // and the remaining fields after them.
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
            // The icon string itself is never printed, even on eng builds: the output shows "Y"
            // when it is non-empty and nothing when it is null or empty.
            strBuilder.append("mAppIcon:" + (TextUtils.isEmpty(mAppIcon) ? "" : "Y") + '\n');
            strBuilder.append("mLaunchIntent:" + mLaunchIntent + '\n');
            strBuilder.append("mLaunchToAccIntent:" + mLaunchToAccIntent + '\n');
            strBuilder.append("mContactName:" + mContactName + '\n');
            strBuilder.append("mExtraOne:" + mExtraOne + '\n');
            // Unlike the other entries this one has no trailing newline, so the full form ends
            // without a newline while the short form ends with one.
            strBuilder.append("mExtraTwo:" + mExtraTwo);
        }

        return strBuilder.toString();
    }
}
