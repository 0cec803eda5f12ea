/*
 * Delivers a package-installed notice, a package name with an integer result code, from one
 * process to another over Binder without waiting for an answer. A sender wraps the remote binder
 * through Stub.asInterface and gets a Proxy unless the object lives in its own process. The Proxy
 * parcels the interface token, name and code. The receiving Stub's onTransact verifies the token,
 * unpacks the two values in that order and calls packageInstalled on the implementing subclass.
 */
package com.samsung.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICheckAppInstallStateCallback extends IInterface {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    public static abstract class Stub extends Binder implements ICheckAppInstallStateCallback {

        private static final String DESCRIPTOR = "com.samsung.android.aidl.ICheckAppInstallStateCallback";

        static final int TRANSACTION_packageInstalled = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICheckAppInstallStateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null local interface means the binder is a Stub in this process, so it is
            // returned as is and calls skip parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICheckAppInstallStateCallback) {
                return (ICheckAppInstallStateCallback) iin;
            }
            return new Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query so a peer can learn which interface this
                // binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_packageInstalled:
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    int returnCode = data.readInt();

                    this.packageInstalled(packageName, returnCode);

                    return true;
            }
            // Codes other than the two handled above fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICheckAppInstallStateCallback {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void packageInstalled(String packageName, int returnCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(returnCode);
                    mRemote.transact(Stub.TRANSACTION_packageInstalled, _data, null, Binder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }
        }
    }
}
