/*
 * Gives package code a single abstract entry point to SAServiceChannel operations that are not
 * public. These operations are writing data, exposing a ResultReceiver to register, building a
 * channel from a descriptor, adapter and callback, and setting its connection id. getDefault
 * returns DEFAULT, and if it is unset it forces SAServiceChannel to be initialized, expecting that
 * to assign the field.
 */
package com.samsung.android.sdk.accessory;

import android.os.ResultReceiver;

import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.api.SAServiceChannel;

/**
 * An accessor for the SAServiceChannel class.
 *
 * @hide
 */
public abstract class SAServiceChannelAccessor {

    public static SAServiceChannelAccessor getDefault() {
        if (SAServiceChannelAccessor.DEFAULT != null) {
            return SAServiceChannelAccessor.DEFAULT;
        }
        Class<?> c = SAServiceChannel.class;
        try {
            // Passing true runs SAServiceChannel's static initializers. The asserts below fire
            // only when assertions are enabled; otherwise null comes back if DEFAULT is still
            // unset.
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (ClassNotFoundException e) {
            assert false : e;
        }
        assert SAServiceChannelAccessor.DEFAULT != null : "The DEFAULT field must be initialized";
        return SAServiceChannelAccessor.DEFAULT;
    }

    protected abstract boolean write(final SAServiceChannel ssc, final byte[] data);

    protected abstract ResultReceiver getResultReceiver2BRegistered(final SAServiceChannel ssc);

    protected abstract SAServiceChannel makeServiceChannel(final long descriptor, final SAAdapter adaptor,
            final SAServiceChannel.EventCallback callback);

    protected abstract void setConnectionId(SAServiceChannel serviceChannel, String connectionId);

    /**
     * getDefault checks this field first, so once it is set no class loading takes place.
     */
    public static SAServiceChannelAccessor DEFAULT;
}
