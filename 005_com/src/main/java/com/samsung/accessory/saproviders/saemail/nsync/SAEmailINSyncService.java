/*
 * Defines a Binder interface for four sync calls and both ends of its transport. A client calls
 * asInterface on an IBinder to get either the local implementation or a Proxy. The Proxy writes
 * the interface token and the arguments into a Parcel and calls transact with a numeric code. On
 * the serving side, Stub.onTransact checks the token, reads the arguments in the same order, calls
 * the abstract method and writes the reply. Codes, descriptor and argument order must stay
 * identical on both ends.
 */
package com.samsung.accessory.saproviders.saemail.nsync;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.samsung.accessory.saproviders.saemail.nsync.model.SAEmailSettingParcelableStructure;

import java.util.List;

public interface SAEmailINSyncService extends IInterface {
	public abstract static class Stub extends Binder implements SAEmailINSyncService {
		private static final String DESCRIPTOR = "com.samsung.accessory.saproviders.saemail.nsync.SAEmailINSyncService";
		/**
		 * Transaction codes shared by Proxy and Stub; both ends must agree on each number, or
		 * calls reach the wrong method.
		 */
		static final int TRANSACTION_sync = 1;
		static final int TRANSACTION_getSyncResult = 2;
		static final int TRANSACTION_setSyncResult = 3;
		static final int TRANSACTION_setNotificationSettingValue = 4;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, and the object itself when the binder lives in this
		 * process and implements the interface. Otherwise it returns a Proxy that sends every call
		 * over transact.
		 */
		public static SAEmailINSyncService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof SAEmailINSyncService) {
				return (SAEmailINSyncService) iin;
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
			switch (code) {
			// Answers the framework's descriptor query so callers can learn which interface this
			// binder serves.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
				
			case TRANSACTION_sync: {
				// Throws SecurityException when the caller's token does not match DESCRIPTOR, so a
				// Parcel meant for a different interface is rejected before any argument is read.
				data.enforceInterface(DESCRIPTOR);
				List<Bundle> _arg0;
				_arg0 = data.createTypedArrayList(Bundle.CREATOR);
				sync(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getSyncResult: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				// Reads syncStatus then syncWhat, in the order the Proxy writes them.
				_arg0 = data.readInt();
				int _arg1;
				_arg1 = data.readInt();
				List<Bundle> _result;
				_result = getSyncResult(_arg0, _arg1);
				// Writes the no-exception marker before the list; the Proxy reads them in that
				// same order.
				reply.writeNoException();
				reply.writeTypedList(_result);
				return true;
			}
			case TRANSACTION_setSyncResult: {
				data.enforceInterface(DESCRIPTOR);
				List<Bundle> _arg0;
				_arg0 = data.createTypedArrayList(Bundle.CREATOR);
				setSyncResult(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setNotificationSettingValue:
                data.enforceInterface(DESCRIPTOR);
                List<SAEmailSettingParcelableStructure> _arg0;
                _arg0 = data.createTypedArrayList(SAEmailSettingParcelableStructure.CREATOR);
                setNotificationSettingValue(_arg0);
                reply.writeNoException();
                return true;
			
			}			
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
				
		private static class Proxy implements SAEmailINSyncService {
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
			public void sync(List<Bundle> needSync)
				throws RemoteException {
				// Both Parcels come from the pool and are returned in the finally block, even when
				// transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(needSync);
					mRemote.transact(Stub.TRANSACTION_sync, _data, _reply, 0);
					// Rethrows an exception the remote side wrote into the reply; without it a
					// remote failure would pass silently.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}	
			}
			
			@Override
			public List<Bundle> getSyncResult(int syncStatus, int syncWhat)
				throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<Bundle> _result;
				
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(syncStatus);
					_data.writeInt(syncWhat);
					mRemote.transact(Stub.TRANSACTION_getSyncResult, _data, _reply, 0);
					_reply.readException();
					// Rebuilds the Bundle list that the Stub wrote after its no-exception marker.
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
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				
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
            public void setNotificationSettingValue(List<SAEmailSettingParcelableStructure> arrayList)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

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
		
		}// end of proxy
	
	}
	
	
	
	public void sync(List<Bundle> needSync)
		throws RemoteException;

	public List<Bundle> getSyncResult(int syncStatus, int syncWhat)
		throws RemoteException;

	public void setSyncResult(List<Bundle> doneSync)
		throws RemoteException;
	
	public void setNotificationSettingValue(List<SAEmailSettingParcelableStructure> arrayList)
        throws RemoteException;

}//end of SAEmailINSyncService
