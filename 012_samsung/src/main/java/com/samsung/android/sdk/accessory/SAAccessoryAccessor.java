/*
 * Gives this SDK package one shared object for reading an SAAccessory's services, identifiers,
 * name, address and transport type. SAAccessory installs the object in DEFAULT, and getDefault
 * forces that class to initialize while DEFAULT is still unset.
 */
package com.samsung.android.sdk.accessory;

import com.samsung.accessory.api.SAAccessory;
import com.samsung.accessory.api.SAServiceDescription;

import java.util.List;

/**
 * An accessor for the SAAccessory class. SAAccessory's static initializer sets DEFAULT.
 *
 * @hide
 */
public abstract class SAAccessoryAccessor {

    public static SAAccessoryAccessor DEFAULT;

    /**
     * Returns at once when DEFAULT is set; otherwise Class.forName with initialize true runs
     * SAAccessory's static initializer, which sets it, so later calls take the first branch.
     */
    public static SAAccessoryAccessor getDefault() {
        if (SAAccessoryAccessor.DEFAULT != null) {
            return SAAccessoryAccessor.DEFAULT;
        }
        Class<?> c = SAAccessory.class;
        try {
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (ClassNotFoundException e) {
            // With assertions disabled, both checks are skipped and whatever DEFAULT then holds is
            // returned.
            assert false : e;
        }
        assert SAAccessoryAccessor.DEFAULT != null : "The DEFAULT field must be initialized";
        return SAAccessoryAccessor.DEFAULT;
    }

    protected abstract List<SAServiceDescription> getServicesSupported(SAAccessory accessory);

    protected abstract String getVendorId(SAAccessory accessory);

    protected abstract String getAddress(SAAccessory accessory);

    protected abstract long getAccessoryId(SAAccessory accessory);

    protected abstract String getAccessoryName(SAAccessory accessory);

    protected abstract String getProductId(SAAccessory accessory);

    /**
     * The accessory's transport as one of SAPeerAccessory's TRANSPORT_ values (1 Wi-Fi, 2 BT,
     * 3 BLE, 4 USB).
     */
    protected abstract int getTransportType(SAAccessory accessory);
}
