/*
 * Describes a service by its friendly name, container id, profile and provider ids, ASP version,
 * role, connectivity flags and channel descriptions. validate checks these fields before use.
 * writeToParcel and CREATOR carry them in one fixed order, with the role as its enum ordinal.
 * Loading the class installs SAServiceDescriptionAccessor.DEFAULT, the route by which code in the
 * other package builds and reads descriptions.
 */
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.sdk.accessory.SAServiceDescriptionAccessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SAServiceDescription implements Parcelable
{
    private int mConnectivityFlags;
    private String mFriendlyName,mContainerId,mProfileId,mProviderId,mAspVersion;
    public enum SARole
    {
        PROVIDER, CONSUMER
    }
    private SARole mRole;
    /**
     * Both constructors overwrite this initializer, so the list is null whenever a null list is
     * passed in.
     */
    private List<SAServiceChannelDescription>  mChannelDescriptions = new ArrayList<SAServiceChannelDescription>();
      
    static
    {
        SAServiceDescriptionAccessor.DEFAULT = new SAServiceDescriptionAccessorImpl();
    }
    
    /**
     * Container id and provider id start as empty strings; the container id can be set afterwards
     * through setContainerId.
     */
    SAServiceDescription(String friendlyName,String profileVersion,List<SAServiceChannelDescription> channelDescriptions,SARole role,int flags,String profileId)
    {
        mRole = role;
        mConnectivityFlags = flags;
        mFriendlyName = friendlyName;
        mContainerId = "";
        mChannelDescriptions = channelDescriptions;
        mAspVersion = profileVersion;
        mProfileId = profileId;
        mProviderId = "";
    }
    
    /**
     * Used by CREATOR; the uuid argument becomes the container id.
     */
    SAServiceDescription(String friendlyName, String uuid,
                           List<SAServiceChannelDescription> channelDescriptions,
                           int flags, String providerId, String profileId, String aspVersion, SARole role)
    {
        
        mConnectivityFlags = flags;
        mFriendlyName = friendlyName;
        mContainerId = uuid;
        mChannelDescriptions = channelDescriptions;
        mProviderId = providerId;
        mProfileId = profileId;        
        mAspVersion = aspVersion;
        mRole = role;
    }
    
    String getFriendlyName()
    {
        return mFriendlyName;
    }
    
    String getContainerId() {
        return mContainerId;
    }
        
    void setContainerId(String ContainerId) {
        this.mContainerId = ContainerId;
    }

    String getServiceProfileId()
    {
        return mProfileId;
    }

    int getTransportId()
    {
        return mConnectivityFlags;
    }

    String getProviderId()
    {
        return mProviderId;
    }
    
    public String getAspVersion()
    {
        return mAspVersion;
    }

    SARole getRole()
    {
        return mRole;
    }

    /**
     * Replaces a null list with an empty one, so callers never get null. After this call,
     * validateChannels sees an empty list and passes instead of failing.
     */
    List<SAServiceChannelDescription> getChannelsSupported()
    {
        if(null == mChannelDescriptions)
        {
            mChannelDescriptions = new ArrayList<SAServiceChannelDescription>();
        }
        return mChannelDescriptions;
    }

    @Override
    public int describeContents() 
    {
        return 0;
    }
    
    boolean validate()
    {
        boolean bRes = false;
        // Name and profile id must both be non-null, since length() is called on them; && stops at
        // the first failing check.
        bRes = (mFriendlyName.length() != 0) && (mProfileId.length() != 0) && validateChannels() && validateVersion() && validateConnectivityFlags();
        return bRes;
    }
    
    private boolean validateChannels()
    {
        boolean bRes = false;
        // A null list fails, and a list fails at its first entry whose channel id is below 1.
        if(null != mChannelDescriptions){
            // an empty list counts as valid
            bRes = true;
            Iterator<SAServiceChannelDescription> iter = mChannelDescriptions.iterator();
            while(iter.hasNext()){
                SAServiceChannelDescription record = iter.next();
                bRes = record.validate();
                if(!bRes)
                    break;
            }
        }
        return bRes;
    }
    
    private boolean validateVersion()
    {
        boolean bRes = false;
        try {
             // Any text that Float accepts passes, e.g. "2.0" or "1", while "v2" fails.
             Float.parseFloat( mAspVersion);
             bRes = true;
        } catch (NumberFormatException e) {
             // not a number
        }
        return bRes;
    }
    
    /**
     * Passes only when the provider id parses as a long, so the empty default set by the first
     * constructor fails.
     */
    private boolean validateProviderId() {
        boolean bRes = false;      
        try {
              Long.parseLong(mProviderId);
              bRes = true;
        } catch (NumberFormatException e) {
              // not a number
        }
        return bRes;
    }

   private boolean validateConnectivityFlags()
   {
       boolean bRes = false;
       // && binds tighter than ||, so this means 1..15 or exactly 255: 0 and 16 fail, while 8 and
       // 255 pass.
       if((mConnectivityFlags > 0) && (mConnectivityFlags <= 15) || (mConnectivityFlags == 255)){
           bRes = true;
       }
       return bRes;
   }
   
    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {
        // Write order must match the reads in createFromParcel. The role is written as its
        // ordinal, so mRole must be non-null and reordering SARole changes how it decodes.
        dest.writeString(mFriendlyName);
        dest.writeString(mContainerId);        
        dest.writeList(mChannelDescriptions);
        dest.writeInt(mConnectivityFlags);
        dest.writeString(mProviderId);
        dest.writeString(mProfileId);
        dest.writeString(mAspVersion);
        dest.writeInt(mRole.ordinal());                
    }
    public static final Parcelable.Creator<SAServiceDescription> CREATOR = new Parcelable.Creator<SAServiceDescription>()
    {

        @Override
        public SAServiceDescription createFromParcel(Parcel source)
        {
            String friendlyName,containerId,providerId,profileId, aspVersion;
            int connectivityFlags;
            int roleVal;
            SARole role;
            List<SAServiceChannelDescription> channelDescriptions = new ArrayList<SAServiceChannelDescription>();
            friendlyName      = source.readString();
            containerId  = source.readString();    
            // Entries are rebuilt with SAServiceChannelDescription's class loader so that its
            // CREATOR can be found.
            source.readList(channelDescriptions, SAServiceChannelDescription.class.getClassLoader());
            connectivityFlags = source.readInt();
            providerId = source.readString();
            profileId = source.readString();
            aspVersion = source.readString();
            roleVal  = source.readInt();
            // Ordinal 0 gives PROVIDER and 1 gives CONSUMER; any other value throws
            // ArrayIndexOutOfBoundsException.
            role = SARole.values()[roleVal];
            SAServiceDescription uDescription = new SAServiceDescription(friendlyName, containerId, channelDescriptions, connectivityFlags, providerId, profileId, aspVersion, role);
            return uDescription;
        }
        @Override
        public SAServiceDescription[] newArray(int size)
        {
            return new SAServiceDescription[size];
        }
    };
    
}
