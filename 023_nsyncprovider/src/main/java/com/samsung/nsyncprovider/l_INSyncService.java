/*
 * Defines a Binder interface with three calls: sync, getSyncResult and
 * setNotificationSettingValue. A client-side Proxy writes each call's arguments into a Parcel and
 * sends them with a transaction code. The Stub's onTransact reads them back in the same order and
 * calls the real implementation. Both sides must agree on the descriptor, the codes and the write
 * and read order of every field.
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

public interface l_INSyncService extends IInterface {

	public static abstract class Stub extends Binder implements
			l_INSyncService {

		private static final java.lang.String DESCRIPTOR = "com.samsung.nsyncprovider.l_INSyncService";

		/**
		 * The codes run consecutively from FIRST_CALL_TRANSACTION, and the Proxy and onTransact
		 * must use identical values.
		 */
		static final int TRANSACTION_sync = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getSyncResult = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_setNotificationSettingValue = (IBinder.FIRST_CALL_TRANSACTION + 2);

		private static class Proxy implements l_INSyncService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return Stub.DESCRIPTOR;
			}

			public void sync(int syncStatusFlag, List<Bundle> value)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// Writes the token first, then the int, then the list, the same order in which
					// the sync case of onTransact reads them.
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeInt(syncStatusFlag);
					_data.writeTypedList(value);
					mRemote.transact(Stub.TRANSACTION_sync, _data, _reply, 0);
					// If the remote side wrote an exception, readException rethrows it here.
					_reply.readException();
				}

				finally {
					// The finally block returns both Parcels to the pool even when the transact
					// call throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			public List<Bundle> getSyncResult()
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<Bundle> _result;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getSyncResult, _data,
							_reply, 0);
					_reply.readException();
					// The list is read after readException, matching the Stub, which writes
					// writeNoException before the result.
					_result = _reply.createTypedArrayList(Bundle.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			public void setNotificationSettingValue(List<SettingParcelableStructure> settingValue)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeTypedList(settingValue);
					mRemote.transact(Stub.TRANSACTION_setNotificationSettingValue, _data, _reply, 0);
					_reply.readException();
				}finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		public Stub() {
			attachInterface(this, Stub.DESCRIPTOR);
		}

		/**
		 * In the same process queryLocalInterface returns the Stub itself, so calls skip
		 * marshalling. Otherwise the binder is wrapped in a Proxy.
		 */
		public static l_INSyncService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(Stub.DESCRIPTOR);
			if (((iin != null) && (iin instanceof l_INSyncService))) {
				return ((l_INSyncService) iin);
			}
			return new Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			// This answers the framework's descriptor query without running any method.
			case INTERFACE_TRANSACTION: {
				reply.writeString(Stub.DESCRIPTOR);
				return true;
			}
			case TRANSACTION_sync: {
				// Rejects a Parcel whose interface token is not this DESCRIPTOR.
				data.enforceInterface(Stub.DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				List<Bundle> _arg1;
				_arg1 = data.createTypedArrayList(Bundle.CREATOR);
				this.sync(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getSyncResult: {
				data.enforceInterface(Stub.DESCRIPTOR);
				List<Bundle> _result = this.getSyncResult();
				reply.writeNoException();
				reply.writeTypedList(_result);
				return true;
			}
			case TRANSACTION_setNotificationSettingValue: {
				data.enforceInterface(Stub.DESCRIPTOR);
				List<SettingParcelableStructure> _arg0;
				_arg0 = data.createTypedArrayList(SettingParcelableStructure.CREATOR);
				this.setNotificationSettingValue(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			// Codes not handled above fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
	}

	public void sync(int syncStatusFlag, List<Bundle> value)
			throws RemoteException;

	public List<Bundle> getSyncResult() throws RemoteException;
	
	public void setNotificationSettingValue(List<SettingParcelableStructure> settingValue) throws RemoteException;
}
