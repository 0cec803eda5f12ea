package com.samsung.android.sdk.accessory;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.accessory.api.SAAccessory;

/**
 * This class represents a peer agent of a particular accessory application's service provider.
 *
 */
public class SAPeerAgent implements Parcelable {
    private String mPeerId;

    private String mAleName;

    private String mContainerId;

    private String mProfileVersion;

    private SAAccessory mAccessory;

    private long mAccessoryId;

    /**
     * Creates an instance for SAPeerAgent with given peer identification and Accessory.
     *
     * @param peerId The peer agent identification.
     * @param accessory an accessory.
     */
    SAPeerAgent(String peerId, SAAccessory accessory) {
        mPeerId = peerId;
        mAccessory = accessory;
        mAccessoryId = accessory.getId();
    }

    /**
     * Creates an instance for SAPeerAgent with all the following information.
     *
     * @param aleName an agent library entry name.
     * @param peerId The peer agent identification.
     * @param containerId an container id.
     * @param version an service profile version.
     * @param accessory an accessory.
     */
    public SAPeerAgent(String aleName, String peerId, String containerId, String version, SAAccessory accessory) {
        mAleName = aleName;
        mProfileVersion = version;
        mAccessory = accessory;
        mPeerId = peerId;
        mContainerId = containerId;
        mAccessoryId = accessory.getId();
    }

    /**
     * Creates an instance for SAPeerAgent with peer identification, container id and accessory id.
     *
     * @param peerId The peer agent identification.
     * @param containerId an container id.
     * @param accessoryId an accessory id.
     */
    public SAPeerAgent(String peerId, String containerId, long accessoryId) {
        mPeerId = peerId;
        mContainerId = containerId;
        mProfileVersion = "";
        mAccessoryId = accessoryId;
    }

    /**
     * Gets the peer agent's accessory id.
     *
     * @return the unique peer agent accessory id.
     */
    public long getAccessoryId() {
        return mAccessoryId;
    }

    /**
     * Gets the peer agent's accessory.
     *
     * @return accessory
     */
    public SAAccessory getAccessory() {
        return mAccessory;
    }

    /**
     * Gets the largest data a single send to this peer agent may carry.
     *
     * @return the size in bytes.
     */
    public int getMaxAllowedDataSize() {
        return SASocket.MAX_ALLOWED_SIZE;
    }

    /**
     * Gets the peer agent's unique peer id
     *
     * @return the unique peer id.
     */
    public String getPeerId() {
        return mPeerId;
    }

    /**
     * Gets the peer agent's application name
     *
     * @return the application name.
     */
    public String getAppName() {
        return mAleName;
    }

    /**
     * Gets the peer agent's container id
     *
     * @return the container id.
     */
    public String getContainerId() {
        return mContainerId;
    }

    /**
     * Gets the peer agent's vendor id
     *
     * @return the vendor id.
     */
    public String getVendorId() {
        return SAAccessoryAccessor.getDefault().getVendorId(mAccessory);
    }

    /**
     * Gets the peer agent's product id
     *
     * @return the product id.
     */
    public String getProductId() {
        return mAccessory.getProductId();
    }

    /**
     * Gets the peer agent's accessory device name
     *
     * @return the accesory device name.
     */
    public String getDeviceName() {
        return mAccessory.getName();
    }

    /**
     * Gets the peer agent's service profile version
     *
     * @return the accesory profile version.
     */
    public String getProfileVersion() {
        return mProfileVersion;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object peer) {
        if (peer != null && peer instanceof SAPeerAgent) {
            SAPeerAgent peerAgent = (SAPeerAgent) peer;

            if ((peerAgent.getAccessoryId() == getAccessoryId()) && peerAgent.getPeerId().equals(getPeerId())
                    && (peerAgent.getContainerId() == null ? getContainerId() == null
                            : peerAgent.getContainerId().equals(getContainerId()))) {
                return true;
            }
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int result = (int) (mAccessoryId ^ (mAccessoryId >>> 32));
        result = 31 * result + (mPeerId == null ? 0 : mPeerId.hashCode());
        result = 31 * result + (mContainerId == null ? 0 : mContainerId.hashCode());
        return result;
    }

    /**
     * The SAPeerAgent CREATOR for Parcelable.
     */
    public static final Parcelable.Creator<SAPeerAgent> CREATOR = new Parcelable.Creator<SAPeerAgent>() {

        @Override
        public SAPeerAgent[] newArray(int size) {
            return new SAPeerAgent[size];
        }

        @Override
        public SAPeerAgent createFromParcel(Parcel source) {
            SAAccessory accessory = source.readParcelable(SAAccessory.class.getClassLoader());
            String conatinerId = source.readString();
            String alename = source.readString();
            String peerId = source.readString();
            String profileVersion = source.readString();
            long accessoryId = source.readLong();
            // An agent made with only ids has no accessory to read back, so it is made again from its ids.
            if (accessory == null)
                return new SAPeerAgent(peerId, conatinerId, accessoryId);
            return new SAPeerAgent(peerId, accessory, conatinerId, alename, profileVersion);
        }
    };

    /**
     * Creates an instance for SAPeerAgent with all the following information.
     *
     * @param peerId The peer agent identification.
     * @param accessory an accessory.
     * @param containerId an container id.
     * @param aleName an agent library entry name.
     * @param version an service profile version.
     */
    public SAPeerAgent(String peerId, SAAccessory accessory, String containerId, String aleName, String version) {
        mPeerId = peerId;
        mAccessory = accessory;
        mContainerId = containerId;
        mAleName = aleName;
        mProfileVersion = version;
        mAccessoryId = accessory.getId();
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeParcelable(mAccessory, flag);
        out.writeString(mContainerId);
        out.writeString(mAleName);
        out.writeString(mPeerId);
        out.writeString(mProfileVersion);
        out.writeLong(mAccessoryId);
    }

}
