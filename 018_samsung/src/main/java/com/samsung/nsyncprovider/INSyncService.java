/*
 * Defines a Binder interface with four calls, plus the marshalling code for both ends of the
 * connection. A caller gets an INSyncService from Stub.asInterface; across processes this yields a
 * Proxy that writes the interface token, the arguments and a fixed transaction code into a Parcel
 * and blocks on transact. On the serving side, Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the matching abstract method and writes the reply. Proxy and
 * Stub must agree on the code and argument order of every call.
 */
package com.samsung.nsyncprovider;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.samsung.nsyncprovider.model.SettingParcelableStructure;

import java.util.List;

public interface INSyncService extends IInterface {

    static abstract class Stub extends Binder implements INSyncService {

        private static final String DESCRIPTOR = "com.samsung.nsyncprovider.INSyncService";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION; Proxy and onTransact share these
         * constants, so renumbering one changes both together.
         */
        static final int TRANSACTION_sync = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getSyncResult = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setSyncResult = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setNotificationSettingValue = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static INSyncService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so the object is returned
            // as is and calls skip parceling; otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof INSyncService) {
                return (INSyncService) iin;
            }
            return new INSyncService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case TRANSACTION_sync: {
                    // Rejects a parcel whose interface token, written by the proxy's
                    // writeInterfaceToken, does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    List<Bundle> in = data.createTypedArrayList(Bundle.CREATOR);
                    this.sync(in);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSyncResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // The proxy writes status, then coolDown; they arrive here as key and value in
                    // that order.
                    int key = data.readInt();
                    int value = data.readInt();
                    List<Bundle> result = this.getSyncResult(key, value);
                    reply.writeNoException();
                    // writeNoException must come before the list, because the proxy calls
                    // readException before it reads the list.
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_setSyncResult: {
                    data.enforceInterface(DESCRIPTOR);
                    List<Bundle> done = data.createTypedArrayList(Bundle.CREATOR);
                    this.setSyncResult(done);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNotificationSettingValue: {
                    data.enforceInterface(DESCRIPTOR);
                    List<SettingParcelableStructure> pkgSettingList = data
                            .createTypedArrayList(SettingParcelableStructure.CREATOR);
                    this.setNotificationSettingValue(pkgSettingList);
                    reply.writeNoException();
                    return true;
                }
                // Answers the framework's descriptor query; any other code falls through to
                // Binder's default handling.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side half, used when the service lives in another process: each method turns its
         * arguments into a transaction on mRemote.
         */
        private static class Proxy implements INSyncService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void sync(List<Bundle> done) throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedList(done);
                    // Flags 0 make the call synchronous: transact returns only after the remote
                    // onTransact has written its reply.
                    mRemote.transact(Stub.TRANSACTION_sync, data, reply, 0);
                    // Rethrows on this side any exception the server recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<Bundle> getSyncResult(int status, int coolDown) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<Bundle> result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(status);
                    data.writeInt(coolDown);
                    mRemote.transact(Stub.TRANSACTION_getSyncResult, data, reply, 0);
                    reply.readException();
                    // A null list written by the server comes back as null, so callers must handle
                    // null as well as an empty list.
                    result = reply.createTypedArrayList(Bundle.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setSyncResult(List<Bundle> done) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedList(done);
                    mRemote.transact(Stub.TRANSACTION_setSyncResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setNotificationSettingValue(List<SettingParcelableStructure> pkgSettingList)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Each element is flattened by SettingParcelableStructure.writeToParcel and
                    // rebuilt on the server through its CREATOR.
                    data.writeTypedList(pkgSettingList);
                    mRemote.transact(Stub.TRANSACTION_setNotificationSettingValue, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }

    public void sync(List<Bundle> done) throws RemoteException;

    public List<Bundle> getSyncResult(int status, int coolDown) throws RemoteException;

    public void setSyncResult(List<Bundle> done) throws RemoteException;

    /**
     * The Stub reads the list with SettingParcelableStructure.CREATOR, so elements must be of that
     * type, not SettingDataStructure.
     */
    public void setNotificationSettingValue(List<SettingParcelableStructure> pkgSettingList) throws RemoteException;

}
