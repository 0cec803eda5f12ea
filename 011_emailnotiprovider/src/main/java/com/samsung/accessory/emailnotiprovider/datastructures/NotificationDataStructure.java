/*
 * Holds the fields of one notification as a mutable record with no logic of its own. Every field
 * is public and also reachable through a getter and setter pair, so callers may use either path
 * and will see the same value. Nothing is validated or copied, and each setter stores exactly what
 * it is given.
 */
package com.samsung.accessory.emailnotiprovider.datastructures;

import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel;

import java.util.ArrayList;

public class NotificationDataStructure {
    
    public String mPkgName;
    public int mItemId;
    /**
     * mNotificationId and mItemId are separate integers with no link enforced here, and an unset
     * int reads as 0.
     */
    public int mNotificationId;
    public int mAccountId;
    /**
     * Stored as a long with no unit or range check in this class.
     */
    public long mTime;
    public String mContactName;
    public String mMainText;

    /**
     * setPhoneNumber stores the list by reference and getPhoneNumber returns that same list, so a
     * change made through either reference is seen by every holder of this object.
     */
    public ArrayList<NotificationJsonDataModel.PhoneNumberList> mPhoneNumber;
    public String mTextMessage;
    public String mUrl;
    public String mEmailAddr;
    public int mAttachedNum;
    public String mPhoto;
    public String mLaunchIntent;
    public String mLaunchToAccIntent;
    
    /**
     * Kept apart from mAccountId and never derived from it, so the two must be set independently.
     */
    public String mAccountName;
    
    /**
     * These four flags are boxed Booleans that start as null, while their getters return primitive
     * boolean, so each getter needs its matching setter to have been called first or unboxing
     * throws NullPointerException.
     */
    public Boolean mhasImage;
    public Boolean mTypeDistinguish;
    public Boolean mIsEAS;
    public Boolean mIsITPolicy;
    
    public String getPkgName() {
        return mPkgName;
    }
    public void setPkgName(String pkgName) {
        this.mPkgName = pkgName;
    }
    public int getItemId() {
        return mItemId;
    }
    public void setItemId(int itemId) {
        this.mItemId = itemId;
    }
    public int getNotificationId() {
        return mNotificationId;
    }
    public void setNotificationId(int NotificationId) {
        this.mNotificationId = NotificationId;
    }
    public long getTime() {
        return mTime;
    }
    public void setTime(long time) {
        this.mTime = time;
    }
    public String getContactName() {
        return mContactName;
    }
    public void setContactName(String ContactName) {
        this.mContactName = ContactName;
    }
    public String getMainText() {
        return mMainText;
    }
    public void setMainText(String mainText) {
        this.mMainText = mainText;
    }
    public ArrayList<NotificationJsonDataModel.PhoneNumberList> getPhoneNumber() {
        return mPhoneNumber;
    }
    public void setPhoneNumber(ArrayList<NotificationJsonDataModel.PhoneNumberList> phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }
    public String getTextMessage() {
        return mTextMessage;
    }
    public void setTextMessage(String textMessage) {
        this.mTextMessage = textMessage;
    }
    public String getUrl() {
        return mUrl;
    }
    public void setUrl(String url) {
        this.mUrl = url;
    }
    public String getEmailAddr() {
        return mEmailAddr;
    }
    public void setEmailAddr(String emailAddr) {
        this.mEmailAddr = emailAddr;
    }
    public int getAttachedNum() {
        return mAttachedNum;
    }
    public void setAttachedNum(int attachedNum) {
        this.mAttachedNum = attachedNum;
    }
    public String getPhoto() {
        return mPhoto;
    }
    public void setPhoto(String photo) {
        this.mPhoto = photo;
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
    public boolean getHasImage() {
        return mhasImage;
    }
    public void setHasImage(boolean hasImage) {
        this.mhasImage = hasImage;
    }
    public boolean getTypeDistinguish() {
        return mTypeDistinguish;
    }
    public void setTypeDistinguish(boolean TypeDistinguish) {
        this.mTypeDistinguish = TypeDistinguish;
    }
    public int getAccountId() {
        return mAccountId;
    }
    public void setAccountId(int accountId) {
        this.mAccountId = accountId;
    }
    /**
     * Backed by mIsEAS and paired with setIsEASField, and likewise isITPolicyAccount with
     * setIsITPolicyField, so the getter and setter names do not mirror each other.
     */
    public boolean isEASAccount() {
        return mIsEAS;
    }
    public void setIsEASField(boolean isEAS) {
        this.mIsEAS = isEAS;
    }
    public boolean isITPolicyAccount() {
        return mIsITPolicy;
    }
    public void setIsITPolicyField(boolean isITPolicy) {
        this.mIsITPolicy = isITPolicy;
    }
    public String getAccountName() {
        return mAccountName;
    }
    public void setAccountName(String accountName) {
        this.mAccountName = accountName;
    }
}
