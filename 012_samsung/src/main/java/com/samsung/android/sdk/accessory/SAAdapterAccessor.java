package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.os.ResultReceiver;

import com.samsung.accessory.api.SAAccessory;
import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.api.SAServiceDescription;

import java.util.List;

/**
 * Gives this package access to adapter operations through an implementation stored in DEFAULT.
 */
public abstract class SAAdapterAccessor {
    public static SAAdapterAccessor DEFAULT;

    public static SAAdapterAccessor getDefault() {
        // Once DEFAULT is set it is returned directly, with no class loading.
        if (DEFAULT != null) {
            return DEFAULT;
        }
        // Forcing SAAdapter to initialize runs its static initializers, which are expected to
        // assign DEFAULT. The asserts check this only when assertions are enabled; otherwise null
        // can be returned.
        Class<SAAdapter> c = SAAdapter.class;
        try {
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (ClassNotFoundException ex) {
            assert false : ex;
        }
        assert DEFAULT != null : "The DEFAULT field must be initialized";
        return DEFAULT;
    }

    protected abstract SAAdapter getDefaultAdapter(Context context) throws SAException;

    protected abstract String makeServiceConnectionAtomic(SAAdapter saAdapter, SAAccessory sAAccessory,
            String uuid, String packageName, List<String> arrayList, List<ResultReceiver> arrayList2,
            ResultReceiver resultReceiver);

    protected abstract String serviceConnectionAcceptAtomic(SAAdapter saAdapter,
            SAPeerAgent sAPeerAgent, String connectionID, String packageName, boolean flag,
            List<String> arrayList, List<ResultReceiver> arrayList2, ResultReceiver resultReceiver);

    protected abstract void cleanUponAppCrash(SAAdapter saAdapter);

    protected abstract String register(SAAdapter saAdapter, SAServiceDescription sAServiceDescription);

    protected abstract String getPackageName(SAAdapter saAdapter, String str);

    protected abstract SAAdapter.PeerAgentList getListOfPeerAgents(SAAdapter saAdapter,
            SAServiceDescription sAServiceDescription, long j);

    protected abstract int getLastErrorCode(SAAdapter saAdapter);

    protected abstract List<SAAccessory> getAttachedDeviceList(SAAdapter saAdapter, int i);

    protected abstract List<SAServiceDescription> getServicesRegistered(SAAdapter saAdapter, int i);
}
