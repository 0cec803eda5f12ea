package com.samsung.accessory.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAdapterAccessor;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAConfigUtil;
import com.samsung.android.sdk.accessory.SAException;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Class SAAdapter.
 *
 * Internal helper class that manages the connection with the
 * Samsung Accessory Framework service.
 *
 */
public class SAAdapter {

	/** Time in milliseconds to wait in total for the framework binding. */
	public static final int ACCESSORY_SERVICE_BIND_TIMEOUT = 10000;

	private static final String TAG = "SAAdapter";

	/**
	 * Transport_ none.
	 */
	public static final int TRANSPORT_NONE = 0;
	/**
	 * Bluetooth transport.
	 */
	public static final int TRANSPORT_BT = 0x02;
	/**
	 * Wi-Fi Direct Transport.
	 */
	public static final int TRANSPORT_WIFI = 0x01;
	/**
	 * Usb Data transport.
	 */
	public static final int TRANSPORT_USB = 0x08;
	/**
	 * Bluetooth Low Energy Transport.
	 */
	public static final int TRANSPORT_BLE = 0x04;
	/**
	 * Wild Card transport value for all transports.
	 */
	public static final int TRANSPORT_ALL = 0xFF;
	
	/**
	 * Fatal error code, reported when the framework is not available.
	 */
	public static final int ERROR_FATAL = 2048;
	/**
	 * Error indicating that the desired device is currently not connected.
	 */
	public static final int FINDPEER_DEVICE_NOT_CONNECTED = 1793;
	/**
	 * Error indicating that the service for which peers is required is not
	 * found.
	 */
	public static final int FINDPEER_SERVICE_NOT_FOUND = 1794;
	/**
	 * Error indicating that none of the desired devices are connected and/or
	 * the service is not found
	 */
	public static final int ERROR_FINDPEER_NO_DESIRED_DEVICE = 1795;
	/** Error indicating that a device is attached but lacks the desired service. */
	public static final int ERROR_FINDPEER_DEVICE_ATTACHED_NO_DESIRED_SERVICE = 1796;
	/** Internal use Only. */
	private static SAAdapter m_OnlyInstance = null;
	/** The m_ unique id. */
	private long mUniqueId = 0;
	/** The mContext. */
	private Context mContext;
	/*
	 * SA Framework service connection interface
	 */
	/*
	 * package private
	 */
	/** The m service connection proxy. */
	AccessoryServiceConnectionProxy mServiceConnectionProxy;
	/*
	 * Configuaration information
	 */
	/** The m sdk config. */
	private SASdkConfig mSdkConfig;
	/**
	 * Intent action for service connection indications from the Accessory
	 * Framework.
	 */
	public static final String ACTION_ACCESSORY_SERVICE_CONNECTION_IND = "android.accessory.service.action.ACCESSORY_SERVICE_CONNECTION_IND";
	/**
	 * Intent action for registering services after installation.
	 */
	public static final String ACTION_REGISTER_AFTER_INSTALL = "android.accessory.device.action.REGISTER_AFTER_INSTALL";
	/*
	 * Key for Passing Service Name
	 */

	/** The Constant EXTRA_SERVICE_LOCAL_REGISTERED_KEY. */
	public static final String EXTRA_SERVICE_LOCAL_REGISTERED_KEY = "android.accessory.device.extra.ServiceProviderKey";

	/** The Constant EXTRA_SERVICE_PEER_KEY. */
	public static final String EXTRA_SERVICE_PEER_KEY = "android.accessory.device.extra.ServiceConsumerKey";

	/** The m callback map. */
	private final Map<String, PeerRequestCallback> mCallbackMap = new HashMap<String, SAAdapter.PeerRequestCallback>();

	/** The m agent contexts. */
	private final Set<SAAgent> mAgentContexts = new HashSet<SAAgent>();
	public static  final String ACTION_FRAMEWORK_DIED = "com.samsung.accessory.action.FRAMEWORK_DIED";
	/**
	 * Instantiates a new sA adapter.
	 */
	private SAAdapter() {

	}

	static {
		// Runs once, when SAAdapter is first initialized, so SAAdapterAccessor.DEFAULT is set
		// before other classes in the package reach the adapter through it.
		SAAdapterAccessor.DEFAULT = new SAAdapterAccessorImpl();
	}

