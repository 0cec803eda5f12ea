/*
 * Gives SDK code access to SAFTAdapter operations through a static DEFAULT instance. getDefault
 * loads SAFTAdapter with Class.forName and initialize set to true, which runs its static
 * initialisation, and the assert that follows expects DEFAULT to be set by then. The abstract
 * methods are the adapter operations an implementation must provide.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.samsung.accessory.safiletransfer.core.SAFTAdapter;

public abstract class SAFTAdapterAccessor {

    public static SAFTAdapterAccessor DEFAULT;

    public static SAFTAdapterAccessor getDefault() {
        if(DEFAULT != null) {
            return DEFAULT;
        }

        Class<SAFTAdapter> adapterClass = SAFTAdapter.class;

        try {
            Class.forName(adapterClass.getName(), true, adapterClass.getClassLoader());
        } catch (ClassNotFoundException ex) {
            // With assertions disabled, a load failure falls through and getDefault can return
            // null.
            assert false : ex; // shouldn't happen
        }

        assert DEFAULT != null : "The DEFAULT field must be initialized";
        return DEFAULT;
    }

    protected abstract SAFTAdapter getDefaultAdapter(Context context);

    protected abstract Bundle sendFile(SAFTAdapter mFTAdapter, String mSrcFilePath, SAPeerAgent mPeerAgent);

    protected abstract void receiveFile(SAFTAdapter mFTAdapter, int mTransactionID, String mDestFilePath, boolean autoOverwrite);

    protected abstract boolean registerCallbackFacilitator(SAFTAdapter mFTAdapter, int mTransactionID, ResultReceiver mCallbackFacilitator);

    protected abstract void cancelFile(SAFTAdapter mFTAdapter, int mTransactionID);
}
