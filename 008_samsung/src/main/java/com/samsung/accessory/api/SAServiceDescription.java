package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.sdk.accessory.SAServiceDescriptionAccessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SD to be passed by creator of a SA service during a service registration
 */
public class SAServiceDescription implements Parcelable {

	static {
		// Installs the accessor implementation when this class is loaded, so it is set before any
		// description is created or unparceled.
		SAServiceDescriptionAccessor.DEFAULT = new SAServiceDescriptionAccessorImpl();
	}
	/**
	 * Describes a role of the Accessory application (Service Provider or Service Consumer) 
	 */
	public enum SARole {
		/** Service provider application */
		PROVIDER, 
		
		/** Service consumer application */
		CONSUMER, 
	};
	
    private String mFriendlyName;
	private String mContainerId;
	private String mProfileId;
	private int mConnectivityFlags;
	private SARole mRole;
	private String mAspVersion;
	private String mProviderId;
	private int mServiceLimit;
	private int mServiceTimeout;

	private List<SAServiceChannelDescription> mChannelDescriptions = new ArrayList<SAServiceChannelDescription>();
    

    public static final Creator<SAServiceDescription> CREATOR = new Creator<SAServiceDescription>() {
        @Override
        public SAServiceDescription createFromParcel(Parcel in) {
        	List<SAServiceChannelDescription> listOfCDs = new ArrayList<SAServiceChannelDescription>();
        	String name = in.readString();
        	String id = in.readString();
        	
			in.readList(listOfCDs, SAServiceChannelDescription.class.getClassLoader());
        	int transportFlags = in.readInt();
        	String providerId = in.readString();
        	String profileId = in.readString();
        	String version = in.readString();
        	
        	int indx = in.readInt();
        	// The role travels as its enum ordinal, so reordering SARole changes the meaning of
        	// parceled data. An index outside the enum throws ArrayIndexOutOfBoundsException.
        	SARole r = SARole.values()[indx];
            SAServiceDescription sd = new SAServiceDescription(name, id, listOfCDs, transportFlags, providerId, profileId, version, r);

            return sd;
        }

        @Override
        public SAServiceDescription[] newArray(int size) {
            return new SAServiceDescription[size];
        }
    };
    
	/**
	 * Creates a description with an empty container id and provider id.
	 * 
	 * @param name Name of the SA service
	 */
	SAServiceDescription(String name, String profVersion,
			List<SAServiceChannelDescription> cds, SARole r,
			int connTransportFlags,  String clientProfileID) {
		// Container id and provider id start as empty strings, never null.
		this.mRole = r;
		this.mConnectivityFlags = connTransportFlags;
		this.mFriendlyName = name;
		this.mContainerId = "";
		mChannelDescriptions = cds;
		this.mAspVersion = profVersion;
		this.mProfileId = clientProfileID;
		this.mProviderId = "";
	}
	

	SAServiceDescription(String name, String containerId,
			List<SAServiceChannelDescription> cds, int connTransportFlags, String providerId, String profileId, String aspVersion, SARole role) {
		mConnectivityFlags = connTransportFlags;
		mFriendlyName = name;
		mContainerId = containerId;
		mChannelDescriptions = cds;
		mProviderId = providerId;
		mProfileId = profileId;
		mAspVersion = aspVersion;
		mRole = role;
	}

	/**
	 * @return how many connections the service takes at once (V2)
	 */
	int getServiceLimit() {
		return mServiceLimit;
	}

	void setServiceLimit(int limit) {
		mServiceLimit = limit;
	}

	/**
	 * @return how long the service keeps an idle connection (V2)
	 */
	int getServiceTimeout() {
		return mServiceTimeout;
	}

	void setServiceTimeout(int timeout) {
		mServiceTimeout = timeout;
	}

	/**
	 * @return Name of the remote service
	 */
	String getFriendlyName() {
		return mFriendlyName;
	}
	
	/**
	 * @return container id
	 */
	String getContainerId() {
		return mContainerId;
	}
	
	/**
	 * @param cntid container id
	 */
	void setContainerId(String cntid) {
		this.mContainerId = cntid;
	}

	/**
	 * @return client profile id determining identity class of the client
	 */
	String getServiceProfileId() {
		return mProfileId;
	}
	
	/**
	 * @return transport id
	 */
	int getTransportId() {
		return mConnectivityFlags;
	}
	
	/**
	 * @return provider id
	 */
	String getProviderId() {
		return mProviderId;
	}
	
	/**
	 * @return asp version
	 */
	public String getAspVersion() {
		return mAspVersion;
	}
	
	/**
	 * @return application role
	 */
	SARole getRole() {
		return this.mRole;
	}
	
	/**
	 * @return list of channel descriptions 
	 */
	List<SAServiceChannelDescription> getChannelsSupported() {
		// Creates the list on first use, so callers always get a non-null list even when a
		// constructor was given null.
		if (mChannelDescriptions == null) {
			mChannelDescriptions = new ArrayList<SAServiceChannelDescription>();
		}
		return mChannelDescriptions;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Validates integrity of content
	 * 
	 * @return client has filled SD with correct data
	 */
	boolean validate() {
		// Requires a non-empty name and profile id, valid channels, a numeric version and accepted
		// flags. The provider id is not checked here. A null name or profile id throws
		// NullPointerException.
		return mFriendlyName.length() == 0 ? false
				: (true
					&& (mProfileId.length() == 0 ? false : true)
					&& validateChannels()
					&& validateVersion()
					&& validateConnectivityFlags()
					) ? true : false;
	}
	
	private boolean validateChannels() {
		boolean result = false;
		
		// A null list fails, but an empty list passes.
		if (mChannelDescriptions != null) {
			for (SAServiceChannelDescription channelDesc : mChannelDescriptions) {
				if (channelDesc.validate() == false) {
					return result;
				}
			}
			result = true;
		}
		
		return result;
	}
	
	private boolean validateVersion() {
    	boolean result = false;
    	
    	try { 
    		// For example, "1.0" or "2" pass and "v1" fails.
    		Float.parseFloat(mAspVersion); 
    		result = true;
    	} catch(NumberFormatException nfe) {
    	  // version is not numeric
    	}
		
		return result;
	}
	
	private boolean validateProviderId() {
    	boolean result = false;
    	
    	try { 
    		Long.parseLong(mProviderId); 
    		result = true;
    	} catch(NumberFormatException nfe) {
    	  // provider id is not numeric
    	}
		
		return result;
	}
	
	private boolean validateConnectivityFlags() {
		// Accepts 1 to 15 or exactly 255. For example, 0, 16 and 254 are rejected.
		return ((mConnectivityFlags > 0 && mConnectivityFlags <= 15)
				|| mConnectivityFlags == 255) ? true : false;
	}
	
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(mFriendlyName);
		parcel.writeString(mContainerId);
		parcel.writeList(mChannelDescriptions);
		parcel.writeInt(mConnectivityFlags);
		parcel.writeString(mProviderId);
		parcel.writeString(mProfileId);
		parcel.writeString(mAspVersion);
		// A null role throws NullPointerException here.
		parcel.writeInt(mRole.ordinal());
	}
	
}
