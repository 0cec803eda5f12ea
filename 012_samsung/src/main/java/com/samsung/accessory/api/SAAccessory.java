package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.samsung.android.sdk.accessory.SAAccessoryAccessor;

import java.util.ArrayList;
import java.util.List;

/**
 * The SAAccessory class has the information and methods about the Samsung Connectivity Accessory (SCA). It provides
 * information about various SCA such as name, ID, address and so on.
 */
public class SAAccessory implements Parcelable {
    public static final String ACTION_ACCESSORY_ATTACHED = "android.accessory.device.action.ATTACHED";
    public static final String ACTION_ACCESSORY_DETACHED = "android.accessory.device.action.DETACHED";
    public static final String ACTION_CONSUMER_AVAILABLE = "android.accessory.service.consumer.AVAILABLE";

    public static final String EXTRA_DEVICE = "android.accessory.device.extra.Accessory";

    public static final String EXTRA_PRIMARY_SERVICE_KEY = "android.accessory.device.extra.PrimaryServiceKey";

    /**
     * Specifies about information of no Accessory Transport Layer is registered.
     */
    public static final int TRANSPORT_NONE = 0x00;
    
    /**
     * Specifies about information of Accessory TCP/IP(WIFI) Transport Layer is registered.
     */
    public static final int TRANSPORT_WIFI = 0x01;
    
    /**
     * Specifies about information of Accessory Bluetooth Transport Layer is registered.
     */
    public static final int TRANSPORT_BT = 0x02;
    
    /**
     * Specifies about information of Accessory BLE Transport Layer is registered.
     */
    public static final int TRANSPORT_BLE = 0x04;
    
    /**
     * Specifies about information of Accessory USB Transport Layer is registered.
     */
    public static final int TRANSPORT_USB = 0x08;
    
    /**
     * Specifies about information of all Accessory Transport Layer is registered.
     */
    public static final int TRANSPORT_ALL = 0xFF;
    /**
     * Starts as an empty list because the Parcel constructor reads services into this existing
     * list with readList.
     */
    private List<SAServiceDescription> mListServices = new ArrayList<SAServiceDescription>(); // List of services
                                                                                              // supported by this
                                                                                              // accessory
    
    public final boolean mbIsAuthenticated = true;
    private long mId;
    private SAAccessoryRole mRole;
    private int mType;
    private SAAccessoryState mState;
    private String mVendorId;
    private String mProductId;
    private String mName;

    /** Sizes of the accessory's session and application data units, and its encryption padding (V2). */
    private int mSsduSize;
    private int mApduSize;
    private int mEncryptionPadding;

    
    /**
     * The SAAccessoryState class defines the available data accessory states.
     */
    public enum SAAccessoryState {
        /** Indicates that the current accessory state is unknown **/
    	ACC_STATE_UNKNOWN,
        /** Indicates that the current accessory state is connected **/
        ACC_STATE_CONNECTED,
        /** Indicates that the current accessory state is disconnected **/
        ACC_STATE_DISCONNECTED,
        /** Indicates that the current accessory state is data plane up **/
        ACC_STATE_INITIALIZED,
        /** Indicates that the current accessory state is data plane level disconnection (when data plane connection cannot be re-established) **/
        ACC_STATE_DEINITIALIZED,
        /** Indicates that the current accessory state is invalid **/
        ACC_STATE_INVALID;
    }

    
    /**
     * The SAAccessoryRole class defines the available data accessory roles.
     */
    public enum SAAccessoryRole {
    	/** Indicates that the role of this accessory is not known **/
    	ACC_UNKNOWN,
        /** Indicates that the role of this accessory is server. That is, the local end point device is working as server and the other end point device is working as client **/
    	ACC_SERVER,
        /** Indicates that the role of this accessory is client. That is, the local end point device is working as client  and the other end point device is working as server **/
    	ACC_CLIENT;
    }

    
    private SAAdapter mAdapter;

    /**
     * Gets the name of the remote peer accessory.
     * 
     * @return The string type value of the name
     */
    public String getName() {
        return mName;
    }

    /*
     * Sets the name of the remote accessory
     */
    void setName(String uName) {
        mName = uName;
    }

    /**
     * Gets the address of the remote peer accessory.
     * 
     * @return The string type value of the address
     */
    public String getAddress() {
        return mAddress;
    }

    /*
     * Gets all the services.
     */
    List<SAServiceDescription> getService() {
        return mListServices;
    }

    
    /**
     * Gets the type of the transport that is used to connect with this remote peer accessory. Type of the transport value can be one of these values:
     * 0x00, 0x01(TRANSPORT_WIFI), 0x02(TRANSPORT_BT), 0x04(TRANSPORT_BLE), 0x08(TRANSPORT_USB), and 0xFF(TRANSPORT_ALL). Each value specifies information of some defined or all Accessory Transport Layers.
     * 
     * @return The integer type value of type of the transport
     */
    public int getTransportType() {
        // Returned exactly as stored. It is not checked against the TRANSPORT_ bit flags, so
        // combined values such as 0x03 (WIFI and BT) can appear.
        return mType;
    }

    public long getId() {
        return mId;
    }

    public SAAccessoryRole getRole() {
        return mRole;
    }

    public SAAccessoryState getState() {
        return mState;
    }

    private String mAddress;

