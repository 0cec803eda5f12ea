/*
 * Binder interface carrying one call, a package name and a return code, across an IPC link. A
 * receiver extends Stub and implements cancelInstallResult. A sender gets an instance from
 * asInterface and calls it, which packs the arguments into a Parcel for transact. The call is
 * one-way, so the sender never waits and gets nothing back from the receiver's code.
 */
package com.samsung.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICancelInstallCallback extends IInterface {
    void cancelInstallResult(String packageName, int returnCode) throws RemoteException;

    /**
     * The constructor registers this object under DESCRIPTOR, so queryLocalInterface can find it
     * in the same process.
     */
    public static abstract class Stub extends Binder implements ICancelInstallCallback {
        private static final String DESCRIPTOR = "com.samsung.android.aidl.ICancelInstallCallback";
        static final int TRANSACTION_cancelInstallResult = 1;

        private static class Proxy implements ICancelInstallCallback {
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

            public void cancelInstallResult(String packageName, int returnCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(returnCode);
                    // Flag 1 is FLAG_ONEWAY, so reply is null. The token, string and int must be
                    // written in the order onTransact reads them.
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICancelInstallCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the Stub itself is returned and calls run directly; otherwise a
            // Proxy wraps the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ICancelInstallCallback)) {
                return new Proxy(obj);
            }
            return (ICancelInstallCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Throws SecurityException if the token written by the Proxy does not match,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    cancelInstallResult(data.readString(), data.readInt());
                    return true;
                // IBinder.INTERFACE_TRANSACTION: answers a descriptor query with DESCRIPTOR.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
