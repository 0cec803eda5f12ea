/*
 * Binder listener interface with no methods of its own, built in the usual stub and proxy shape.
 * Stub.asInterface returns the local object when queryLocalInterface finds one attached with this
 * descriptor, and otherwise wraps the binder in a Proxy. Stub handles one transaction code by
 * replying with its descriptor and passes every other code to Binder.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICHostManagerListener extends IInterface {

    public static abstract class Stub extends Binder implements ICHostManagerListener {
        private static final String DESCRIPTOR = "com.samsung.android.hostmanager.aidl.ICHostManagerListener";

        private static class Proxy implements ICHostManagerListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Attaching under DESCRIPTOR lets queryLocalInterface find this object, which
            // asInterface needs in order to skip the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICHostManagerListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A missing local interface, or one of another type, falls back to a Proxy over the
            // raw binder.
            if (iin == null || !(iin instanceof ICHostManagerListener)) {
                return new Proxy(obj);
            }
            return (ICHostManagerListener) iin;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The one handled code writes DESCRIPTOR into the reply and reads nothing from
                // data.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
