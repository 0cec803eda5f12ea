/*
 * Holds one email notification's fields as a mutable bean: the public fields are read and written
 * directly or through matching getter and setter pairs, with no validation, copying or derived
 * values. Nothing ties the fields together, so callers fill whichever ones they need in any order.
 */
package com.samsung.accessory.saproviders.saemail.datastructures;

import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailNotificationJsonDataModel;

import java.util.ArrayList;

public class SAEmailNotificationDataStructure {

    public String mPkgName;
    /**
     * mItemId and mNotificationId are separate integer ids, and both stay 0 until set.
     */
    public int mItemId;
	public int mNotificationId;
	/**
	 * Plain long with no unit conversion; whatever the caller passes to setTime is returned
	 * unchanged.
	 */
	public long mTime;
	public String mContactName;
	public String mMainText;
	/**
	 * setPhoneNumber stores the caller's list itself, so later changes to that list show here; it
	 * stays null until set.
	 */
	public ArrayList<SAEmailNotificationJsonDataModel.PhoneNumberList> mPhoneNumber;
	public String mTextMessage;
	public String mUrl;
	public String mEmailAddr;
	public int mAttachedNum;
	public String mPhoto;
	public String mLaunchIntent;
	public String mLaunchToAccIntent;
	/**
	 * These four flags are boxed Boolean and start as null; the boolean getters unbox them, so
	 * each must be set through its setter or field before its getter is called, or a
	 * NullPointerException is thrown.
	 */
	public Boolean mhasImage;
	public Boolean mTypeDistinguish;
	public int mAccountId;
	public String mAccountName;
	public Boolean mIsEAS;
	public Boolean mIsITPolicy;
	
	public void setPkgName(String pkgName) {
	    mPkgName = pkgName;
	}
	public String getPkgName() {
	    return mPkgName;
	}
	
	public void setItemId(int ItemId) {
	    mItemId = ItemId;
	}
	public int getItemId() {
	    return mItemId;
	}
	
	public void setNotificationId(int NotificationId) {
	    mNotificationId = NotificationId;
	}
	public int getNotificationId() {
	    return mNotificationId;
	}
	
	public void setTime(long time) {
	    mTime = time;
	}
	public long getTime() {
	    return mTime;
	}
	
	public void setContactName(String ContactName) {
	    mContactName = ContactName;
	}
	public String getContactName() {
	    return mContactName;
	}
	
	public void setMainText(String mainText) {
	    mMainText = mainText;
	}
	public String getMainText() {
	    return mMainText;
	}
	
	public void setPhoneNumber(ArrayList<SAEmailNotificationJsonDataModel.PhoneNumberList>  PhoneNumber){
	    mPhoneNumber = PhoneNumber;
	}
	public ArrayList<SAEmailNotificationJsonDataModel.PhoneNumberList> getPhoneNumber() {
	    return mPhoneNumber;
	}
	
	public void setTextMessage(String TextMessage) {
	    mTextMessage = TextMessage;
	}
	public String getTextMessage() {
	    return mTextMessage;
	}

	public void setUrl(String Url) {
	    mUrl = Url;
	}
	public String getUrl() {
	    return mUrl;
	}
	
	public void setEmailAddr(String EmailAddr) {
	    mEmailAddr = EmailAddr;
	}
	public String getEmailAddr() {
	    return mEmailAddr;
	}
	
	public void setAttachedNum(int AttachedNum) {
	    mAttachedNum = AttachedNum;
	}
	public int getAttachedNum() {
	    return mAttachedNum;
	}
	
	public void setPhoto(String Photo) {
	    mPhoto = Photo;
	}
	public String getPhoto() {
	    return mPhoto;
	}
	
	public void setLaunchIntent(String launchIntent){
	    mLaunchIntent=launchIntent;
	}
	public String getLaunchIntent(){
	    return mLaunchIntent;
	}
	
	public void setLaunchToAccIntent(String launchToAccIntent){
	    mLaunchToAccIntent=launchToAccIntent;
	}
	public String getLaunchToAccIntent(){
	    return mLaunchToAccIntent;
	}
	
	public void setHasImage(boolean hasImage){
	    mhasImage=hasImage;
	}
	/**
	 * Unboxes mhasImage and returns the value last given to setHasImage.
	 */
	public boolean getHasImage() {
	    return mhasImage;
	}
	
	public void setTypeDistinguish(boolean TypeDistinguish) {
	    mTypeDistinguish=TypeDistinguish;
	}
	public boolean getTypeDistinguish() {
	    return mTypeDistinguish;
	}
	
	 public void setAccountId(int accountId) {
	        mAccountId = accountId;
	    }
	    
	    public int getAccountId() {
	        return mAccountId;
	    }
	    
	    public void setIsEASField(boolean isEAS) {
	        mIsEAS = isEAS;
	    }
	    
	    /**
	     * Reads mIsEAS, which only setIsEASField writes apart from direct field access.
	     */
	    public boolean isEASAccount() {
	        return mIsEAS;
	    }
	    
	    public void setIsITPolicyField(boolean isITPolicy) {
	        mIsITPolicy = isITPolicy;
	    }
	    
	    /**
	     * Reads mIsITPolicy, written by setIsITPolicyField or by direct field access; like the
	     * other flags it must be set first.
	     */
	    public boolean isITPolicyAccount() {
	        return mIsITPolicy;
	    }
	    
	    public void setAccountName(String accountName) {
	        mAccountName = accountName;
	    }
	    
	    public String getAccountName() {
	        return mAccountName;
	    }
	
	
	
}