	/**
	 * Internal function access by other API classes.
	 * 
	 * 
	 * @param uService
	 *            the u service
	 * @return the default adapter
	 * @throws SAException
	 */
	static synchronized SAAdapter getDefaultAdapter(final SAAgent uService)
			throws SAException {

		// The one shared adapter is created lazily. The static synchronized modifier serializes
		// callers on the class, so two agents cannot create two instances.
		if (m_OnlyInstance == null) {
			m_OnlyInstance = new SAAdapter();
		}

		// A non-null proxy means an earlier call already bound and connected. Only the agent
		// registration at the end is then needed.
		if (m_OnlyInstance.mServiceConnectionProxy != null) {
			// there is already a service connection
		} else {

			// Stores the application context rather than the agent, so the binding does not depend
			// on one agent's lifetime.
			m_OnlyInstance.mContext = uService.getApplicationContext();

			/*
			 * Get the Build Information from Manifest File
			 */
			try {
				// A failure to read the SDK configuration is reported with the same ERROR_FATAL as
				// a failed bind, so callers see one error for both.
				m_OnlyInstance.mSdkConfig = new SASdkConfig(
						uService.getApplicationContext());
			} catch (SAException e) {
				Log.e(TAG, "getDefaultAdapter: Service Connection Failed");
				throw new SAException(
						SAAdapter.ERROR_FATAL,
						"Is the Samsung Accessory Service Framework installed?!");
			}
			/*
			 * Bind to Accessory Framework
			 */
			synchronized (m_OnlyInstance) {
				// The intent's action is the fully qualified name of ISAFrameworkManager. A false
				// return means the framework could not be bound, which is reported as ERROR_FATAL.
				if (!m_OnlyInstance.mContext.bindService(new Intent(
						ISAFrameworkManager.class.getName()),
						m_OnlyInstance.mServiceConn, Context.BIND_AUTO_CREATE)) {
					Log.e(TAG, "getDefaultAdapter: Service Connection Failed");
					throw new SAException(
							SAAdapter.ERROR_FATAL,
							"Is the Samsung Accessory Service Framework installed?!");
				} else {
					/*
					 * Wait until the framework connection has been made.
					 */
					try {
						Log.i(TAG,
								"getDefaultAdapter: About start waiting");
						// Waits until onServiceConnected stores a nonzero id from
						// makeFrameworkConnection. A spurious wakeup re-checks the id, and the
						// wait ends once ACCESSORY_SERVICE_BIND_TIMEOUT ms have passed in total. The
						// wait releases the m_OnlyInstance monitor, which lets onServiceConnected
						// enter its synchronized block and call notifyAll.
						long deadline = SystemClock.elapsedRealtime() + ACCESSORY_SERVICE_BIND_TIMEOUT;
						long remaining = ACCESSORY_SERVICE_BIND_TIMEOUT;
						while (m_OnlyInstance.mUniqueId == 0 && remaining > 0) {
							m_OnlyInstance
									.wait(remaining);
							remaining = deadline - SystemClock.elapsedRealtime();
						}
					} catch (InterruptedException e) {
						throw new SAException(SAAdapter.ERROR_FATAL, e);
					}

					// Both a nonzero id and the proxy must have been set before the adapter is
					// handed out.
					if (m_OnlyInstance.mServiceConnectionProxy != null
							&& m_OnlyInstance.mUniqueId != 0) {
						Log.i(TAG,
								"getDefaultAdapter: Woken up , Service Connected");
					} else {
						throw new SAException(SAAdapter.ERROR_FATAL,
								"Unable to bind to Samsung Accessory Service!");
					}
				}
			}
		}
		/*
		 * in any case
		 */
		m_OnlyInstance.mAgentContexts.add(uService);
		// Every agent is added, whether or not this call did the binding. releaseDefaultAdapter
		// tears the connection down only when this set becomes empty. Because it is a set, adding
		// the same agent twice counts it once.
		return m_OnlyInstance;
	}

	/**
	 * Non Public API.
	 * 
	 * @return the default instance
	 */
	static SAAdapter getDefaultInstance() {
		return m_OnlyInstance;
	}

	/**
	 * Retrieve service provider description.
	 * 
	 * @param serviceproviderId
	 *            the serviceprovider id
	 * @return the sA service description
	 */
	SAServiceDescription retrieveServiceProviderDescription(
			String serviceproviderId) {
		try {
			if (mServiceConnectionProxy != null)
				return mServiceConnectionProxy.getService()
						.retrieveServiceDescription(
								mServiceConnectionProxy.getClientId(),
								serviceproviderId);
		} catch (RemoteException e) {
			e.printStackTrace();
			informAppOfRemoteServiceDeath();
		}

		return null;
	}
	/* Consumer */

