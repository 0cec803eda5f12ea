/*
 * Binder interface by which one process tells another the install result for a package, as a name
 * plus a return code. A receiver extends Stub and implements packageInstalled. Callers obtain an
 * instance through asInterface, and the Proxy marshals both arguments into a one-way transaction,
 * so the caller continues at once and gets no result back.
 */
package com.samsung.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICheckAppInstallStateCallback extends IInterface {
    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    /**
     * attachInterface in the constructor lets asInterface hand back this very object to callers in
     * the same process.
     */
    public static abstract class Stub extends Binder implements ICheckAppInstallStateCallback {
        private static final String DESCRIPTOR = "com.samsung.android.aidl.ICheckAppInstallStateCallback";
        static final int TRANSACTION_packageInstalled = 1;

        private static class Proxy implements ICheckAppInstallStateCallback {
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

            public void packageInstalled(String packageName, int returnCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(returnCode);
                    // With FLAG_ONEWAY (1) no reply Parcel is passed. The write order of token,
                    // name and code must match the reads in onTransact.
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICheckAppInstallStateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A null input yields null. A local Stub is returned as is, and any other binder gets
            // a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ICheckAppInstallStateCallback)) {
                return new Proxy(obj);
            }
            return (ICheckAppInstallStateCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // A mismatched token makes this throw SecurityException, so packageInstalled
                    // never sees data meant for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    packageInstalled(data.readString(), data.readInt());
                    return true;
                // This is IBinder.INTERFACE_TRANSACTION, which returns DESCRIPTOR for a descriptor
                // query.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
