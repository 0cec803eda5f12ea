/*
 * Binder interface for one callback, packageInstalled(packageName, returnCode), that reports an
 * install result across processes. Stub receives: asInterface chooses between the local object and
 * a Proxy for a given IBinder, and onTransact decodes transaction 1 into packageInstalled. Proxy
 * sends: it marshals the descriptor token, the package name and the code into a parcel and fires a
 * one-way transaction. The descriptor literal, the transaction number and the order of the string
 * and int must agree between Stub and Proxy, or the receiver rejects or misreads the call.
 */
package com.samsung.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICheckAppInstallStateCallback extends IInterface {
	public void packageInstalled(String packageName, int returnCode) throws RemoteException;

	public static abstract class Stub extends Binder implements ICheckAppInstallStateCallback {
		private static final String DESCRIPTOR = "com.samsung.android.aidl.ICheckAppInstallStateCallback";
		static final int TRANSACTION_packageInstalled = 1;

		public Stub() {
			this.attachInterface(this, "com.samsung.android.aidl.ICheckAppInstallStateCallback");
		}

		/**
		 * A null binder yields null. A same-process binder registered by attachInterface in the
		 * Stub constructor is returned as it is, and a remote one is wrapped in a new Proxy.
		 */
		public static ICheckAppInstallStateCallback asInterface(IBinder obj) {
			ICheckAppInstallStateCallback callback;
			if (obj == null) {
				callback = null;
			} else {
				IInterface iin = obj.queryLocalInterface("com.samsung.android.aidl.ICheckAppInstallStateCallback");
				if (iin != null && iin instanceof ICheckAppInstallStateCallback) {
					callback = (ICheckAppInstallStateCallback) iin;
				} else {
					callback = new Proxy(obj);
				}
			}
			return callback;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			boolean z = true;
			switch (code) {
			case 1:
				data.enforceInterface("com.samsung.android.aidl.ICheckAppInstallStateCallback");
				String packageName = data.readString();
				int returnCode = data.readInt();
				this.packageInstalled(packageName, returnCode);
				break;
			case 1598968902:
				reply.writeString("com.samsung.android.aidl.ICheckAppInstallStateCallback");
				break;
			default:
				z = super.onTransact(code, data, reply, flags);
				break;
			}
			return z;
		}

		private static class Proxy implements ICheckAppInstallStateCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return "com.samsung.android.aidl.ICheckAppInstallStateCallback";
			}

			@Override
			public void packageInstalled(String packageName, int returnCode) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.samsung.android.aidl.ICheckAppInstallStateCallback");
					_data.writeString(packageName);
					_data.writeInt(returnCode);
					// Binder.FIRST_CALL_TRANSACTION is 1, the case the Stub handles. FLAG_ONEWAY
					// with a null reply makes the call return at once, without waiting for
					// packageInstalled to finish on the other side.
					mRemote.transact(Binder.FIRST_CALL_TRANSACTION, _data,
							null, Binder.FLAG_ONEWAY);
				} finally {
					// Runs even when transact throws, so the parcel taken from Parcel.obtain is
					// always recycled.
					_data.recycle();
				}
			}
		}
	}
}
