package com.sec.android.service.connectionmanager;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sec.android.api.iface.CVMessage;
import com.sec.android.api.iface.IConnectionManager;
import com.sec.android.api.iface.message.CMKey;

import java.util.ArrayList;

/**
 * STAND-IN for the platform's Connection Manager service (Bluetooth links to the watch), which this
 * machine lacks. It knows the devices a test gives it, answers the list requests, answers every
 * asynchronous command with success, and lets a test send events to the subscribers.
 */
public class ConnectionManagerStandIn extends IConnectionManager.Stub {
    private final ArrayList<Bundle> mBonded = new ArrayList<Bundle>();
    private final ArrayList<Bundle> mConnected = new ArrayList<Bundle>();
    private final ArrayList<Messenger> mSubscribers = new ArrayList<Messenger>();

    public void addDevice(String address, String name, boolean connected) {
        Bundle device = new Bundle();
        device.putString(CMKey.BUNDLE_STRING_ADDRESS, address);
        device.putString(CMKey.BUNDLE_STRING_NAME, name);
        mBonded.add(device);
        if (connected) {
            mConnected.add(device);
        }
    }

    /** Sends an event (ids as ScmControllerImpl reads them, e.g. 531 link state) to each subscriber. */
    public void sendEvent(int eventId, Bundle data) throws RemoteException {
        for (Messenger subscriber : mSubscribers) {
            subscriber.send(Message.obtain(null, 0, new CVMessage(4, eventId, data)));
        }
    }

    @Override
    public boolean requestAsync(String callerID, CVMessage message) throws RemoteException {
        CVMessage response = new CVMessage();
        response.setCmdID(message.getCmdID());
        response.setMsgID(message.getMsgID());
        response.getBundle().putAll(message.getBundle());
        response.getBundle().putString(CMKey.BUNDLE_CMKEY_STRING_ERRORTYPE, "SUCCESS");
        message.getMessenger().send(Message.obtain(null, 0, response));
        return true;
    }

    @Override
    public CVMessage requestSync(String callerID, CVMessage message) {
        CVMessage response = new CVMessage();
        if (message.getCmdID() == 275) {
            response.getBundle().putParcelableArrayList(CMKey.BUNDLE_CMKEY_BUNDLELIST_WEARABLEDEVICELIST, mBonded);
        } else if (message.getCmdID() == 277) {
            response.getBundle().putParcelableArrayList(CMKey.BUNDLE_CMKEY_BUNDLELIST_WEARABLEDEVICELIST, mConnected);
        }
        return response;
    }

    @Override
    public boolean subscribeEvent(String callerID, CVMessage message) {
        mSubscribers.add(message.getMessenger());
        return true;
    }

    @Override
    public void unsubscribeEvent(String callerID, CVMessage message) {
        mSubscribers.remove(message.getMessenger());
    }
}
