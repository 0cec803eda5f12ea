/*
 * Holds the fields of one incoming mobile notification as a mutable bean with a plain getter and
 * setter for each field. Every field is also public, so callers may read or write it directly as
 * well as through the accessors. Nothing is validated or copied; each value is stored exactly as
 * passed.
 */
package com.samsung.accessory.sanotiprovider.datastructures;

import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel;

import java.util.ArrayList;

/**
 * @brief NotificationDataStructure class is the define fields for the incoming mobile
 * notifications.
 */
public class NotificationDataStructure {

    public String mPkgName;
    /**
     * Both ids are primitive ints, so they read as 0 until their setters run; nothing here ties
     * one to the other.
     */
    public int mItemId;
    public int mNotificationId;
    public String mContactName;
    public String mMainText;
    /**
     * The element type comes from NotificationJsonDataModel; the setter keeps the caller's list
     * and the getter returns that same instance, so a change made through either side is shared.
     */
    public ArrayList<NotificationJsonDataModel.PhoneNumberList> mPhoneNumber;
    public String mTextMessage;
    /**
     * Primitive, so it reads as 0 rather than null when never set.
     */
    public int mAttachedNum;
    public String mUrl;
    public String mEmailAddr;
    public String mPhoto;
    public String mLaunchIntent;
    public String mLaunchToAccIntent;
    /**
     * Boxed Boolean, so it starts as null; getHasImage unboxes it and throws NullPointerException
     * unless setHasImage has stored a value first.
     */
    public Boolean mhasImage;
    /**
     * Kept exactly as setTime receives it; no unit or clock conversion happens in this class.
     */
    public long mTime;
    /**
     * Boxed like mhasImage: getTypeDistinguish throws NullPointerException until
     * setTypeDistinguish has stored a value.
     */
    public Boolean mTypeDistinguish;
    public String mCustomField1;
    public String mCustomField2;

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String PkgName) {
        this.mPkgName = PkgName;
    }

    public int getItemId() {
        return mItemId;
    }

    public void setItemId(int ItemId) {
        this.mItemId = ItemId;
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

    public void setMainText(String MainText) {
        this.mMainText = MainText;
    }

    public ArrayList<NotificationJsonDataModel.PhoneNumberList> getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(ArrayList<NotificationJsonDataModel.PhoneNumberList> PhoneNumber) {
        this.mPhoneNumber = PhoneNumber;
    }

    public String getTextMessage() {
        return mTextMessage;
    }

    public void setTextMessage(String TextMessage) {
        this.mTextMessage = TextMessage;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String Url) {
        this.mUrl = Url;
    }

    public String getEmailAddr() {
        return mEmailAddr;
    }

    public void setEmailAddr(String EmailAddr) {
        this.mEmailAddr = EmailAddr;
    }

    public int getAttachedNum() {
        return mAttachedNum;
    }

    public void setAttachedNum(int AttachedNum) {
        this.mAttachedNum = AttachedNum;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String Photo) {
        this.mPhoto = Photo;
    }

    public String getLaunchIntent() {
        return mLaunchIntent;
    }

    public void setLaunchIntent(String LaunchIntent) {
        this.mLaunchIntent = LaunchIntent;
    }

    public String getLaunchToAccIntent() {
        return mLaunchToAccIntent;
    }

    public void setLaunchToAccIntent(String LaunchToAccIntent) {
        this.mLaunchToAccIntent = LaunchToAccIntent;
    }

    /**
     * Auto-unboxing turns the Boolean field into a primitive here, so a never-set field fails with
     * NullPointerException instead of returning false.
     */
    public boolean getHasImage() {
        return mhasImage;
    }

    /**
     * The primitive argument is boxed on assignment, so after any call to this setter the field is
     * non-null.
     */
    public void setHasImage(boolean HasImage) {
        this.mhasImage = HasImage;
    }

    /**
     * Same unboxing rule as getHasImage: setTypeDistinguish must run before this getter.
     */
    public boolean getTypeDistinguish() {
        return mTypeDistinguish;
    }

    public void setTypeDistinguish(boolean TypeDistinguish) {
        this.mTypeDistinguish = TypeDistinguish;
    }

    public String getCustomField1() {
        return mCustomField1;
    }

    public void setCustomField1(String CustomField1) {
        this.mCustomField1 = CustomField1;
    }

    public String getCustomField2() {
        return mCustomField2;
    }

    public void setCustomField2(String CustomField2) {
        this.mCustomField2 = CustomField2;
    }

}