	synchronized void getListOfPeerAgents(
			final SAServiceDescription desiredService, final long accId,
			final PeerRequestCallback peerRequestCallback) {
		Log.d(TAG, "in getListOfPeerAgents()");
		// A null description is answered at once with ERROR_FATAL and an empty list. Nothing is
		// sent to the framework.
		if (desiredService == null) {
			peerRequestCallback.onPeersFound(SAAdapter.ERROR_FATAL,
					new ArrayList<SAPeerAgent>());
		} else {
			String desiredProfile = desiredService.getServiceProfileId();
			// The key carries the opposite role's suffix. IncrUpdateReceiver builds its key from
			// the found peer's own role, so a peer of the other role maps to this entry. For
			// example, desired role 1 stores "P_0", and a found peer with role 0 also yields
			// "P_0".
			if (desiredService.getRole() == 1) {
				desiredProfile += "_0";
			} else {
				desiredProfile += "_1";
			}
			if (mCallbackMap.containsKey(desiredProfile)) {
				mCallbackMap.remove(desiredProfile);
			}
			// Only one callback is kept per profile and role key. A later request for the same key
			// replaces the earlier callback for incremental updates.
			mCallbackMap.put(desiredProfile, peerRequestCallback);

			Log.d(TAG,
					"Desired: " + desiredService.getTransportId()
							+ desiredService.getServiceProfileId());

			// The initial peer list arrives later through this receiver. IncrUpdateReceiver
			// delivers the changes after that.
			CapexReceiver capexReceiver = new CapexReceiver(null,
					desiredService, peerRequestCallback);
			if (mServiceConnectionProxy == null) {
				peerRequestCallback.onPeersFound(SAAdapter.ERROR_FATAL,
						new ArrayList<SAPeerAgent>());
				return;
			}
			try {
				mServiceConnectionProxy.getService().initiateCapabilityExchange(
						mServiceConnectionProxy.getClientId(), desiredService,
						accId, capexReceiver);
			} catch (RemoteException e) {
				e.printStackTrace();
				informAppOfRemoteServiceDeath();
			}
		}
	}

