/*
 * Carries one notification's fields, such as the package, ids, time, texts, contact data, launch
 * intents and read state. Other components can pass it between them as an Android Parcelable.
 * Callers fill it with setters, and it is rebuilt on the other side from a Parcel through CREATOR.
 * The Parcel constructor and writeToParcel must keep exactly the same field order, or every later
 * value is read into the wrong field.
 */
package com.samsung.accessory.saproviders.samessage.notificationinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class SANotificationInfo implements Parcelable{
    
    /**
     * These fields are plain state with no checks. Strings may be null, and Parcel's writeString
     * and readString carry null through.
     */
    private int mChannel;
    private String mPackage;
    private String mMsgType;
    private int mID;
    private int mNotiID;
    private long mDateTime;
    private String mTitle;
    private String mMainText;
    private String mPhoneNumber;
    private String mTextMessage;
    private String mUrl;
    private String mEmailAddr;
    private int mAttachedNum;
    private String mPhoto;
    private String mLaunchIntent;
    private String mLaunchIntentToB;
    /**
     * This flag is an int, not a boolean, and the read state below is stored the same way.
     */
    private int mHasImage;
    private String mCustomField1; 
    private String mCustomField2; 
    private String mName;
    private int mRead;

    public int getChannel() {
        return this.mChannel;
    }
    
    public void setChannel(int Channel) {
        this.mChannel = Channel;
    }
    
    public void setPackage(String Package) {
        this.mPackage = Package;
    }

    public String getPackage() {
        return this.mPackage;
    }
    
    public void setMsgType(String MsgType) {
        this.mMsgType = MsgType;
    }

    public String getMsgType() {
        return this.mMsgType;
    }
    
    public void setID(int ID) {
        this.mID = ID;
    }

    public int getID() {
        return this.mID;
    }
    
    
    public void setNotiID(int NotiID) {
        this.mNotiID = NotiID;
    }

    public int getNotiID() {
        return this.mNotiID;
    }

    public long getDateTime() {
        return this.mDateTime;
    }

    public void setDateTime(long DateTime) {
        this.mDateTime = DateTime;
    }
    
               
    public void setTitle(String title) {
        this.mTitle= title;
    }

    public String getTitle() {
        return this.mTitle;
    }
    
    public void setMainText(String MainText) {
        this.mMainText= MainText;
    }

    public String getMainText() {
        return this.mMainText;
    }
    public void setPhoneNumber(String PhoneNum) {
        this.mPhoneNumber= PhoneNum;
    }

    public String getPhoneNumber() {
        return this.mPhoneNumber;
    }
    
    public void setTextMessage(String TextMessage) {
        this.mTextMessage= TextMessage;
    }

    public String getTextMessage() {
        return this.mTextMessage;
    }
    
    public void setUrl(String url) {
        this.mUrl= url;
    }

    public String getUrl() {
        return this.mUrl;
    }
    
    public void setEmailAddr(String EmailAddr) {
        this.mEmailAddr= EmailAddr;
    }

    public String getEmailAddr() {
        return this.mEmailAddr;
    }
    
    public void setAttachedNum(int AttachedNum) {
        this.mAttachedNum= AttachedNum;
    }

    public int getAttachedNum() {
        return this.mAttachedNum;
    }
    
    public void setPhoto(String photo) {
        this.mPhoto = photo;
    }

    public String getPhoto() {
        return this.mPhoto;
    }
    
    public void setLaunchIntent(String LaunchIntent) {
        this.mLaunchIntent = LaunchIntent;
    }

    public String getLaunchIntent() {
        return this.mLaunchIntent;
    }
    
    public void setLaunchIntentToB(String LaunchIntentToB) {
        this.mLaunchIntentToB = LaunchIntentToB;
    }

    public String getLaunchIntentToB() {
        return this.mLaunchIntentToB;
    }
    
    public void setHasImage(int HasImage) {
        this.mHasImage = HasImage;
    }

    public int getHasImage() {
        return this.mHasImage;
    }
    
    public void setCustomField1(String CustomField1) {
        this.mCustomField1 = CustomField1;
    }

    public String getCustomField1() {
        return this.mCustomField1;
    }
    
    public void setCustomField2(String CustomField2) {
        this.mCustomField2 = CustomField2;
    }

    public String getCustomField2() {
        return this.mCustomField2;
    }
    
    public void setName(String Name) {
        this.mName = Name;
    }

    public String getName() {
        return this.mName;
    }
    
    public void setRead(int Read) {
        this.mRead = Read;
    }

    public int getRead() {
        return this.mRead;
    }
        

    /**
     * Leaves every field at zero or null until the setters are called.
     */
    public SANotificationInfo() {
        super();
    }
    
    /**
     * Fields are read in write order, not declaration order. The package and ids come first, and
     * the channel, message type and image flag come last. A new field must be appended at the same
     * position in both methods, or all values after it shift into the wrong fields.
     */
    public SANotificationInfo(Parcel in) {
        super();
        mPackage = in.readString();
        mID = in.readInt();
        mNotiID = in.readInt();
        mDateTime = in.readLong();
        mMainText = in.readString();
        mTitle = in.readString();
        mPhoneNumber = in.readString();
        mTextMessage = in.readString();
        mUrl = in.readString();
        mEmailAddr = in.readString();
        mAttachedNum = in.readInt();
        mPhoto = in.readString();
        mLaunchIntent = in.readString();
        mLaunchIntentToB = in.readString();
        mCustomField1 = in.readString();
        mCustomField2 = in.readString();
        mName = in.readString();
        mRead = in.readInt();
        mChannel = in.readInt();
        mMsgType = in.readString();
        mHasImage = in.readInt();
    }

    /**
     * Returns zero because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored, so every field is written the same way whatever context the
     * parcel is for.
     */
    public void writeToParcel(Parcel out, int arg1) {
        out.writeString(mPackage);
        out.writeInt(mID);
        out.writeInt(mNotiID);
        out.writeLong(mDateTime);
        out.writeString(mMainText);
        out.writeString(mTitle);
        out.writeString(mPhoneNumber);
        out.writeString(mTextMessage);
        out.writeString(mUrl);
        out.writeString(mEmailAddr);
        out.writeInt(mAttachedNum);
        out.writeString(mPhoto);
        out.writeString(mLaunchIntent);
        out.writeString(mLaunchIntentToB);
        out.writeString(mCustomField1);
        out.writeString(mCustomField2);
        out.writeString(mName);
        out.writeInt(mRead);
        out.writeInt(mChannel);
        out.writeString(mMsgType);
        out.writeInt(mHasImage);
    }
    
    /**
     * Android requires this public static field to rebuild instances. createFromParcel hands the
     * parcel to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<SANotificationInfo> CREATOR = new Parcelable.Creator<SANotificationInfo>() {
        public SANotificationInfo createFromParcel(Parcel in) {
           return  new SANotificationInfo(in);
       }

       public SANotificationInfo[] newArray(int size) {
           return new SANotificationInfo[size];
       }
    };
    
}
