package com.samsung.android.sdk.accessory;

import com.samsung.accessory.api.SAAccessory;

/**
 * Represents a peer accessory device.
 */
public class SAPeerAccessory {

    /**
     * Indicates that the connection has been established over Wi-Fi.
     *
     */
    public static final int TRANSPORT_WIFI = 1;
    /**
     * Indicates that the connection has been established over Bluetooth.
     *
     */
    public static final int TRANSPORT_BT = 2;
    /**
     * Indicates that the connection has been established over BLE.
     *
     */
    public static final int TRANSPORT_BLE = 3;
    /**
     * Indicates that the connection has been established over USB.
     *
     */
    public static final int TRANSPORT_USB = 4;

    /**
     * Every getter below reads through this handle, and none of them checks it for null.
     */
    private SAAccessory mAccessory;

    /**
     * Package-private, so instances are only created inside this package around an existing
     * SAAccessory.
     */
    SAPeerAccessory(SAAccessory accessory) {
        mAccessory = accessory;
    }

    /**
     * Gets the address of this peer accessory device.
     *
     * @return  The address of this peer accessory device.
     */
    public String getAddress() {
        // Each property is looked up through the shared accessor on every call; nothing is cached
        // here.
        return SAAccessoryAccessor.getDefault().getAddress(mAccessory);
    }

    /**
     * Gets the unique ID of this peer accessory device.
     *
     * @return  The unique ID of this peer accessory device.
     */
    public long getId() {
        return SAAccessoryAccessor.getDefault().getAccessoryId(mAccessory);
    }

    /**
     * Gets the name of this peer accessory device.
     *
     * @return  The name of this peer accessory device.
     */
    public String getName() {
        return SAAccessoryAccessor.getDefault().getAccessoryName(mAccessory);
    }

    /**
     * Gets the product ID of this peer accessory device.
     *
     * @return  The product ID of this peer accessory device.
     */
    public String getProductId() {
        return SAAccessoryAccessor.getDefault().getProductId(mAccessory);
    }

    /**
     * Gets the transport type used for this peer accessory device.
     *
     * @return  {@link #TRANSPORT_BLE TRANSPORT_BLE}, if Bluetooth Low Energy is used.<br>
     *          {@link #TRANSPORT_BT TRANSPORT_BT}, if Bluetooth is used.<br>
     *          {@link #TRANSPORT_USB TRANSPORT_USB}, if USB is used.<br>
     *          {@link #TRANSPORT_WIFI TRANSPORT_WIFI}, if Wi-Fi is used.
     */
    public int getTransportType() {
        // The result is expected to be one of the TRANSPORT_ constants, 1 to 4.
        return SAAccessoryAccessor.getDefault().getTransportType(mAccessory);
    }

    /**
     * Gets the vendor ID of this peer accessory device.
     *
     * @return  The vendor ID of this peer accessory device.
     */
    public String getVendorId() {
        return SAAccessoryAccessor.getDefault().getVendorId(mAccessory);
    }

    /**
     * Gets the local {@link SAAccessory} reference. 
     *
     * @return  The local {@link SAAccessory} reference.
     */
    SAAccessory getLocalAccessory() {
        // Package-private; returns the wrapped object itself, not a copy.
        return mAccessory;
    }
}
