/*
 * Gives package code one abstract entry point to operations on SAServiceConnection that are not
 * public. These cover closing it, getting its connection event ResultReceiver, finding a channel
 * that matches a channel description, registering a disconnect callback, setting its connection
 * identifier, and building one from an adapter and a list of channels. getDefault returns DEFAULT
 * if it is set. Otherwise it initializes SAServiceConnection, expecting that step to assign the
 * field.
 */
package com.samsung.android.sdk.accessory;

import android.os.ResultReceiver;

import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.api.SAServiceChannel;
import com.samsung.accessory.api.SAServiceChannelDescription;
import com.samsung.accessory.api.SAServiceConnection;

import java.util.List;

/**
 * An accessor for the SAServiceConnection class.
 *
 * @hide
 */
public abstract class SAServiceConnectionAccessor {

    public static SAServiceConnectionAccessor getDefault() {
        if (SAServiceConnectionAccessor.DEFAULT != null) {
            return SAServiceConnectionAccessor.DEFAULT;
        }
        Class<?> c = SAServiceConnection.class;
        try {
            // Initialization is forced so that static setup runs. If assertions are disabled and
            // DEFAULT is still null, null is returned.
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (ClassNotFoundException e) {
            assert false : e;
        }
        assert SAServiceConnectionAccessor.DEFAULT != null : "The DEFAULT field must be initialized";
        return SAServiceConnectionAccessor.DEFAULT;
    }

    protected abstract void close(final SAServiceConnection sconn);

    protected abstract ResultReceiver getConnectionEventListener(SAServiceConnection sconn);

    /**
     * Looks up a channel inside the connection by its description rather than by position.
     */
    protected abstract SAServiceChannel retrieveChannel(SAServiceConnection sconn,
            final SAServiceChannelDescription channelDesc);

    /**
     * The boolean result reports whether the callback was registered.
     */
    protected abstract boolean registerEventListener(SAServiceConnection saServiceConnection,
            SAServiceConnection.DisconnectCallback callback);

    protected abstract boolean setConnectionIdentifier(SAServiceConnection sconn, final String connectionIdentifier);

    /**
     * The connection is built from channels already created, together with the callback to run on
     * disconnect.
     */
    protected abstract SAServiceConnection makeServiceConnection(final SAAdapter adptr,
            final List<SAServiceChannel> sscs, final SAServiceConnection.DisconnectCallback callback);

    public static SAServiceConnectionAccessor DEFAULT;
}
