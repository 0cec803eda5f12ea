/*
 * Wraps the binding to a remote connection-manager service behind the IConnector methods,
 * identifying the caller by its package name. connect() first starts the service and then binds to
 * it; the ServiceConnection stores the binder interface and reports SERVICE_CONNECTED or
 * SERVICE_DISCONNECTED through the Handler.Callback set with setCallback. Request and subscription
 * methods do nothing, or return a failure value, while that interface is null. Event subscriptions
 * are recorded in a set so that disconnect() can unsubscribe every one of them before unbinding.
 */
package com.samsung.android.sdk.connectionmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sec.android.api.iface.CVMessage;
import com.sec.android.api.iface.IConnectionManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

final class ConnectionManagerConnector implements IConnector {
	private static String TAG = ConnectionManagerConnector.class.getSimpleName();
	public static final long INVALID_REQUEST_ID = -1;

	/**
	 * Held weakly so the connector does not keep the Context alive; each use calls get() and skips
	 * the work when it returns null.
	 */
	private WeakReference<Context> mContextRef = null;
	/**
	 * The package name, passed as the caller id on every remote call.
	 */
	private String mID = null;
	private Handler.Callback mConnectionCallback = null;
	/**
	 * Subscriptions added by subscribeEvent, kept so unsubscribeAll can cancel them on disconnect.
	 */
	private HashSet<EventHandlerData> mEventHandlerSet = null;
	private ComponentName mComponentName = null;
	private IConnectionManager mIConnectionManager = null;

	/**
	 * One recorded subscription; equality uses the event id, bundle and handler, and hashing uses
	 * only the id.
	 */
	private class EventHandlerData {
		private int mEventId = -1;
		private Bundle mBundle = null;
		private EventHandler mHanlder = null;

		public EventHandlerData(int eid, Bundle b, EventHandler h) {
			mEventId = eid;
			mBundle = b;
			mHanlder = h;
		}

		@Override
		public boolean equals(Object o) {
			boolean ret = false;

			EventHandlerData obj = (EventHandlerData)o;
			if (o != null) {
				if (this == o) {
					ret = true;
				} else if (o instanceof EventHandlerData) {
					if (obj.mEventId == this.mEventId &&
						obj.mBundle.equals(this.mBundle) &&
						obj.mHanlder.equals(this.mHanlder)) {
						ret = true;
					}
				}
			}

			return ret;
		}

		// Consistent with equals so that equal entries can be found in the set
		@Override
		public int hashCode() {
			return mEventId;
		}
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		// Called when the connection with the service is established.
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Get the interface which can access the sevice's APIs
			mComponentName = className;
			// Once this is non-null, isServiceConnected and all request methods become active.
			mIConnectionManager = IConnectionManager.Stub.asInterface(service);

			DLog.d_api(TAG, "onServiceConnected : " + mComponentName);
			onConnected();
		}

