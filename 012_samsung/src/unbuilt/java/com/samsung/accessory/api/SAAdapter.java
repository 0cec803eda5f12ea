/*
 * Keeps one process-wide client connection to the accessory framework service and wraps that
 * service's remote calls. getDefaultAdapter binds to the service and blocks until mServiceConn's
 * onServiceConnected records a client id and builds mServiceConnectionProxy. Later calls read that
 * proxy; when it is null or a RemoteException occurs, most of them start the app's configured
 * service endpoints with ACTION_FRAMEWORK_DIED and return null, false or an empty result. The
 * framework does peer discovery and connection setup asynchronously, so CapexReceiver and
 * ConnectionReceiver turn ResultReceiver callbacks into blocking waits with timeouts. Teardown
 * clears the proxy and the id, so the next getDefaultAdapter rebinds with a fresh instance.
 */
package com.samsung.accessory.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAdapterAccessor;
import com.samsung.android.sdk.accessory.SAConfigUtil;
import com.samsung.android.sdk.accessory.SAException;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SAAdapter {
	private static final String TAG = "SAAdapter";
	public static final String ACTION_ACCESSORY_SERVICE_CONNECTION_IND = "android.accessory.service.action.ACCESSORY_SERVICE_CONNECTION_IND";
	public static final String ACTION_STATE_CHANGED = "com.samsung.accessory.adapter.action.STATE_CHANGED";
	public static final String ACTION_FRAMEWORK_DIED = "com.samsung.accessory.action.FRAMEWORK_DIED";
	public static final String ACTION_REGISTER_AFTER_INSTALL = "android.accessory.device.action.REGISTER_AFTER_INSTALL";
	public static final String EXTRA_ERROR = "com.samsung.accessory.adapter.extra.ERROR";
	/**
	 * Milliseconds makeServiceConnectionAtomic waits for a ConnectionReceiver result before it
	 * gives up and returns null.
	 */
	private static final int CONNECTION_TIMEOUT = 11000;
	/**
	 * Milliseconds getSupportedDevices waits for the capability exchange to report through
	 * mCapexReceiver.
	 */
	private static final int CAPEX_TIMEOUT = 11000;
	public static final String EXTRA_ERROR_ID = "com.samsung.accessory.adapter.extra.ERROR_ID";
	/*
	 * The current state of the Accessory Service Framework.
	 */
	public static final String EXTRA_STATE = "com.samsung.accessory.adapter.extra.STATE";
	/*
	 * Possible values for EXTRA_STATE
	 */
	public static final int STATE_TURNING_ON = 0x200;
	public static final int STATE_ON = 0x202;
	public static final int STATE_TURNING_OFF = 0x203;
	public static final int STATE_OFF = 0x201;
	public static final int ERROR_FATAL = 2 << 10;
	public static final String EXTRA_SERVICE_LOCAL_REGISTERED_KEY = "android.accessory.device.extra.ServiceProviderKey";
	public static final String EXTRA_SERVICE_PEER_KEY = "android.accessory.device.extra.ServiceConsumerKey";
	public static final String EXTRA_SEND_TIMEOUT = "com.samsung.accessory.adapter.extra.SEND_TIMEOUT";
	/*
	 * The length of the data available for reading.
	 */
	public static final String EXTRA_READ_LENGHT = "com.samsung.accessory.adapter.extra.READ_LENGHT";
	/*
	 * The space available in the device for storing the data to be sent over
	 * the data channel.
	 */
	public static final String EXTRA_SPACE_AVAILABLE = "com.samsung.accessory.adapter.extra.SPACE_AVAILABLE";
	/*
	 * The data that is read from the channel.
	 */
	public static final String EXTRA_READ_BYTES = "com.samsung.accessory.adapter.extra.READ_BYTES";
	private Context mContext;
	/**
	 * Client id returned by makeFrameworkConnection. Zero means not connected, and
	 * getDefaultAdapter keeps waiting while it is zero. It is reset to 0 on disconnect and on
	 * teardown.
	 */
	private long mUniqueId = 0;
	// Set when makeFrameworkConnection throws or returns 0, so getDefaultAdapter stops waiting.
	private boolean mConnectFailed = false;

	public static final int FINDPEER_DEVICE_NOT_CONNECTED = 1793;
	public static final int FINDPEER_SERVICE_NOT_FOUND = 1794;
	public static final int ERROR_FINDPEER_NO_DESIRED_DEVICE = 1795;
	public static final int ERROR_FINDPEER_DEVICE_ATTACHED_NO_DESIRED_SERVICE = 1796;
	/**
	 * The transport constants are bit flags: WIFI 1, BT 2, BLE 4, USB 8. TRANSPORT_ALL is 255,
	 * which sets all eight low bits, so it covers every defined flag.
	 */
	public static final int TRANSPORT_ALL = 255;
	public static final int TRANSPORT_NONE = 0;
	public static final int TRANSPORT_WIFI = (0x00000001 << 0);
	public static final int TRANSPORT_BT = (0x00000001 << 1);
	public static final int TRANSPORT_BLE = (0x00000001 << 2);
	public static final int TRANSPORT_USB = (0x00000001 << 3);

	/**
	 * The singleton, and also the monitor that getDefaultAdapter waits on and that
	 * onServiceConnected notifies. It is replaced whenever its proxy is null.
	 */
	private static SAAdapter m_OnlyInstance;
	private static final String SERVICE_CONNECTION_ID = "android.accessory.consumer.ServiceConnectionId";
	/**
	 * Non-null only while a framework connection is live. It is built in onServiceConnected only
	 * when a nonzero id was obtained, and it is set back to null on binder death, disconnect and
	 * tearServiceConnection.
	 */
	AccessoryServiceConnectionProxy mServiceConnectionProxy;

	static {
		// Runs once, when SAAdapter is initialized, so the accessor hook is in place as soon as
		// this class is loaded.
		SAAdapterAccessor.DEFAULT = new SAAdapterAccessorImpl();
	}

	/**
	 * Pairs the matched peers with a status. getListOfPeerAgents always supplies a non-null list
	 * and uses 0, ERROR_FATAL or one of the FINDPEER codes.
	 */
	public static class PeerAgentList {
		List<SAPeerAgent> mList;
		int mErrorCode;

		public PeerAgentList(List<SAPeerAgent> uList, int errorCode) {
			mList = uList;
			mErrorCode = errorCode;
		}

		public int getErrorCode() {
			return mErrorCode;
		}

		public List<SAPeerAgent> getListOfPeerAgents() {
			return mList;
		}
	}

	/**
	 * Inner class, so it reaches the enclosing adapter's mCapexReceiver, which is the same object
	 * as this receiver. numberOfSupportingDevices starts at -1, and getSupportedDevices reads a
	 * negative value as "no result".
	 */
	public class CapexReceiver extends ResultReceiver {
		private static final int CAPEX_DONE = 102;
		int numberOfSupportingDevices = -1;

		public CapexReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultBundle) {
			switch (resultCode) {
			case CAPEX_DONE:
				// Setting the count and calling notifyAll under the same monitor that
				// getSupportedDevices waits on makes the waiter wake and see the new value.
				synchronized (mCapexReceiver) {
					numberOfSupportingDevices = resultBundle.getInt("Size");
					mCapexReceiver.notifyAll();
					break;
				}
			default:
				Log.i(TAG, "Unknown result code");
				break;
			}
		}
	}

	/**
	 * With a null Handler, ResultReceiver runs onReceiveResult on the thread that delivers the
	 * result, not on a looper, so a caller blocked in wait cannot stall it.
	 */
	private CapexReceiver mCapexReceiver = new CapexReceiver(null);

	/**
	 * A fresh instance is created for each makeServiceConnectionAtomic call. connectionId stays
	 * null on the failure code or when no result arrives.
	 */
	static class ConnectionReceiver extends ResultReceiver {
		private static final int CREATE_SERVICE_CONNECTION_SUCCESS = 100;
		private static final int CREATE_SERVICE_CONNECTION_FAILED = 101;
		String connectionId = null;

		public ConnectionReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultBundle) {
			switch (resultCode) {
			case CREATE_SERVICE_CONNECTION_SUCCESS:
				String connectionId = resultBundle
						.getString(SERVICE_CONNECTION_ID);
				Log.i(TAG, "ConnectionID received is : " + connectionId);
				// The field is written and notify called while holding this receiver's lock, the
				// same lock the connecting thread waits on.
				synchronized (this) {
					this.connectionId = connectionId;
					notify();
				}
				break;
			case CREATE_SERVICE_CONNECTION_FAILED:
				Log.i(TAG, "Service Conection Failed");
				synchronized (this) {
					this.connectionId = null;
					notify();
				}
				break;
			default:
				Log.i(TAG, "Unknown result code");
				break;
			}
		}
	}

	// The service connection that is used by all the
	// threads of the appliacton so that a single connection
	// is shared between the application
	ServiceConnection mServiceConn = new ServiceConnection() {

		// Obtains a client id for this package, registers a death callback that names the app, and
		// builds the proxy. It then wakes getDefaultAdapter and links to the binder's death so
		// that later calls can detect a lost framework.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// A null binder does nothing here, so a waiting getDefaultAdapter is not notified on
			// this path.
			if (service != null) {
				Log.d(TAG, "SERVICE CONNECTED");
				ISAFrameworkManager mAccessoryService = ISAFrameworkManager.Stub
						.asInterface(service);

				if (mAccessoryService != null) {
					try {
						// getDefaultAdapter keeps waiting until this id is nonzero or the
						// connection failed.
						mUniqueId = mAccessoryService
								.makeFrameworkConnection(mContext
										.getPackageName());
						// A zero id counts as failure, so the wait loop in getDefaultAdapter ends
						// instead of spinning.
						mConnectFailed = (mUniqueId == 0);
						mAccessoryService
								.registerDeathCallback(new DeathCallback.Stub() {
									@Override
									public String getAppName()
											throws RemoteException {
										return mContext.getPackageName();
									}

								});
					} catch (RemoteException e1) {
						e1.printStackTrace();
						mConnectFailed = (mUniqueId == 0);
					}
				}
				// No proxy is built without a valid id. getDefaultAdapter then returns an instance
				// with a null proxy, and the next call to it binds again.
				if (!mConnectFailed)
					mServiceConnectionProxy = new AccessoryServiceConnectionProxy(
						mContext, mContext.getPackageName(), mUniqueId,
						ISAFrameworkManager.Stub.asInterface(service));
				// This blocks until getDefaultAdapter has entered wait(), because that method
				// holds this monitor across bindService, so the notification cannot be sent before
				// the waiter is ready.
				synchronized (m_OnlyInstance) {
					m_OnlyInstance.notifyAll();
					Log.i(TAG, "onServiceConnected: Just notified");
				}

				try {
					// When the framework process dies, the proxy is cleared and the app's
					// endpoints are told, so the next getDefaultAdapter creates a new connection.
					service.linkToDeath(new IBinder.DeathRecipient() {
						@Override
						public void binderDied() {
							mServiceConnectionProxy = null;
							Log.e(TAG, "Samsung Accessory Framework died");
							informAppOfRemoteServiceDeath();
						}
					}, 0);

				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "SERVICE DISCONNECTED");
			mServiceConnectionProxy = null;
			mUniqueId = 0;
		}
	};

	private SAAdapter() {

	}

	/**
	 * Always reports TRANSPORT_NONE, whatever is actually attached.
	 */
	int getTransportsEnabled() {
		return TRANSPORT_NONE;
	}

	/**
	 * Reuses the singleton only while its proxy is live; otherwise it creates a new adapter, binds
	 * with BIND_AUTO_CREATE and blocks. The do-while re-waits after spurious wakeups until an id
	 * is set or mConnectFailed is true. An interrupt ends the wait early, and the instance is
	 * returned even if its proxy is still null.
	 */
	synchronized static SAAdapter getDefaultAdapter(Context uContext)
			throws SAException {
		if (m_OnlyInstance == null
				|| m_OnlyInstance.mServiceConnectionProxy == null) {
			m_OnlyInstance = new SAAdapter();
			m_OnlyInstance.mContext = uContext;

			// The monitor is held before bindService, so the notifyAll in onServiceConnected
			// cannot fire until wait() has released it.
			synchronized (m_OnlyInstance) {
				if (!m_OnlyInstance.mContext.bindService(
						new Intent(ISAFrameworkManager.class.getName()),
						m_OnlyInstance.mServiceConn, Context.BIND_AUTO_CREATE)) {
					Log.e(TAG, "getDefaultAdapter: Service Connection Failed");
					throw new SAException(ERROR_FATAL,
							"Is the Samsung Accessory Service Framework installed?!");
				} else {
					try {
						Log.i(TAG, "getDefaultAdapter: About start waiting");
						do {
							m_OnlyInstance.wait();
						} while (m_OnlyInstance.mUniqueId == 0 && !m_OnlyInstance.mConnectFailed);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Log.i(TAG, "getDefaultAdapter: Woken up , Service Connected");
				}
			}
		}
		return m_OnlyInstance;
	}

	/**
	 * Returns null both when the service id is unknown and when the framework is unreachable; only
	 * the latter path sends ACTION_FRAMEWORK_DIED.
	 */
	SAServiceDescription retrieveServiceProviderDescription(
			String serviceproviderId) {

		try {
			if (mServiceConnectionProxy != null) {
				return mServiceConnectionProxy.getService()
						.retrieveServiceDescription(
								mServiceConnectionProxy.getClientId(),
								serviceproviderId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		informAppOfRemoteServiceDeath();
		return null;
	}

	/**
	 * Runs a capability exchange, then collects peers whose transport and profile match and whose
	 * role differs. For example, with accId 7 it checks only accessory 7; with accId -1 it checks
	 * every supported device. A null description gives ERROR_FATAL, no devices gives
	 * FINDPEER_DEVICE_NOT_CONNECTED, devices but no match gives FINDPEER_SERVICE_NOT_FOUND, and
	 * otherwise 0.
	 */
	synchronized PeerAgentList getListOfPeerAgents(
			SAServiceDescription desiredService, long accId) {
		List<SAPeerAgent> uAgentList = new ArrayList<SAPeerAgent>();
		Log.d(TAG, "in getListOfPeerAgents()");
		if (desiredService == null) {
			return new PeerAgentList(uAgentList, ERROR_FATAL);
		}

		Log.d(TAG,
				"Desired: " + desiredService.getTransportId()
						+ desiredService.getServiceProfileId());

		// -1 means "any attached device"; any other value names one accessory.
		if (accId != -1) {
			// Not a broadcast
			SAAccessory acc = null;
			List<SAAccessory> uAccessoriesAttached = getSupportedDevices(
					desiredService.getTransportId(), desiredService, accId);

			if ((uAccessoriesAttached == null)
					|| (uAccessoriesAttached.isEmpty())) {
				/*
				 * No devices are attached
				 */
				return new PeerAgentList(uAgentList,
						FINDPEER_DEVICE_NOT_CONNECTED);
			}

			// The exchange can report several devices, so the one with the requested id is picked
			// out. If it is absent, the result is the same as having no device at all.
			for (SAAccessory connectedAccessory : uAccessoriesAttached) {
				if (connectedAccessory.getId() == accId) {
					acc = connectedAccessory;
					break;
				}
			}
			if (acc == null) {
				/**
				 * Did not find the Attached Device with the Accessory id.
				 */
				return new PeerAgentList(uAgentList,
						FINDPEER_DEVICE_NOT_CONNECTED);
			}
			for (SAServiceDescription serviceAdvertised : acc.getService()) {
				Log.d(TAG,
						"Advertised: " + serviceAdvertised.getTransportId()
								+ serviceAdvertised.getServiceProfileId()
								+ " desired: " + desiredService.getTransportId()
								+ desiredService.getServiceProfileId());
				// Services on a different transport are skipped before the profile is compared.
				if (serviceAdvertised.getTransportId() != desiredService
						.getTransportId()) {
					continue;
				}

				// Only the advertised profile id is trimmed, and the comparison ignores case. A
				// single-device search also requires the container id to match, which the
				// broadcast branch below does not.
				if (serviceAdvertised.getServiceProfileId().trim()
						.equalsIgnoreCase(desiredService.getServiceProfileId())
						&& serviceAdvertised
								.getContainerId()
								.equalsIgnoreCase(
										desiredService.getContainerId())) {
					// A peer with the same role as the desired service is never added; only a
					// differing role yields an SAPeerAgent.
					if (serviceAdvertised.getRole() == desiredService.getRole()) {
						/**
						 * Same role cannot be required. No support as such.
						 */
					} else {
						Log.v(TAG,
								"Matched a service:"
										+ serviceAdvertised.getFriendlyName()
										+ "in Attached Device:"
										+ acc.getName());
						uAgentList
								.add(new SAPeerAgent(serviceAdvertised
										.getProviderId(), acc,
										serviceAdvertised.getContainerId(),
										serviceAdvertised.getFriendlyName(),
										serviceAdvertised.getAspVersion()));
					}
				}

			} // For all advertised services on the desied attached device

			// The device was found but none of its services matched.
			if (uAgentList.size() == 0) {
				/*
				 * Desired Device Attached, but not the service.
				 */
				return new PeerAgentList(uAgentList, FINDPEER_SERVICE_NOT_FOUND);
			}
		}

		else {
			// Board cast and want to find connectecd devices
			List<SAAccessory> uAccessoriesAttached = getSupportedDevices(
					desiredService.getTransportId(), desiredService, accId);
			if ((uAccessoriesAttached == null)
					|| (uAccessoriesAttached.isEmpty())) {
				// No devices are attached
				return new PeerAgentList(uAgentList,
						FINDPEER_DEVICE_NOT_CONNECTED);
			}
			// All matches across all devices are collected, so one call can return several peer
			// agents.
			for (SAAccessory accessory : uAccessoriesAttached) {
				// check if the services match
				for (SAServiceDescription serviceAdvertised : accessory
						.getService()) {
					Log.d(TAG,
							"Advertised: "
									+ serviceAdvertised.getTransportId()
									+ serviceAdvertised.getServiceProfileId()
									+ " desired: "
									+ desiredService.getTransportId()
									+ desiredService.getServiceProfileId());

					if (serviceAdvertised.getTransportId() != desiredService
							.getTransportId()) {
						continue;
					}
					if (serviceAdvertised
							.getServiceProfileId()
							.trim()
							.equalsIgnoreCase(
									desiredService.getServiceProfileId())) {
						if (serviceAdvertised.getRole() == desiredService
								.getRole()) {
							// Same role cannot be required. No support as
							// such.
						} else {
							Log.v(TAG,
									"Matched a service:"
											+ serviceAdvertised
													.getFriendlyName()
											+ "in Attached Device:"
											+ accessory.getName());
							uAgentList
									.add(new SAPeerAgent(serviceAdvertised
											.getProviderId(), accessory,
											serviceAdvertised.getContainerId(),
											serviceAdvertised
													.getFriendlyName(),
											serviceAdvertised.getAspVersion()));

						}

					}

				} // For all advertised services on each attached device

			}

			// Devices were reported but none advertised a matching service.
			if (uAgentList.size() == 0) {
				// Desired Device Attached, but not the service.
				return new PeerAgentList(uAgentList, FINDPEER_SERVICE_NOT_FOUND);
			}

		}
		return new PeerAgentList(uAgentList, 0);
	}

	/**
	 * Returns the framework's registration key, or "" when there is no proxy or the call fails; in
	 * those cases the app's endpoints are also told that the framework died.
	 */
	String register(SAServiceDescription uServiceDescription) {
		try {
			if (mServiceConnectionProxy != null) {
				return mServiceConnectionProxy.getService().registerComponent(
						mServiceConnectionProxy.getClientId(),
						uServiceDescription);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		informAppOfRemoteServiceDeath();
		return "";
	}

	/**
	 * Sends the same deregisterComponent call as deregisterServiceProvider, and fails in the same
	 * way.
	 */
	boolean unRegisterServiceProvider(String providerId) {
		try {
			if (mServiceConnectionProxy != null) {
				return mServiceConnectionProxy.getService()
						.deregisterComponent(
								mServiceConnectionProxy.getClientId(),
								providerId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		informAppOfRemoteServiceDeath();
		return false;
	}

	/**
	 * Always returns null, so no device is ever added here.
	 */
	SAAccessory addDevice(int transportId, String address) {
		return null;
	}

	boolean deregisterServiceProvider(String keyReturnedByRegister) {
		try {
			if (mServiceConnectionProxy != null) {
				return mServiceConnectionProxy.getService()
						.deregisterComponent(
								mServiceConnectionProxy.getClientId(),
								keyReturnedByRegister);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		informAppOfRemoteServiceDeath();
		return false;
	}

	/**
	 * Returns null when there is no connection or the remote call fails, after sending
	 * ACTION_FRAMEWORK_DIED.
	 */
	List<SAServiceDescription> getServicesRegistered(int transportId) {
		try {
			if (mServiceConnectionProxy != null) {
				return mServiceConnectionProxy.getService()
						.getServicesRegistered(
								mServiceConnectionProxy.getClientId(),
								transportId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		informAppOfRemoteServiceDeath();
		return null;
	}

	/**
	 * Returns null, with the same framework-died notice, when there is no proxy or the remote call
	 * throws.
	 */
	List<SAAccessory> getAttachedDeviceList(int transportId) {
		try {
			if (mServiceConnectionProxy != null) {
				return mServiceConnectionProxy.getService()
						.getAttachedDevices(
								mServiceConnectionProxy.getClientId(),
								transportId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		informAppOfRemoteServiceDeath();
		return null;
	}

	/**
	 * Holds mCapexReceiver's monitor before starting the exchange, so CapexReceiver's notifyAll is
	 * held back until wait() runs. Waits at most CAPEX_TIMEOUT. A negative count gives null;
	 * otherwise the device list is fetched in a second remote call.
	 */
	private List<SAAccessory> getSupportedDevices(int transportId,
			SAServiceDescription desiredService, long accId) {
		try {
			if (mServiceConnectionProxy != null) {
				synchronized (mCapexReceiver) {
					try {
						mServiceConnectionProxy.getService()
								.initiateCapabilityExchange(
										mServiceConnectionProxy.getClientId(),
										desiredService, accId, mCapexReceiver);
						mCapexReceiver.wait(CAPEX_TIMEOUT);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (mCapexReceiver.numberOfSupportingDevices < 0) {
						return null;
					}
					return getListOfSupportedDevices();
				}
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		informAppOfRemoteServiceDeath();
		return null;
	}

	/**
	 * Unlike its siblings, this sends the framework-died notice only on RemoteException, not when
	 * the proxy is null.
	 */
	private List<SAAccessory> getListOfSupportedDevices() {
		try {
			if (mServiceConnectionProxy != null) {
				return mServiceConnectionProxy.getService()
						.getSupportedDevices(
								mServiceConnectionProxy.getClientId());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			informAppOfRemoteServiceDeath();
		}
		return null;
	}

	/**
	 * Asks the framework to open a connection, then blocks up to CONNECTION_TIMEOUT for the
	 * connection id. It returns null when there is no proxy, when the framework refuses at once,
	 * on the failure code, on timeout or on RemoteException. The uAdapter parameter is not read.
	 */
	String makeServiceConnectionAtomic(SAAdapter uAdapter,
			SAAccessory uAccessory, String registeredKey, String peerId,
			List<String> uChannelNumberList,
			List<ResultReceiver> uChannelResultReceiverList,
			ResultReceiver uConnectionEventReceiver) {
		String connectionID = null;

		try {
			AccessoryServiceConnectionProxy uProxy = getConnectionProxy();
			if (uProxy == null) {
				return null;
			}
			ConnectionReceiver uConnectReceiver = new ConnectionReceiver(null);
			boolean connect = (uProxy.getService())
					.createServiceConnection(uProxy.getClientId(),
							uAccessory.getId(), registeredKey, peerId,
							uConnectReceiver, uChannelNumberList,
							uChannelResultReceiverList,
							uConnectionEventReceiver);
			if (connect) {
				// The id is read after the wait, whether the thread was woken or timed out; if no
				// result came it stays null.
				synchronized (uConnectReceiver) {
					try {
						uConnectReceiver.wait(CONNECTION_TIMEOUT);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				connectionID = uConnectReceiver.connectionId;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			informAppOfRemoteServiceDeath();
		}
		return (connectionID);
	}

	/**
	 * Answers an incoming connection request and returns the framework's connection id. A null or
	 * empty id is normalized to null, so callers only need a null check.
	 */
	String serviceConnectionAcceptAtomic(SAPeerAgent peerAgent,
			String uLocalRegisteredKey, String uRemoteConsumserKey,
			boolean bAccept, List<String> uChannelNumberList,
			List<ResultReceiver> uChannelResultReceiverList,
			ResultReceiver uConnectionEventReceiver) {
		String uConnectionId = null;
		try {
			AccessoryServiceConnectionProxy uProxy = getConnectionProxy();
			if (uProxy == null) {
				return null;
			}
			uConnectionId = (uProxy.getService())
					.serviceConnectionResponse(uProxy
							.getClientId(), peerAgent.getAccessoryId(),
							uLocalRegisteredKey, uRemoteConsumserKey, bAccept,
							uChannelNumberList, uChannelResultReceiverList,
							uConnectionEventReceiver);
			if ((uConnectionId == null) || (uConnectionId.length() == 0)) {
				Log.e(TAG, "Connection failed for local key:"
						+ uLocalRegisteredKey + " Remote Key:"
						+ uRemoteConsumserKey + "for device:"
						+ peerAgent.getAccessoryId());
				uConnectionId = null;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			informAppOfRemoteServiceDeath();
		}

		return uConnectionId;
	}

	/**
	 * The local state is cleared even when the remote teardown throws or no proxy exists. That
	 * makes the next getDefaultAdapter bind again; status stays false in those cases.
	 */
	boolean tearServiceConnection() {
		boolean status = false;
		try {
			AccessoryServiceConnectionProxy uProxy = mServiceConnectionProxy;
			if (uProxy != null) {
				status = uProxy.getService()
						.tearFrameworkConnection(uProxy.getClientId());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		mServiceConnectionProxy = null;
		mUniqueId = 0;
		return status;
	}

	/**
	 * Reads the singleton's proxy rather than this instance's. Returns "" when there is no
	 * connection or the call fails, and sends no framework-died notice.
	 */
	String getPackageName(String peerId) {
		String packageName = "";
		try {
			AccessoryServiceConnectionProxy uProxy = m_OnlyInstance.mServiceConnectionProxy;
			if (uProxy != null) {
				packageName = uProxy.getService().getPackageName(
						uProxy.getClientId(), peerId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return packageName;
	}

	/**
	 * The proxy is copied to a local first, so a concurrent clear by binder death cannot turn it
	 * null between the check and its use.
	 */
	int getLastErrorCode() {
		int lastError = 0;
		try {
			AccessoryServiceConnectionProxy uProxy = mServiceConnectionProxy;
			if (uProxy != null) {
				lastError = uProxy.getService().getLastError(
						uProxy.getClientId());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return (lastError);
	}

	/**
	 * Returns a snapshot of the current proxy, or null after notifying the app's endpoints, so
	 * callers test and use one stable reference.
	 */
	AccessoryServiceConnectionProxy getConnectionProxy() {
		AccessoryServiceConnectionProxy mServiceConnectionProxy = null;

		if (this.mServiceConnectionProxy != null) {
			mServiceConnectionProxy = this.mServiceConnectionProxy;
		} else {
			informAppOfRemoteServiceDeath();
		}

		return (mServiceConnectionProxy);
	}

	/**
	 * Every Throwable from teardown is caught and printed, so this cleanup never propagates an
	 * error.
	 */
	void cleanUponAppCrash() {
		try {
			cleanAllThreads();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts each service endpoint listed by SAConfigUtil with ACTION_FRAMEWORK_DIED. The class is
	 * set explicitly within this app's package, and startService uses the application context. An
	 * empty list sends nothing.
	 */
	private void informAppOfRemoteServiceDeath() {
		SAConfigUtil uConfigUtils = SAConfigUtil
				.getDefultInstance(mContext);
		List<String> uProviderList = uConfigUtils.getListOfServiceEndPoints();
		Iterator<String> it = uProviderList.iterator();
		String uClassNameInstantiated;
		while (it.hasNext()) {
			uClassNameInstantiated = it.next();
			Intent deathInformant = new Intent(ACTION_FRAMEWORK_DIED);
			deathInformant.setClassName(mContext, uClassNameInstantiated);
			mContext.getApplicationContext().startService(deathInformant);
		}
	}

	/**
	 * Tears down the framework session before unbinding. SAAdapter.class is the same lock used by
	 * the static synchronized getDefaultAdapter, so an unbind cannot interleave with a new bind.
	 */
	void cleanAllThreads() throws Throwable {
		tearServiceConnection();
		synchronized (SAAdapter.class) {
			m_OnlyInstance.mContext.unbindService(mServiceConn);
		}
		Log.i(TAG, "Service connection is Unbind");
	}
}
