/*
 * Defines a four-call remote interface that passes sync requests, sync results and notification
 * setting lists between processes over Binder. Stub is the receiving side: a service subclasses
 * it, and onTransact unpacks each incoming Parcel and calls the matching abstract method. Proxy is
 * the calling side: it packs the arguments into a Parcel, sends them with transact and unpacks the
 * reply. asInterface chooses between them, so a caller in the same process calls the object
 * directly and other callers go through Proxy. Both sides depend on the shared descriptor, the
 * shared transaction codes and identical write and read order.
 */
package com.samsung.accessory.emailnotiprovider.nsync;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.samsung.accessory.emailnotiprovider.nsync.model.SettingParcelableStructure;

import java.util.List;

public interface INSyncService extends IInterface {

    public void sync(List<Bundle> needSync) throws RemoteException;
    
    public List<Bundle> getSyncResult(int syncStatus, int syncWhat)  throws RemoteException;
    
    public void setSyncResult(List<Bundle> doneSync)  throws RemoteException;
    
    public void setNotificationSettingValue(List<SettingParcelableStructure> arrayList) throws RemoteException;

    abstract class Stub extends Binder implements INSyncService {
        /**
         * Proxy writes this descriptor as an interface token and onTransact checks it with
         * enforceInterface; a mismatch makes the receiving call throw instead of running the
         * method.
         */
        private static final String DESCRIPTOR = "com.samsung.accessory.emailnotiprovider.nsync.INSyncService";
        /**
         * Stub and Proxy share these codes, which must stay unique; changing a number on one side
         * only would route calls to the wrong method.
         */
        static final int TRANSACTION_sync = 1;
        static final int TRANSACTION_getSyncResult = 2;
        static final int TRANSACTION_setSyncResult = 3;
        static final int TRANSACTION_setNotificationSettingValue = 4;

        /**
         * attachInterface registers this object under the descriptor, so queryLocalInterface in
         * asInterface can hand it back directly when caller and service share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and otherwise a new Proxy that marshals every call.
         */
        public static INSyncService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof INSyncService) {
                return (INSyncService)iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each case checks the token first, reads the arguments in the order Proxy wrote them,
            // calls the implementation, then writes the no-exception marker that readException
            // consumes.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sync: {
                    data.enforceInterface(DESCRIPTOR);
                    List<Bundle> needSync = data.createTypedArrayList(Bundle.CREATOR);
                    sync(needSync);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSyncResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int syncStatus = data.readInt();
                    int syncWhat = data.readInt();
                    List<Bundle> result = getSyncResult(syncStatus, syncWhat);
                    reply.writeNoException();
                    // The list goes after the marker because Proxy reads the marker first and only
                    // then the list.
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_setSyncResult: {
                    data.enforceInterface(DESCRIPTOR);
                    List<Bundle> doneSync = data.createTypedArrayList(Bundle.CREATOR);
                    setSyncResult(doneSync);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNotificationSettingValue: {
                    data.enforceInterface(DESCRIPTOR);
                    List<SettingParcelableStructure> arrayList = data.createTypedArrayList(SettingParcelableStructure.CREATOR);
                    setNotificationSettingValue(arrayList);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }
        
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
            public void sync(List<Bundle> needSync) throws RemoteException {
                // Both Parcels come from a shared pool, so they are recycled in finally even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(needSync);
                    mRemote.transact(Stub.TRANSACTION_sync, _data, _reply, 0);
                    // Rethrows any exception the receiving side recorded in the reply, so remote
                    // failures surface here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<Bundle> getSyncResult(int syncStatus, int syncWhat) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<Bundle> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(syncStatus);
                    _data.writeInt(syncWhat);
                    mRemote.transact(Stub.TRANSACTION_getSyncResult, _data, _reply, 0);
                    _reply.readException();
                    // Builds a new list of Bundles from the reply; a null list written by the
                    // service reads back as null.
                    _result = _reply.createTypedArrayList(Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setSyncResult(List<Bundle> doneSync)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(doneSync);
                    mRemote.transact(Stub.TRANSACTION_setSyncResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setNotificationSettingValue(
                    List<SettingParcelableStructure> arrayList)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(arrayList);
                    mRemote.transact(Stub.TRANSACTION_setNotificationSettingValue, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