		// Called when the connection with the service disconnects.
		public void onServiceDisconnected(ComponentName className) {
			mComponentName = className;
			mIConnectionManager = null;

			DLog.d_api(TAG, "onServiceDisconnected : " + mComponentName);
			onDisconnected();
		}
	};

	public ConnectionManagerConnector(Context ctx) {
		mContextRef = new WeakReference<Context>(ctx);
		mID = ctx.getApplicationInfo().packageName;
		mEventHandlerSet = new HashSet<EventHandlerData>();
	}

	public void setCallback(Handler.Callback callback) {
		mConnectionCallback = callback;
	}

	private boolean startConnectionManagerService() {
		boolean ret = false;
		Context ctx = mContextRef.get();
		if (ctx != null) {
			Intent intent = new Intent("com.sec.android.service.connectionmanager.ConnectionManager.START_SERVICE");
			intent.setPackage("com.sec.android.service.connectionmanager");
			// startService returns null when no matching service could be found or started, which
			// stops connect() before binding.
			ComponentName cn = ctx.startService(intent);
			if (cn != null) {
				ret = true;
			}
		}

		return ret;
	}

	private boolean bindConnectionManagerService() {
		boolean ret = false;
		Context ctx = mContextRef.get();
		if (ctx != null) {
			Intent intent = new Intent("com.sec.android.service.connectionmanager.ConnectionManager.START_SERVICE");
			intent.setPackage("com.sec.android.service.connectionmanager");
			// Flags are 0, so without BIND_AUTO_CREATE the binding relies on the service already
			// started by startConnectionManagerService.
			ret = ctx.bindService(intent, mServiceConnection, 0);
		}
		return ret;
	}
	private boolean unbindConnectionManagerService() {
		boolean ret = false;
		if (mServiceConnection != null) {
			try {
				Context ctx;
				ctx = mContextRef.get();
				if (ctx != null) {
					ctx.unbindService(mServiceConnection);
					// unbindService does not deliver onServiceDisconnected for a local unbind, so
					// it is invoked here to clear the interface and notify the listener; the check
					// avoids a second notice when the service is already gone.
					if(isServiceConnected())
						mServiceConnection.onServiceDisconnected(mComponentName);
				}
			} catch (Exception e) {
			}

			// Reports true whenever a ServiceConnection exists, even if unbinding threw.
			ret = true;
		}
		return ret;
	}

	private void onConnected() {
		if (mConnectionCallback != null) {
			// The callback is invoked directly on the current thread with the state in obj, not
			// posted to a Handler.
			Message msg = new Message();
			msg.obj = ScmConnector.ConnectorState.SERVICE_CONNECTED;
			mConnectionCallback.handleMessage(msg);
		}
	}
	private void onDisconnected() {
		if (mConnectionCallback != null) {
			Message msg = new Message();
			msg.obj = ScmConnector.ConnectorState.SERVICE_DISCONNECTED;
			mConnectionCallback.handleMessage(msg);
		}
	}
	private void addHandlerToHashSet(int eventId, Bundle eventBundle, EventHandler eventHandler) {
		EventHandlerData value = new EventHandlerData(eventId, eventBundle, eventHandler);
		mEventHandlerSet.add(value);
	}
	private void removeHandlerFromHashSet(int eventId, Bundle eventBundle, EventHandler eventHandler) {
		EventHandlerData value = new EventHandlerData(eventId, eventBundle, eventHandler);
		mEventHandlerSet.remove(value);
	}
	private void unsubscribeAll() {
		if (mIConnectionManager != null) {
			Iterator<EventHandlerData> iter = mEventHandlerSet.iterator();
			while (iter.hasNext()) {
				EventHandlerData data = iter.next();
				try {
					// Rebuilds the same message shape subscribeEvent sent, so the service receives
					// matching unsubscribe requests.
					CVMessage out = new CVMessage(4, data.mEventId, data.mBundle);
					Messenger messenger = new Messenger(data.mHanlder);
					out.setMessenger(messenger);
					mIConnectionManager.unsubscribeEvent(mID, out);
				} catch (RemoteException e) { }
			}
			// The set is cleared only when the interface was present; otherwise entries stay
			// recorded.
			mEventHandlerSet.clear();
		}
	}

	@Override public void connect() {
		boolean status;
		// Skips both steps while a live binder is held, so repeated connect() calls do not bind
		// again.
		if (isServiceConnected() == false) {
			status = startConnectionManagerService();
			if (status == true) {
				// Connect to the service
				bindConnectionManagerService();
			}
		}
	}

	@Override 
	public void disconnect() {
		if (isServiceConnected()) {
			// Must run before unbinding, because unbinding clears mIConnectionManager and the
			// unsubscribe calls would then be skipped.
			unsubscribeAll();
			unbindConnectionManagerService();
		}
	}

	@Override
	public void destroyInstance() {

	}

	@Override public long requestAsync(CVMessage inMessage, ResponseHandler resHanlder) {
		long request_id = INVALID_REQUEST_ID;
		if (mIConnectionManager != null && resHanlder != null) {
			if(inMessage.getBundle() == null) {
				inMessage.setBundle(new Bundle());
			}
			// System.nanoTime() becomes the request id returned to the caller. It is reset to -1
			// if the service returns false or throws, and stays -1 when the interface or handler
			// is null.
			request_id = System.nanoTime();
			inMessage.setMsgID(request_id);
			inMessage.setMsgType(2);
			inMessage.setMessenger(new Messenger(resHanlder));
			try {
				boolean status = mIConnectionManager.requestAsync(mID, inMessage);
				if (status == false) {
					request_id = INVALID_REQUEST_ID;
				}
			} catch (RemoteException e) {
				request_id = INVALID_REQUEST_ID;
			}
		}

		return request_id;
	}

	@Override public CVMessage requestSync(CVMessage messgage) {
		CVMessage ret;

		// A missing interface, a null message, or a RemoteException or NullPointerException all
		// give a new empty CVMessage instead of the service reply.
		if (mIConnectionManager != null && messgage != null) {
			if(messgage.getBundle() == null) {
				messgage.setBundle(new Bundle());
			}
			messgage.setMsgType(2);
			try {
				ret = mIConnectionManager.requestSync(mID, messgage);
			} catch (RemoteException | NullPointerException e) {
				ret = new CVMessage();
			}
		} else {
			ret = new CVMessage();
		}

		return ret;
	}

	@Override 
	public boolean subscribeEvent(int eventId, Bundle eventBundle, EventHandler handler) {
		boolean ret = false;

		if (mIConnectionManager != null) {
			if (eventBundle == null) {
				eventBundle = new Bundle();
			}
			CVMessage out = new CVMessage(4, eventId, eventBundle);
			Messenger messenger = new Messenger(handler);
			out.setMessenger(messenger);
			// Recorded before the remote call and kept even if that call fails, so disconnect
			// still sends an unsubscribe for it.
			addHandlerToHashSet(eventId, eventBundle, handler);
			try {
				ret = mIConnectionManager.subscribeEvent(mID, out);
			} catch (RemoteException e) {
				ret = false;
			}
		}

		return ret;
	}

	@Override 
	public void unsubscribeEvent(int eventId, Bundle eventBundle, EventHandler handler) {
		if (mIConnectionManager != null) {
			if (eventBundle == null) {
				eventBundle = new Bundle();
			}
			CVMessage out = new CVMessage(4, eventId, eventBundle);
			Messenger messenger = new Messenger(handler);
			out.setMessenger(messenger);
			// Removed locally before the remote call, whatever its outcome.
			removeHandlerFromHashSet(eventId, eventBundle, handler);
			try {
				mIConnectionManager.unsubscribeEvent(mID, out);
			} catch (RemoteException e) { }
		}
	}

	@Override 
	public boolean isServiceConnected() {
		// Also checks that the binder is alive, so a dead service process reads as disconnected
		// before onServiceDisconnected arrives.
		return mIConnectionManager == null ? (false) : (mIConnectionManager.asBinder().isBinderAlive());
	}
}
