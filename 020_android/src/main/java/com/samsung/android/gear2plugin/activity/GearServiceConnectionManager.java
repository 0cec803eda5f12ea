/*
 * Points the generic binding in ServiceConnectionManager at the store's update-check service:
 * getServiceIntent names that service by action and package, and asInterface wraps the binder that
 * the connection hands back as an IUpdateCheck.
 */
package com.samsung.android.gear2plugin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheck;

/**
 * The connection to the app store's update service, through which the main screen asks how many
 * watch apps have updates and opens the store's update list.
 */
public class GearServiceConnectionManager extends ServiceConnectionManager<IUpdateCheck> {
    static final String STORE_PACKAGE = "com.sec.android.app.samsungapps";
    static final String UPDATE_CHECK_ACTION = "com.sec.android.app.samsungapps.updateCheck";

    public GearServiceConnectionManager(Context context) {
        super(context);
    }

    @Override
    protected Intent getServiceIntent() {
        // Setting the package makes the intent explicit, which newer Android releases require of
        // bindService.
        return new Intent(UPDATE_CHECK_ACTION).setPackage(STORE_PACKAGE);
    }

    @Override
    protected IUpdateCheck asInterface(IBinder service) {
        return IUpdateCheck.Stub.asInterface(service);
    }
}
