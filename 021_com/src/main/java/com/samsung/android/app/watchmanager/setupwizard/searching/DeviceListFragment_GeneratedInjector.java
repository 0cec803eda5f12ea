/*
 * Lets a dependency component inject fields into a DeviceListFragment.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching;

public interface DeviceListFragment_GeneratedInjector {
    void injectDeviceListFragment(DeviceListFragment deviceListFragment);
}