	/**
	 * Notify the Accessory Framework of the service that is provided by the
	 * application.
	 * 
	 * @param uServiceDescription
	 *            describes the service
	 * @return the registration key, or an empty string on failure.
	 */
	String register(final SAServiceDescription uServiceDescription) {
		String s = "";
		// Framework version 2 and above take the wrapped V2 description and registerComponentExt.
		// Older frameworks take registerComponent. Either way an empty string means no connection
		// or a remote failure.
		if (m_OnlyInstance.mSdkConfig.getFrameworkVersion() >= 2) {
			Log.i(TAG, "register('" + uServiceDescription.getFriendlyName()
					+ "') :  " + "on NEW Accessory Framework");
			s = register(new SAServiceDescriptionV2(uServiceDescription));
		} else {
			Log.i(TAG, "register('" + uServiceDescription.getFriendlyName()
					+ "') :  " + "on LEGACY Accessory Framework");
			try {
				if (mServiceConnectionProxy != null) {
					return mServiceConnectionProxy.getService()
							.registerComponent(
									mServiceConnectionProxy.getClientId(),
									uServiceDescription);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				informAppOfRemoteServiceDeath();
			}
		}
		return s;

	}

	/**
	 * Register.
	 * 
	 * @param uServiceDescription
	 *            the u service description
	 * @return the string
	 */
	String register(final SAServiceDescriptionV2 uServiceDescription) {
		try {
			if (mServiceConnectionProxy != null) {
				return mServiceConnectionProxy
						.getService()
						.registerComponentExt(
								mServiceConnectionProxy.getClientId(),
								uServiceDescription);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			informAppOfRemoteServiceDeath();
		}

		return "";
	}

	/**
	 * Un register service Provider with specified registration key.
	 * 
	 * @param providerId
	 *            the provider id
	 * @return TRUE if successful , FALSE otherwise.
	 */
	boolean unRegisterServiceProvider(String providerId) {

		try {
			if (mServiceConnectionProxy != null) {
				return mServiceConnectionProxy.getService().deregisterComponent(
						mServiceConnectionProxy.getClientId(), providerId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			informAppOfRemoteServiceDeath();
		}

		return false;
	}

	/**
	 * Adding a device is not supported.
	 *
	 * @param transportId
	 *            the transport Id like
	 *            {@link com.samsung.accessory.api.SAAdapter#TRANSPORT_BT }
	 *            ,TRANSPORT_WIFI etc
	 * @param address
	 *            the address
	 * @return always null
	 */
	SAAccessory addDevice(int transportId, String address) {

		return null;

	}

	/**
	 * Deregister service provider.
	 * 
	 * @param keyReturnedByRegister
	 *            the key returned by register
	 * @return TRUE if successful , FALSE otherwise.
	 */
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
			informAppOfRemoteServiceDeath();
		}

		return false;
	}

	/**
	 * Gets the services registered.
	 * 
	 * @param transportId
	 *            the transport id
	 * @return the services registered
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
			informAppOfRemoteServiceDeath();
		}

		return null;
	}

	/**
	 * Gets the attached device list.
	 * 
	 * @param transportId
	 *            the transport id
	 * @return the attached device list
	 */
	List<SAAccessory> getAttachedDeviceList(int transportId) {
		try {
			if (mServiceConnectionProxy != null) {
				return mServiceConnectionProxy.getService().getAttachedDevices(
						mServiceConnectionProxy.getClientId(), transportId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			informAppOfRemoteServiceDeath();
		}

		return null;
	}

	/**
	 * Gets the list of supported devices.
	 * 
	 * @return the list of supported devices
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
	 * Gets the list of supported devices v2.
	 * 
	 * @return the list of supported devices v2
	 */
	private List<SAAccessoryV2> getListOfSupportedDevicesV2() {
		try {
			if (mServiceConnectionProxy != null) {
				return mServiceConnectionProxy.getService()
						.getSupportedDevicesV2(
								mServiceConnectionProxy.getClientId());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			informAppOfRemoteServiceDeath();
		}
		return null;
	}

	/**
	 * Requests a service connection to a peer through the framework.
	 * 
	 * @param uAdapter
	 *            the u adapter
	 * @param uAccessory
	 *            the u accessory
	 * @param registeredKey
	 *            the registered key
	 * @param peerId
	 *            the peer id
	 * @param uChannelNumberList
	 *            the u channel number list
	 * @param uChannelResultReceiverList
	 *            the u channel result receiver list
	 * @param uConnectionEventReceiver
	 *            the u connection event receiver
	 * @param connRequestCallback
	 *            the conn request callback
	 * @return TRUE if the request was accepted by the framework, FALSE otherwise.
	 */
	boolean makeServiceConnectionAtomic(final SAAdapter uAdapter,
			final SAAccessory uAccessory, final String registeredKey,
			final String peerId, final List<String> uChannelNumberList,
			final List<ResultReceiver> uChannelResultReceiverList,
			final ResultReceiver uConnectionEventReceiver,
			final ConnectionRequestCallback connRequestCallback) {

		try {
			ConnectionReceiver uConnectReceiver = new ConnectionReceiver(
					connRequestCallback);
			if ((mServiceConnectionProxy != null)
					&& (mServiceConnectionProxy.getService() != null)) {
				return getConnectionProxy()
						.getService()
						.createServiceConnection(
								getConnectionProxy().getClientId(),
								uAccessory.getId(), registeredKey, peerId,
								uConnectReceiver, uChannelNumberList,
								uChannelResultReceiverList,
								uConnectionEventReceiver);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			informAppOfRemoteServiceDeath();
		}
		return false;
	}

	/**
	 * Service connection accept.
	 * 
	 * @param uAgent
	 *            the peer agent
	 * @param localRegisteredKey
	 *            the local registered key
	 * @param remotePeerKey
	 *            the remote consumer key
	 * @param accept
	 *            set to TRUE if accept, FALSE otherwise.
	 * @param uChannelNumberList
	 *            the u channel number list
	 * @param uChannelResultReceiverList
	 *            the u channel result receiver list
	 * @param uConnectionEventReceiver
	 *            the u connection event receiver
	 * @return the connection id, or null on failure
	 */
	String serviceConnectionAcceptAtomic(final SAPeerAgent uAgent,
			final String localRegisteredKey, final String remotePeerKey,
			final boolean accept, final List<String> uChannelNumberList,
			final List<ResultReceiver> uChannelResultReceiverList,
			final ResultReceiver uConnectionEventReceiver) {

		try {
			if ((mServiceConnectionProxy != null)
					&& (mServiceConnectionProxy.getService() != null)) {

				// The accessory id is taken from the peer agent, so the response reaches the
				// device the request came from.
				String s = getConnectionProxy()
						.getService()
						.serviceConnectionResponse(
								getConnectionProxy().getClientId(),
								SAPeerAgentAccessor.getDefault()
								.getAccessoryId(uAgent),
						localRegisteredKey, remotePeerKey, accept, uChannelNumberList,
						uChannelResultReceiverList,
						uConnectionEventReceiver);
				// An empty connection id is treated the same as null: the call fails and returns
				// null.
				if (s == null || s.length() == 0) {
					Log.e(TAG, "Connection failed for local key:" + localRegisteredKey
							+ " Remote Key:" + remotePeerKey + "for device:"
							+ SAPeerAgentAccessor.getDefault().getAccessoryId(uAgent));

					return null;
				}
				return s;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			informAppOfRemoteServiceDeath();
		}
		return null;
	}

	/**
	 * Tears down the framework connection and unbinds from the service.
	 * 
	 * @return true if the framework connection was torn down
	 */
	boolean tearServiceConnection() {
		boolean status = false;
		try {
			if ((mServiceConnectionProxy != null)
					&& (mServiceConnectionProxy.getService() != null)) {
				// status stays false when there is no connection or the teardown call throws.
				status=mServiceConnectionProxy.getService().tearFrameworkConnection(mServiceConnectionProxy.getClientId());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			informAppOfRemoteServiceDeath();
		}
		// Unbinds and resets the state even when the teardown call failed. Android does not call
		// onServiceDisconnected for a client's own unbind, so the proxy, the callbacks and the id
		// are cleared here. With the proxy null and the id 0, the next getDefaultAdapter binds
		// again and waits again.
		m_OnlyInstance.mContext.unbindService(mServiceConn);
		m_OnlyInstance.mServiceConnectionProxy=null;
		mCallbackMap.clear();
		this.mUniqueId=0;
		return status;
	}

	/**
	 * Gets the package name of the consumer app.
	 * 
	 * @param peerId
	 *            the peer id
	 * @return the package name
	 */
	String getPackageName(String peerId) {
		String packageName = "";
		try {
			if ((m_OnlyInstance != null)
					&& (mServiceConnectionProxy != null)
					&& (mServiceConnectionProxy.getService() != null)) {
				packageName = m_OnlyInstance
						.mServiceConnectionProxy
						.getService()
						.getPackageName(
								m_OnlyInstance.mServiceConnectionProxy
								.getClientId(), peerId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			informAppOfRemoteServiceDeath();
		}
		return packageName;

	}

	/**
	 * Requests authentication of a peer agent.
	 * 
	 * @param uAgent
	 *            The Peer Agent
	 * @param localRegisteredKey
	 *            The PPID returned at time of registration
	 * @param profileId
	 *            The profile ID
	 * @param uProdListener
	 *            The Notifier-Receiver
	 */
	void requestPeerAuthentication(final SAPeerAgent uAgent,
			final String localRegisteredKey, final String profileId,
			final PeerAuthenticationCallback uProdListener) {
		Log.d(TAG, "requestPeerAuthentication()");
		try {
			// The receiver is created before the connection check. It is only handed to the
			// framework when that check passes.
			PeerAuthenticationReceiver peerAuthenticationReceiver = new PeerAuthenticationReceiver(
					null, uAgent, uProdListener); 
			if ((m_OnlyInstance != null)
					&& (mServiceConnectionProxy != null)
					&& (mServiceConnectionProxy.getService() != null)) {
				boolean b = m_OnlyInstance
						.mServiceConnectionProxy
						.getService()
						.sendAppAuthenticateRequest(
								m_OnlyInstance.mServiceConnectionProxy
								.getClientId(),
								localRegisteredKey, uAgent.getPeerId(),
								profileId, uAgent.getAccessoryId(),
						peerAuthenticationReceiver);
				// A false return from the framework is reported to the callback synchronously:
				// extra 1547, a null key and result 1546.
				if (b == false) {
					uProdListener
					.onPeerAuthenticationComplete(uAgent,
							1547,
							null,
							1546);
				}
			}
		} catch (RemoteException e) {
			
			e.printStackTrace();
			informAppOfRemoteServiceDeath();
		}
	}

	/**
	 * Writes data on a channel of a connection.
	 *
	 * @param connId
	 *            the connection id
	 * @param channelId
	 *            the channel id
	 * @param data
	 *            the data
	 * @return true, if successful , false otherise. Application can try again.
	 * @throws RemoteException
	 *             the remote exception
	 */
	boolean write(String connId, long channelId, byte[] data)
			throws RemoteException {
		// Unlike the other calls, write throws when not connected, and also rethrows a remote
		// failure after the agents have been notified. The caller can then tell a failed write
		// from a false return and retry.
		if ((m_OnlyInstance == null) || (mServiceConnectionProxy == null)
				|| (mServiceConnectionProxy.getService() == null)) {
			throw (new RemoteException(
					"Write Failed.Samsung Accessory Framework is not connected/has died."));
		} else {
			try {
				return m_OnlyInstance.mServiceConnectionProxy.getService()
						.write(m_OnlyInstance.mServiceConnectionProxy
								.getClientId(), channelId, connId, data);
			} catch (RemoteException e) {
				e.printStackTrace();
				informAppOfRemoteServiceDeath();
				throw e;
			}
		}
	}

	/**
	 * Closes a service connection.
	 * 
	 * @param connectionId
	 *            the connection id associated with the connection
	 * @return True if operation successful , False otherwise
	 */
	boolean closeServiceConnection(String connectionId) {
		if ((m_OnlyInstance != null)
				&& (mServiceConnectionProxy != null)
				&& (mServiceConnectionProxy.getService() != null)) {
			try {
				return m_OnlyInstance
						.mServiceConnectionProxy
						.getService()
						.closeServiceConnection(
								m_OnlyInstance.mServiceConnectionProxy
								.getClientId(), connectionId);
			} catch (RemoteException e) {
				e.printStackTrace();
				informAppOfRemoteServiceDeath();
			}
		}
		return false;
	}

	/**
	 * Gets last error code for an operation.
	 *
	 * @return the last error code
	 */
	int getLastErrorCode() {
		try {
			if ((mServiceConnectionProxy != null)
					&& (mServiceConnectionProxy.getService() != null)) {
				return mServiceConnectionProxy.getService().getLastError(
						mServiceConnectionProxy.getClientId());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			informAppOfRemoteServiceDeath();
		}
		// 0 is returned both when there is no connection and after a remote failure.
		return 0;
	}

	/**
	 * Gets the connection proxy.
	 *
	 * @return the connection proxy
	 */
	AccessoryServiceConnectionProxy getConnectionProxy() {
		return (mServiceConnectionProxy != null) ? mServiceConnectionProxy
				: null;
	}

	/**
	 * Gets the sdk configuration.
	 * 
	 * @return the sdk configuration
	 */
	SASdkConfig getSdkConfiguration() {
		return m_OnlyInstance.mSdkConfig;
	}

	/**
	 * Clean up upon app crash.
	 */
	void cleanUponAppCrash() {
		tearServiceConnection();
	}

	/**
	 * Inform application of unexpected death by sending an intent to all it's
	 * agents
	 */
	private void informAppOfRemoteServiceDeath() {

		// Called after every RemoteException and on disconnect. It starts each service endpoint
		// listed in the app's configuration with ACTION_FRAMEWORK_DIED.
		SAConfigUtil uConfigUtils = SAConfigUtilAccessor.getDefault()
				.getDefultInstance(mContext);

		List<String> uProviderList = SAConfigUtilAccessor.getDefault()
				.getListOfServiceEndPoints(uConfigUtils);

		Iterator<String> it = uProviderList.iterator();
		while (it.hasNext()) {
			String uClassNameInstantiated = it.next();
			Intent deathInformant = new Intent(ACTION_FRAMEWORK_DIED);
			// The class name is resolved inside this app's package through mContext.
			deathInformant.setClassName(mContext, uClassNameInstantiated);
			mContext.getApplicationContext().startService(deathInformant);
		}
	}

	/**
	 * Release default adapter.
	 *
	 * @param uService
	 *            the u service
	 */
	void releaseDefaultAdapter(SAAgent uService) {

		synchronized (m_OnlyInstance) {

			// Removing an agent that was never added changes nothing. The connection ends only
			// when the last registered agent is released.
			if (m_OnlyInstance.mAgentContexts.remove(uService)) {
				if (m_OnlyInstance.mAgentContexts.isEmpty()) {// all agents released, end the framework connection
					Log.i(TAG,"Ending Framework connection & unbinding from Accessory Frameowrk");
					tearServiceConnection();
				}
			}
		}// end of synchronised

	}

	/**
	 * Service Connection to Android Accessory Service.
	 */

	ServiceConnection mServiceConn = new ServiceConnection() {
		/**
		 * On service connected.
		 * 
		 */
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			if (service != null) {
				Log.d(TAG, "SERVICE CONNECTED");
				ISAFrameworkManager mAccessoryService = ISAFrameworkManager.Stub
						.asInterface(service);
				if (mAccessoryService != null) {
					try {
						// The id returned here ends the wait in getDefaultAdapter. If this call
						// throws, mUniqueId keeps its old value.
						mUniqueId = mAccessoryService.makeFrameworkConnection(
								mContext.getPackageName(),
								new IncrUpdateReceiver(null));
						// Registers this package's name with the framework through a DeathCallback
						// stub.
						mAccessoryService.registerDeathCallback(new DeathCallback.Stub() {
							
							@Override
							public String getAppName() throws RemoteException {
								
								return mContext.getPackageName();
							}
						});
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

				// The proxy and mUniqueId are both set before notifyAll, so the woken waiter sees
				// both values.
				mServiceConnectionProxy = new AccessoryServiceConnectionProxy(
						mContext,
						mContext.getPackageName(),
						mUniqueId,
						ISAFrameworkManager.Stub.asInterface(service));

				synchronized (m_OnlyInstance) {
					m_OnlyInstance.notifyAll();
					Log.i(TAG,"onServiceConnected: Just notified");
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(TAG, "SERVICE DISCONNECTED");
			// Clearing the proxy makes the next getDefaultAdapter bind again. The agents are then
			// told that the framework died.
			mServiceConnectionProxy = null;
			mUniqueId = 0;
			informAppOfRemoteServiceDeath();
		}
	};
	
	class IncrUpdateReceiver extends ResultReceiver {
		public IncrUpdateReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {

			if (resultData != null) {
				// The bundle carries an SAAccessoryV2 flattened to bytes by Parcel.marshall.
				byte[] unmarshalledParcel = resultData.getByteArray("android.accessory.device.extra.Accessory");
				if (unmarshalledParcel != null) {
					SAAccessoryV2 myAcc = null;
					Parcel parcel = null;
					try {
						 parcel = Parcel.obtain();
						parcel.unmarshall(unmarshalledParcel, 0, unmarshalledParcel.length);
						// unmarshall leaves the read position at the end of the data. It must be
						// reset to 0 before createFromParcel reads it.
						parcel.setDataPosition(0);
						myAcc = SAAccessoryV2.CREATOR.createFromParcel(parcel);
					} finally {
						if (parcel != null) {
							// Recycled in finally, so the pooled Parcel is returned even if
							// reading fails.
							parcel.recycle();
						}
					}
					if (myAcc != null && myAcc.getAccessory() != null) {
						
						// Only the first service of the accessory is reported.
						SAServiceDescription service = myAcc.getAccessory().getService().get(0);
						List<SAPeerAgent> uAgentList = new ArrayList<SAPeerAgent>();
						
						uAgentList.add(SAPeerAgentAccessor.getDefault().makePeerAgent(service.getProviderId(), myAcc.getAccessory(), service.getContainerId(), service.getFriendlyName(), service.getAspVersion()));
						String foundProfile = service.getServiceProfileId();
						if (service.getRole() == 1) {
							foundProfile = foundProfile + "_1";
						} else {
							foundProfile = foundProfile + "_0";
						}
						int status = -1;
						
						// The log treats 105 as found and 106 as lost. They map to statuses 1 and
						// 2, and any other code maps to -1.
						switch(resultCode) {
						case 105:
							status = 1;
							Log.i(TAG, "Peer found during Incr Update with profile ID  : " + service.getServiceProfileId());
							break;
						case 106:
							status = 2;
							Log.i(TAG, "Peer Lost during Incr Update with profile ID  : " + service.getServiceProfileId());
							break;
						default:
							status = -1;
							break;
						}
						
						PeerRequestCallback receiver = mCallbackMap.get(foundProfile);
						// Updates for a profile and role with no pending request are dropped.
						if (null != receiver) {
							receiver.onPeerStatusChanged(status, uAgentList);
						}
						
					} else {
						Log.i(TAG, "Accessory  from framework is null ");
					}
				}
			}
		}
	}
	
	class CapexReceiver extends ResultReceiver {
		private final SAServiceDescription mDesiredService;
		private final PeerRequestCallback mPeerRequestCallback;

		public CapexReceiver(Handler handler, SAServiceDescription desiredService, PeerRequestCallback callback) {
			super(handler);
			this.mDesiredService = desiredService;
			this.mPeerRequestCallback = callback;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultBundle) {
			List<SAAccessory> supportedAccessories;
			
			switch (resultCode) {
			// Only result 102 is acted on. The bundle's "Size" holds the number of supported
			// accessories, and 0 means no device is connected.
			case 102:
				
				synchronized (this) {
					List<SAPeerAgent> uAgentList = new ArrayList<SAPeerAgent>();
					int numSupportedAcc = resultBundle.getInt("Size");
					if (numSupportedAcc == 0) {
						this.mPeerRequestCallback.onPeersFound(SAAdapter.FINDPEER_DEVICE_NOT_CONNECTED, uAgentList);
					} else {
						// The framework version chooses the query. V2 results are unwrapped into
						// plain SAAccessory objects, so the matching below handles both versions
						// the same way.
						if (SAAdapter.getDefaultInstance().mSdkConfig.getFrameworkVersion() < 2) {
							supportedAccessories = getListOfSupportedDevices();
						} else {
							supportedAccessories = new ArrayList<SAAccessory>();
							List<SAAccessoryV2> accessoriesV2 = getListOfSupportedDevicesV2();
							if (accessoriesV2 != null && !accessoriesV2.isEmpty()) {
								for (SAAccessoryV2 accessoryV2 : accessoriesV2) {
									supportedAccessories.add(accessoryV2.getAccessory());
								}
							}
						}
						if (supportedAccessories == null || supportedAccessories.isEmpty()) {
							this.mPeerRequestCallback.onPeersFound(SAAdapter.FINDPEER_DEVICE_NOT_CONNECTED, uAgentList);
							// This break leaves the switch. No match is attempted on an empty or
							// unavailable list.
							break;
						}
						for (SAAccessory accessory : supportedAccessories) {
							
							for (SAServiceDescription serviceAdvertised : accessory.getService()) {
								
								Log.d(TAG, "Advertised: " + serviceAdvertised.getTransportId() + serviceAdvertised.getServiceProfileId() + " desired: " + mDesiredService.getTransportId() + mDesiredService.getServiceProfileId());
								
								// Three tests decide a match. First, the transports are bit flags
								// and must share a bit: advertised 0x06 (BT and BLE) against
								// desired 0x02 (BT) gives 0x02, a match. Second, the profile ids
								// must be equal ignoring case, and only the advertised id is
								// trimmed. Third, the roles must differ.
								if (((serviceAdvertised.getTransportId() & mDesiredService.getTransportId()) != 0 )// Check for intersections in transport IDS
										&& serviceAdvertised.getServiceProfileId().trim().equalsIgnoreCase(mDesiredService.getServiceProfileId())
										&& serviceAdvertised.getRole() != mDesiredService.getRole()) {
									
									Log.v(TAG,"Matched a service:"+ serviceAdvertised.getFriendlyName()+ "in Attached Device:"+ accessory.getName());
									uAgentList.add(SAPeerAgentAccessor
											.getDefault().makePeerAgent(
													serviceAdvertised.getProviderId(),
													accessory, serviceAdvertised.getContainerId(),
													serviceAdvertised.getFriendlyName(),serviceAdvertised.getAspVersion()));
								}
							}
						}

						// Connected devices with no matching service give
						// FINDPEER_SERVICE_NOT_FOUND. Otherwise the result is 0 with the matched
						// agents.
						if (uAgentList.size() == 0) {
							 mPeerRequestCallback.onPeersFound(SAAdapter.FINDPEER_SERVICE_NOT_FOUND, uAgentList);
						} else {
							 mPeerRequestCallback.onPeersFound(0, uAgentList);
						}
						break;
					}
				}
				break;
			default:
				Log.i(TAG, "Unknown result code");
				break;
			}
		}
	}

	static class ConnectionReceiver extends ResultReceiver {
		private static final String SERVICE_CONNECTION_ID = "android.accessory.consumer.ServiceConnectionId";
		private final ConnectionRequestCallback mCallback;

		public ConnectionReceiver(ConnectionRequestCallback callback) {
			super(null);
			this.mCallback = callback;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultBundle) {
			switch (resultCode) {
				// Result 100 carries the connection id in the bundle. Result 101 is passed to the
				// callback as a null id.
				case 100:
					String connectionID = resultBundle
							.getString(SERVICE_CONNECTION_ID);
					Log.i(TAG, "ConnectionID reeived is " + connectionID);

					synchronized (this) {
						// Received connection ID; inform the callback.
						this.mCallback.onConnectionStatusAvailable(connectionID);
					}
					break;
				case 101:
					Log.i(TAG, "Service Conection Failed");
					synchronized (this) {
						// Failed service connection; inform the callback
						// that no connection could be made.
						this.mCallback.onConnectionStatusAvailable(null);
					}
				break;
				default:
					Log.i(TAG, "Unknown result code");
					break;
			}
		}
	}

	public interface PeerRequestCallback {
		public void onPeersFound(int result, List<SAPeerAgent> desiredPeers);
		public void onPeerStatusChanged(int lostOrFound, List<SAPeerAgent> desiredPeers);
	}
	
	public interface PeerAuthenticationCallback {
		public void onPeerAuthenticationComplete(SAPeerAgent remotePeerAgent , int extra, byte[] pairingKey, int result);
	}

	public interface ConnectionRequestCallback {
		public void onConnectionStatusAvailable(String connID);
	}

	/**
	 * Result receiver that delivers the outcome of a peer authentication
	 * request to its callback.
	 */

	static class PeerAuthenticationReceiver extends ResultReceiver {

		private final PeerAuthenticationCallback mPeerAuthenticationCallback;
		private final SAPeerAgent mRequestedAgent;

		public PeerAuthenticationReceiver(
				final Handler handler, final SAPeerAgent uPeerAgent, final PeerAuthenticationCallback uCallback) {
			super(handler);
			this.mRequestedAgent = uPeerAgent;
			this.mPeerAuthenticationCallback = uCallback;

		}

		@Override
		protected void onReceiveResult(final int resultCode, final Bundle resultData) {

			byte[] b = resultData.getByteArray("PEER_AGENT_KEY");
			int cert;

			int certType = resultData
					.getInt("CERT_TYPE");
			// Certificate type 0, and any value other than 1, gives 1547. Type 1 gives 1548. The
			// result argument is always 0 on this path.
			switch (certType) {
			case 0:
				cert = 1547;
				break;
			case 1:
				cert = 1548;
				break;
			default:
				cert = 1547;
				break;
			}
			
			this.mPeerAuthenticationCallback.onPeerAuthenticationComplete(
					this.mRequestedAgent, cert, b, 0);
		}
	}
}
