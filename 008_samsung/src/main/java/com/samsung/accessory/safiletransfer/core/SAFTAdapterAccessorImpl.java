/*
 * Implements the SDK's SAFTAdapterAccessor by forwarding each protected method unchanged to the
 * matching SAFTAdapter call and returning its result as is. Code that holds only the accessor can
 * reach the adapter without calling SAFTAdapter directly.
 */
package com.samsung.accessory.safiletransfer.core;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.samsung.android.sdk.accessory.SAFTAdapterAccessor;
import com.samsung.android.sdk.accessory.SAPeerAgent;

class SAFTAdapterAccessorImpl extends SAFTAdapterAccessor {

    @Override
    protected SAFTAdapter getDefaultAdapter(Context context) {
        return SAFTAdapter.getDefaultAdapter(context);
    }

    @Override
    protected void cancelFile(SAFTAdapter ftAdapter, int transctionId) {
        ftAdapter.cancelFile(transctionId);
    }

    @Override
    protected Bundle sendFile(SAFTAdapter ftAdapter, String filename, SAPeerAgent agent) {
        // Returns null under the same conditions as SAFTAdapter.sendFile: no proxy, a JSON failure
        // or a remote failure.
        return ftAdapter.sendFile(filename, agent);
    }

    @Override
    protected void receiveFile(SAFTAdapter ftAdapter, int transactionId, String path, boolean accept) {
        ftAdapter.receiveFile(transactionId, path, accept);
    }

    @Override
    protected boolean registerCallbackFacilitator(SAFTAdapter ftAdapter, int transactionID, ResultReceiver callback) {
        return ftAdapter.registerCallbackFacilitator(transactionID, callback);
    }
}
