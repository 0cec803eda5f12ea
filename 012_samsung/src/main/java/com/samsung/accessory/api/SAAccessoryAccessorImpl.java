/*
 * Implements SAAccessoryAccessor by forwarding each call to the matching SAAccessory getter;
 * SAAccessory's static initializer installs an instance as SAAccessoryAccessor.DEFAULT, which lets
 * code outside this package reach package-private members such as getServicesSupported.
 */
package com.samsung.accessory.api;

import com.samsung.android.sdk.accessory.SAAccessoryAccessor;

import java.util.List;

public class SAAccessoryAccessorImpl extends SAAccessoryAccessor {

    @Override
    protected List<SAServiceDescription> getServicesSupported(SAAccessory uAccessory) {
        // Returns the stored service list; SAAccessory asks the remote service only when that list
        // is null.
        return uAccessory.getServicesSupported();
    }

    @Override
    protected String getVendorId(SAAccessory uAccessory) {
        return uAccessory.getVendorId();
    }

    @Override
    protected String getAddress(SAAccessory uAccessory) {
        return uAccessory.getAddress();
    }

    @Override
    protected long getAccessoryId(SAAccessory uAccessory) {
        return uAccessory.getId();
    }

    @Override
    protected String getAccessoryName(SAAccessory uAccessory) {
        return uAccessory.getName();
    }

    @Override
    protected String getProductId(SAAccessory uAccessory) {
        return uAccessory.getProductId();
    }

    /**
     * Maps the transport bit (WIFI 1, BT 2, BLE 4, USB 8) to the peer accessory's numbering 1 to 4.
     */
    @Override
    protected int getTransportType(SAAccessory uAccessory) {
        switch (uAccessory.getTransportType()) {
            case SAAccessory.TRANSPORT_WIFI:
                return 1;
            case SAAccessory.TRANSPORT_BT:
                return 2;
            case SAAccessory.TRANSPORT_BLE:
                return 3;
            case SAAccessory.TRANSPORT_USB:
                return 4;
            // A mask that is not a single transport bit yields 0, e.g. TRANSPORT_NONE,
            // TRANSPORT_ALL (0xFF) or BT plus WIFI (0x03), while TRANSPORT_BLE (0x04) yields 3.
            default:
                return 0;
        }
    }
}
