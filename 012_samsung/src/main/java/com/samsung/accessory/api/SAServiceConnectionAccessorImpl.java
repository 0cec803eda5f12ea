/*
 * Installed as SAServiceConnectionAccessor.DEFAULT by SAServiceConnection's static block. It
 * forwards each call to the SAServiceConnection member of the same name, or to its constructor, so
 * code in the other package can use them without their being public.
 */
package com.samsung.accessory.api;

import android.os.ResultReceiver;

import com.samsung.android.sdk.accessory.SAServiceConnectionAccessor;

import java.util.List;

public class SAServiceConnectionAccessorImpl extends
        SAServiceConnectionAccessor {

    @Override
    protected void close(SAServiceConnection uConnection) {
        uConnection.close();
    }

    @Override
    protected boolean registerEventListener(SAServiceConnection uConnection,
            SAServiceConnection.DisconnectCallback uListener) {
        return uConnection.registerEventListener(uListener);
    }

    @Override
    protected SAServiceChannel retrieveChannel(SAServiceConnection uConnection,
            SAServiceChannelDescription uDescription) {
        return uConnection.retrieveChannel(uDescription);
    }

    @Override
    protected SAServiceConnection makeServiceConnection(SAAdapter adapter,
            List<SAServiceChannel> uChannelsList, SAServiceConnection.DisconnectCallback uListener) {
        // Creates the channel-list variant, whose connection id must then be supplied through
        // setConnectionIdentifier.
        return new SAServiceConnection(adapter,uChannelsList,uListener);
    }

    @Override
    protected ResultReceiver getConnectionEventListener(
            SAServiceConnection uConnection) {
        return uConnection.getConnectionEventListener();
    }

    @Override
    protected boolean setConnectionIdentifier(SAServiceConnection uConnection,
            String ConnId) {
        // Returns true for any id, as the delegate always does.
        return uConnection.setConnectionIdentifier(ConnId);
    }

}
