/*
 * Binder interface for one callback, cancelInstallResult(packageName, returnCode), delivered
 * across processes. Stub is the receiving side: asInterface turns an IBinder into either the local
 * object or a Proxy, and onTransact unpacks incoming calls into cancelInstallResult. Proxy is the
 * sending side: it writes the interface token, the string and then the int into a parcel and sends
 * it one-way. Both sides must use the same descriptor string, transaction code 1 and argument
 * order.
 */
package com.samsung.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICancelInstallCallback extends IInterface {
	public void cancelInstallResult(String packageName, int returnCode) throws RemoteException;

	public static abstract class Stub extends Binder implements ICancelInstallCallback {
		private static final String DESCRIPTOR = "com.samsung.android.aidl.ICancelInstallCallback";
		static final int TRANSACTION_cancelInstallResult = 1;

		public Stub() {
			this.attachInterface(this, "com.samsung.android.aidl.ICancelInstallCallback");
		}

		/**
		 * A null binder yields null. A binder registered in this process through attachInterface
		 * returns that object itself, so calls skip parceling. Any other binder is wrapped in a
		 * Proxy.
		 */
		public static ICancelInstallCallback asInterface(IBinder obj) {
			ICancelInstallCallback callback;
			if (obj == null) {
				callback = null;
			} else {
				IInterface iin = obj.queryLocalInterface("com.samsung.android.aidl.ICancelInstallCallback");
				if (iin != null && iin instanceof ICancelInstallCallback) {
					callback = (ICancelInstallCallback) iin;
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
				data.enforceInterface("com.samsung.android.aidl.ICancelInstallCallback");
				String packageName = data.readString();
				int returnCode = data.readInt();
				this.cancelInstallResult(packageName, returnCode);
				break;
			case 1598968902:
				reply.writeString("com.samsung.android.aidl.ICancelInstallCallback");
				break;
			default:
				z = super.onTransact(code, data, reply, flags);
				break;
			}
			return z;
		}

		private static class Proxy implements ICancelInstallCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return "com.samsung.android.aidl.ICancelInstallCallback";
			}

			@Override
			public void cancelInstallResult(String packageName, int returnCode) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.samsung.android.aidl.ICancelInstallCallback");
					_data.writeString(packageName);
					_data.writeInt(returnCode);
					// Flag 1 matches Binder.FLAG_ONEWAY, which the sibling callback uses by name,
					// and the reply parcel is null, so this returns without waiting for the
					// receiver to run cancelInstallResult.
					this.mRemote.transact(1, _data, (Parcel) null, 1);
				} finally {
					// In finally, so the pooled parcel goes back to the pool even when transact
					// throws.
					_data.recycle();
				}
			}
		}
	}
}