    /**
     * Creates the instance of the SAAccessory class and initialises the object with all the values.
     * 
     * @param uId
     *            The ID on the remote peer accessory.
     * @param uName
     *            The name of the remote peer accessory.
     * @param uAddress
     *            The address of the remote peer accessory.
     * @param uListServices
     *            The service description list of the remote peer accessory.
     * @param uRole
     *            The role of the remote peer accessory.
     * @param uType
     *            The type of transport that is used to connect to the remote peer accessory.
     * @param uState
     *            The state of the remote peer accessory.
     */
    SAAccessory(long uId, String uName, String uAddress, List<SAServiceDescription> uListServices,
            SAAccessoryRole uRole, int uType, SAAccessoryState uState, String vendorId, String productId) {
        this.mId = uId;
        this.mName = uName;
        this.mAddress = uAddress;
        // A null list becomes an empty one, so writeToParcel and toString can call methods on it.
        // A non-null list is stored by reference, not copied.
        this.mListServices = (uListServices == null) ? new ArrayList<SAServiceDescription>() : uListServices;
        this.mRole = uRole;
        this.mType = uType;
        this.mState = uState;
        this.mVendorId = vendorId;
        this.mProductId = productId;
    }

    SAAccessory(SAAccessory uAccessory) {
        // Goes through the constructor without a role, so the copy always gets ACC_UNKNOWN
        // whatever the source's role is. It also shares the source's service list.
        this(uAccessory.getId(), uAccessory.getName(), uAccessory.getAddress(), uAccessory.getService(), uAccessory
                .getTransportType(), uAccessory.getState(), uAccessory.getVendorId(), uAccessory.getProductId());
    }

    SAAccessory(long uId, String uName, String uAddress, List<SAServiceDescription> uListServices, int uType,
            SAAccessoryState uState, String vendorId, String productId) {

        this(uId, uName, uAddress, uListServices, SAAccessoryRole.ACC_UNKNOWN, uType, uState, vendorId, productId);
    }

    /**
     * Constructs the SAAccessory object with the Parcel in object parameter.
     * 
     * @param in
     *            the parcel object containing all of the SAAccesssory object's information
     */
    public SAAccessory(Parcel in) {
        // read all parameters from the parcel object and feed them to the new
        // SAAccessory object
        mId = in.readLong();
        mName = in.readString();
        mAddress = in.readString();
        // The read order here must match the write order in writeToParcel exactly. Any field added
        // to one must be added to the other at the same position.
        in.readList(mListServices, SAServiceDescription.class.getClassLoader());
        int uOrd = in.readInt();
        // An ordinal above ACC_CLIENT falls back to ACC_UNKNOWN. For example, 3 gives ACC_UNKNOWN
        // and 2 gives ACC_CLIENT.
        if (uOrd > SAAccessoryRole.ACC_CLIENT.ordinal()) {
            mRole = SAAccessoryRole.ACC_UNKNOWN;
        } else {
            mRole = SAAccessoryRole.values()[uOrd];
        }
        mType = in.readInt();
        uOrd = in.readInt();
        // An ordinal above ACC_STATE_INVALID (5) falls back to ACC_STATE_UNKNOWN rather than
        // indexing past values().
        if (uOrd > SAAccessoryState.ACC_STATE_INVALID.ordinal()) {
            mState = SAAccessoryState.ACC_STATE_UNKNOWN;
        } else {
            mState = SAAccessoryState.values()[uOrd];
        }
        mVendorId = in.readString();
        mProductId = in.readString();
    }

    static {
        // Provide implementation for SAAccessoryAccessor abstract class which
        // contains few methods to speak to Systemservice
        SAAccessoryAccessor.DEFAULT = new SAAccessoryAccessorImpl();
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        // Roles and states are sent as enum ordinals, so reordering either enum changes how
        // existing parcels decode. mRole and mState must be non-null here because ordinal() is
        // called on them.
        out.writeLong(mId);
        out.writeString(mName);
        out.writeString(mAddress);
        out.writeList(mListServices);
        out.writeInt(mRole.ordinal());
        out.writeInt(mType);
        out.writeInt(mState.ordinal());
        out.writeString(mVendorId);
        out.writeString(mProductId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "ID " + mId + "Name " + mName + "Address " + mAddress + "List" + mListServices.toString() + "Role " + mRole + "Type "
                + mType + "State " + mState + " Vendor :" + mVendorId + " Product :" + mProductId;
    }

    /**
     * A Parcelable Creator object. This helps the caller to create a new SAAccessory object from the Parcel object.
     */
    public static final Parcelable.Creator<SAAccessory> CREATOR = new Parcelable.Creator<SAAccessory>() {
        @Override
        /**
         * Called when the caller wants to create a new SAAccessory object from the Parcel object.
         * 
         * @param in
         *            - the Parcel object
         */
        public SAAccessory createFromParcel(Parcel in) {
            return (new SAAccessory(in));
        }

        public SAAccessory[] newArray(int size) {
            return new SAAccessory[size];
        };
    };

    int getSsduSize() {
        return mSsduSize;
    }

    void setSsduSize(int size) {
        mSsduSize = size;
    }

    int getApduSize() {
        return mApduSize;
    }

    void setApduSize(int size) {
        mApduSize = size;
    }

    int getEncryptionPaddingLength() {
        return mEncryptionPadding;
    }

    void setEncryptionPadding(int length) {
        mEncryptionPadding = length;
    }

    public String getVendorId() {
        return mVendorId;
    }

    void setVendorId(String vendorId) {
        this.mVendorId = vendorId;
    }

    public String getProductId() {
        return mProductId;
    }

    void setProductId(String productId) {
        this.mProductId = productId;
    }

    /**
     * Returns the local service list when it is present. Otherwise it asks the framework service
     * using this client's ID and the accessory ID. On RemoteException it logs the error and
     * returns null.
     */
    List<SAServiceDescription> getServicesSupported() {
        List<SAServiceDescription> ret = mListServices;
        if (ret == null) {
            try {
                ret = mAdapter.getConnectionProxy().getService()
                        .getServicesSupported(mAdapter.getConnectionProxy().getClientId(), mId);
            } catch (RemoteException e) {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }
}
