package com.samsung.accessory.api;

import com.samsung.android.sdk.accessory.SAAccessoryAccessor;

import java.util.List;

/**
 * SAAccessory's static initializer installs an instance as SAAccessoryAccessor.DEFAULT. This lets
 * that package reach SAAccessory's package-private getters.
 */
public class SAAccessoryAccessorImpl extends SAAccessoryAccessor {

    @Override
    protected List<SAServiceDescription> getServicesSupported(SAAccessory uAccessory) {
        return uAccessory.getServicesSupported();
    }

    @Override
    protected String getVendorId(SAAccessory uAccessory) {
        return uAccessory.getVendorId();
    }
}
