/*
 * Carries a one-way cancel-install result, a package name and an integer code, across Binder. A
 * caller uses Stub.asInterface to get either the in-process Stub itself or a Proxy. The Proxy
 * writes the interface token, the string and the int into a Parcel and sends it without waiting
 * for a reply. The receiving Stub's onTransact checks the token, reads the same two values in the
 * same order and hands them to the implementor's cancelInstallResult.
 */
package com.samsung.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICancelInstallCallback extends IInterface {

    void cancelInstallResult(String packageName, int returnCode) throws RemoteException;

    public static abstract class Stub extends Binder implements ICancelInstallCallback {

        private static final String DESCRIPTOR = "com.samsung.android.aidl.ICancelInstallCallback";

        static final int TRANSACTION_cancelInstallResult = 1;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, so
            // asInterface returns it directly inside the same process instead of wrapping it in a
            // Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICancelInstallCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICancelInstallCallback) {
                return (ICancelInstallCallback) iin;
            }
            return new Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_cancelInstallResult:
                    // Rejects a parcel whose leading token is not this descriptor; the string must
                    // be read before the int to mirror the proxy's write order.
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    int returnCode = data.readInt();

                    this.cancelInstallResult(packageName, returnCode);

                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICancelInstallCallback {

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

            public void cancelInstallResult(String packageName, int returnCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(returnCode);

                    // One-way call with a null reply parcel: transact returns without waiting for
                    // the remote handler, so no result or remote exception comes back to the
                    // caller.
                    mRemote.transact(Stub.TRANSACTION_cancelInstallResult, _data, null, Binder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
