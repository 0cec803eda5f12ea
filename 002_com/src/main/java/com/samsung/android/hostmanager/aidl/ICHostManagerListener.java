/*
 * Binder plumbing for a listener interface that declares no calls of its own. Stub is the
 * receiving side: it registers itself under DESCRIPTOR, answers only the interface-descriptor
 * query and passes every other code to Binder. asInterface returns the local Stub when one is
 * found and otherwise wraps the binder in Proxy, which only exposes the remote binder and the
 * descriptor.
 */
package com.samsung.android.hostmanager.aidl;

public interface ICHostManagerListener extends android.os.IInterface
{/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.samsung.android.hostmanager.aidl.ICHostManagerListener
	{
		private static final java.lang.String DESCRIPTOR = "com.samsung.android.hostmanager.aidl.ICHostManagerListener";
		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			// Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
			// this object without a proxy.
			this.attachInterface(this, DESCRIPTOR);
		}
		/**
		 * Cast an IBinder object into an com.samsung.android.hostmanager.aidl.ICHostManagerListener interface,
		 * generating a proxy if needed.
		 */
		public static com.samsung.android.hostmanager.aidl.ICHostManagerListener asInterface(android.os.IBinder obj)
		{
			if((obj==null)){
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin!=null)&&(iin instanceof com.samsung.android.hostmanager.aidl.ICHostManagerListener))) {
				return ((com.samsung.android.hostmanager.aidl.ICHostManagerListener)iin);
			}
			// No matching local object was found, so calls go through the Proxy wrapper around the
			// binder.
			return new com.samsung.android.hostmanager.aidl.ICHostManagerListener.Stub.Proxy(obj);
		}
		@Override public android.os.IBinder asBinder()
		{
			return this;
		}
		@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
		{
			switch (code) {
			  case INTERFACE_TRANSACTION:
			  {
				    // Lets a caller check which interface this binder implements.
				    reply.writeString(DESCRIPTOR);
				    return true;
			  }
			}
			return super.onTransact(code, data, reply, flags);
		}
		private static class Proxy implements com.samsung.android.hostmanager.aidl.ICHostManagerListener
		 {
		  private android.os.IBinder mRemote;
		   Proxy(android.os.IBinder remote)
		  {
		     mRemote = remote;
		   }
		  @Override public android.os.IBinder asBinder()
		   {
		    return mRemote;
		   }
			 public java.lang.String getInterfaceDescriptor()
			 {
		   return DESCRIPTOR;
		  }
		}
	}
}
