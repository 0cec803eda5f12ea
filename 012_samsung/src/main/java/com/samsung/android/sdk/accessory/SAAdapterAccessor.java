/*
 * Abstract bridge through which other classes reach SAAdapter operations. Callers get the shared
 * instance from getDefault and pass it an SAAdapter, as SAManagerAgent does for getDefaultAdapter,
 * getAttachedDeviceList and getPackageName. Once DEFAULT is set, getDefault returns it directly.
 * Otherwise getDefault forces the SAAdapter class to load and initialize, and the assertion after
 * that shows the initialization is expected to assign DEFAULT.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.os.ResultReceiver;

import com.samsung.accessory.api.SAAccessory;
import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.api.SAServiceDescription;

import java.util.List;

public abstract class SAAdapterAccessor {
    /**
     * This field is public and mutable, so whichever code assigns it last decides what getDefault
     * returns.
     */
    public static SAAdapterAccessor DEFAULT;

    public static SAAdapterAccessor getDefault() {
        if (DEFAULT != null) {
            return DEFAULT;
        }
        Class<SAAdapter> c = SAAdapter.class;
        try {
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (ClassNotFoundException ex) {
            assert false : ex;
        }
        // Assertions run only when enabled. With them off, a DEFAULT that is still null after
        // class initialization is returned as null.
        assert DEFAULT != null : "The DEFAULT field must be initialized";
        return DEFAULT;
    }

    protected abstract SAAdapter getDefaultAdapter(Context context) throws SAException;

    protected abstract String makeServiceConnectionAtomic(SAAdapter adapter, SAAccessory accessory,
            String uuid, String packageName, List<String> channelNumberList, List<ResultReceiver> channelResultReceiverList,
            ResultReceiver connectionEventReceiver);

    protected abstract String serviceConnectionAcceptAtomic(SAAdapter adapter,
            SAPeerAgent peerAgent, String connectionID, String packageName, boolean accept,
            List<String> channelNumberList, List<ResultReceiver> channelResultReceiverList, ResultReceiver connectionEventReceiver);

    protected abstract void cleanUponAppCrash(SAAdapter adapter);

    protected abstract String register(SAAdapter adapter, SAServiceDescription serviceDescription);

    protected abstract String getPackageName(SAAdapter adapter, String peerId);

    protected abstract SAAdapter.PeerAgentList getListOfPeerAgents(SAAdapter adapter,
            SAServiceDescription serviceDescription, long accessoryId);

    protected abstract int getLastErrorCode(SAAdapter adapter);

    protected abstract List<SAAccessory> getAttachedDeviceList(SAAdapter adapter, int transportId);

    protected abstract List<SAServiceDescription> getServicesRegistered(SAAdapter adapter, int transportId);
}
