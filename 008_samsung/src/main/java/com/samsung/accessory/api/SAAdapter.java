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

/**
 * Adapter to the Samsung Accessory Framework service.
 * <p>
 * It binds to the framework, registers and deregisters local service
 * providers, discovers matching {@link SAPeerAgent}s on attached accessories
 * and creates or accepts service connections. Obtain the single instance
 * through {@link SAAdapter#getDefaultAdapter(Context)}.
 * </p>
 */
public class SAAdapter
{
    /**
     * Action of the adapter state change broadcast
     */
    public static final String ACTION_STATE_CHANGED = "com.samsung.accessory.adapter.action.STATE_CHANGED";

    /**
     * Sent to the application's service end points when the Samsung Accessory
     * Framework died
     */
    public static final String ACTION_FRAMEWORK_DIED = "com.samsung.accessory.action.FRAMEWORK_DIED";

    public static final String ACTION_ACCESSORY_SERVICE_CONNECTION_IND = "android.accessory.service.action.ACCESSORY_SERVICE_CONNECTION_IND";

    public static final String ACTION_REGISTER_AFTER_INSTALL = "android.accessory.device.action.REGISTER_AFTER_INSTALL";

    public static final String EXTRA_SERVICE_PEER_KEY = "android.accessory.device.extra.ServiceConsumerKey";

    public static final String EXTRA_SERVICE_LOCAL_REGISTERED_KEY = "android.accessory.device.extra.ServiceProviderKey";

    /**
     * Adapter states
     */
    public static final int STATE_TURNING_ON = 512;

    public static final int STATE_OFF = 513;

    public static final int STATE_ON = 514;

    public static final int STATE_TURNING_OFF = 515;

    /**
     * A bit mask to represent all the transports
     */
    public static final int TRANSPORT_ALL = 0x000000FF;

    /**
     * A bit mask to represent the BT transport
     */
    public static final int TRANSPORT_BT = 0x00000002;

    /**
     * A bit mask to represent the Wi-Fi transport
     */
    public static final int TRANSPORT_WIFI = 0x00000001;
    /**
     * A bit mask to represent no transport
     */
    public static final int TRANSPORT_NONE = 0x00000000;

    /**
     * A bit mask to represent the USB transport
     */
    public static final int TRANSPORT_USB = 0x00000008;

    /**
     * A bit mask to represent the BLE transport
     */
    public static final int TRANSPORT_BLE = 0x00000004;

    /*
     * Error values
     */

    /**
     * Fatal error on the local device, e.g. no valid service description was
     * given
     */
    public static final int ERROR_FATAL = 2048;

    /**
     * getListOfPeerAgents reports its failures with the FINDPEER_* codes below.
     */
    public static final int ERROR_FINDPEER_NO_DESIRED_DEVICE = 1795;

    public static final int ERROR_FINDPEER_DEVICE_ATTACHED_NO_DESIRED_SERVICE = 1796;

    /**
     * No attached device supports the desired service, or the requested
     * device is not among them
     */
    public static final int FINDPEER_DEVICE_NOT_CONNECTED = 0x0701;

    /**
     * Attached devices are there, but none of them offers the desired service
     */
    public static final int FINDPEER_SERVICE_NOT_FOUND = 0x0702;

    /**
     * Extra key for the error id
     */
    public static final String EXTRA_ERROR_ID = "com.samsung.accessory.adapter.extra.ERROR_ID";

    /**
     * Extra key for the error code
     */
    public static final String EXTRA_ERROR = "com.samsung.accessory.adapter.extra.ERROR";

    /**
     * Extra key for the adapter state used with
     * {@link SAAdapter#ACTION_STATE_CHANGED}
     */
    public static final String EXTRA_STATE = "com.samsung.accessory.adapter.extra.STATE";

    /**
     * This value is used for Exchange read and write
     */
    public static final String EXTRA_READ_LENGHT = "com.samsung.accessory.adapter.extra.READ_LENGHT";

    /**
     * This value is used for Exchange read and write
     */
    public static final String EXTRA_READ_BYTES = "com.samsung.accessory.adapter.extra.READ_BYTES";

    public static final String EXTRA_SPACE_AVAILABLE = "com.samsung.accessory.adapter.extra.SPACE_AVAILABLE";

    public static final String EXTRA_SEND_TIMEOUT = "com.samsung.accessory.adapter.extra.SEND_TIMEOUT";

    /**
     * Default Constructor of SAAdapter
     */
    private SAAdapter()
    {

    }

    /**
     * This is the context of the getDefaultAdapter call that created this instance, and it is kept
     * for the instance's lifetime.
     */
    private Context mContext;

    /**
     * 0 means no framework connection. onServiceConnected sets it, teardown and disconnect reset
     * it, and getDefaultAdapter waits until it is non-zero.
     */
    private long mUniqueId = 0;

    /**
     * Set by onServiceConnected when makeFrameworkConnection throws or returns 0, so
     * getDefaultAdapter stops waiting.
     */
    private boolean mConnectFailed = false;

    /**
     * One receiver serves every capability exchange of this adapter. getListOfPeerAgents is
     * synchronized, so exchanges do not overlap on it.
     */
    private CapexReceiver mCapexReceiver = new CapexReceiver(null);

    /**
     * The single adapter instance
     */
    private static SAAdapter m_OnlyInstance;

    /**
     * Runs once when the class is initialized, so SAAdapterAccessor.DEFAULT is set before
     * getDefaultAdapter can return an adapter.
     */
    static
    {
        // Set the Default Adaptor to self
        SAAdapterAccessor.DEFAULT = new SAAdapterAccessorImpl();
    }

    /**
     * Time in ms to wait for the result of a service connection request
     */
    private static final int CONNECTION_TIMEOUT = 11000;

    /**
     * Time in ms to wait for the result of the capability exchange in
     * {@link SAAdapter#getListOfPeerAgents(SAServiceDescription, long)}
     */
    private static final int CAPEX_TIMEOUT = 11000;

    /**
     * A tag checked in the logs
     */
    private static final String TAG = "SAAdapter";

    /**
     * Bundle key of the connection id in a connection result
     */
    private static final String SERVICE_CONNECTION_ID = "android.accessory.consumer.ServiceConnectionId";

    /**
     * This is null whenever the framework is not connected, and every remote call checks it or
     * goes through getConnectionProxy. getDefaultAdapter creates a new adapter when it is null.
     */
    AccessoryServiceConnectionProxy mServiceConnectionProxy;

    int getTransportsEnabled()
    {
        return 0;
    }

    /**
     * factory method for the application to get the single instance of the adapter,
     * binding to the Samsung Accessory framework if needed.
     * 
     * @param uContext
     *            :application's context
     * @return The connected adapter instance
     * @throws SAException
     *             , if Samsung Accessory framework is not installed
     */
    static synchronized SAAdapter getDefaultAdapter(Context uContext) throws SAException
    {
        // A new adapter replaces the old one both on first use and whenever the proxy has been
        // dropped by teardown, disconnect or framework death. While a connected instance exists,
        // the uContext of later calls is ignored.
        if (null == m_OnlyInstance || null == m_OnlyInstance.mServiceConnectionProxy)
        {

            m_OnlyInstance = new SAAdapter();

            m_OnlyInstance.mContext = uContext;

            // wait() releases only this instance's monitor. The class lock of this static
            // synchronized method stays held, so other callers of getDefaultAdapter, and the
            // unbind in cleanAllThreads, block until the binding completes. onServiceConnected is
            // delivered on the application's main thread, so this wait can only end when the
            // method runs on another thread.
            synchronized (m_OnlyInstance)
            {
                // start the Accessory Service
                boolean isServiceConnected =
                        m_OnlyInstance.mContext.bindService(
                                new Intent(ISAFrameworkManager.class.getName()).setPackage("com.samsung.accessory"), m_OnlyInstance.mServiceConn,
                                Context.BIND_AUTO_CREATE);
                // On failure the new instance stays stored with a null proxy, so the next call
                // tries to bind again.
                if (!isServiceConnected)
                {
                    Log.e(TAG, "getDefaultAdapter: Service Connection Failed");
                    throw new SAException(ERROR_FATAL, "Is the Samsung Accessory Service Framework installed?!");
                }

                try
                {

                    Log.i(TAG, "getDefaultAdapter: About start waiting");
                    // The loop waits again while mUniqueId is still 0 and no connection failure
                    // is recorded, which covers wakeups that
                    // happen before onServiceConnected has stored the id. An InterruptedException
                    // leaves the loop, and the adapter is returned as it is.
                    while (true)
                    {
                        // Wait until onServiceConnected has obtained the
                        // unique id
                        m_OnlyInstance.wait();
                        if (0 != m_OnlyInstance.mUniqueId || m_OnlyInstance.mConnectFailed)
                            break;
                    }

                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                Log.i(TAG, "getDefaultAdapter: Woken up , Service Connected");

            }

        }

        return m_OnlyInstance;
    }

    /**
     * This method used to obtain the Service Provider descriptions
     * 
     * @param key
     *            The key to get the Service Provider
     * @return The service description, or null on failure
     */
    SAServiceDescription retrieveServiceProviderDescription(String key)
    {
        // A missing proxy and a RemoteException both fall through to the death notice. A null
        // description from the framework is returned as is, without a notice.
        try
        {
            // Look partner for the service description
            if (null != mServiceConnectionProxy)
                return mServiceConnectionProxy.getService().retrieveServiceDescription(
                        mServiceConnectionProxy.getClientId(), key);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        // System is crashed or its on the way to crash , hence
        // simply return null
        informAppOfRemoteServiceDeath();
        return null;
    }

    /**
     * Looks up the peer agents that offer the desired service.
     * 
     * @param desiredService
     * The service description of the local side
     * @param accId
     * Particular Accessory device ID, or -1 to search on all accessories
     * @return the list of Peer agent list is a candidate for the application
     *         process to choose to initiate a service connection
     */
    synchronized PeerAgentList getListOfPeerAgents(SAServiceDescription desiredService, long accId)
    {
        // The returned PeerAgentList always holds this list, never null, and the list is empty on
        // every failure. Error code 0 marks success.
        List<SAPeerAgent> uAgentList = new ArrayList<SAPeerAgent>();

        PeerAgentList ret = null;

        Log.d(TAG, "in getListOfPeerAgents()");

        // Check if the service is valid
        do
        {
            // Every check breaks out of the do/while(false) with ret already set, so ret is never
            // null when returned. A null desiredService gives ERROR_FATAL.
            if (null == desiredService)
            {
                ret =
                        new PeerAgentList(uAgentList, ERROR_FATAL);
                break;
            }

            Log.d(TAG, "Desired: " + desiredService.getTransportId() + desiredService.getServiceProfileId());

            // -1 searches every supporting accessory. Any other value must equal some accessory's
            // getId(), or the result is FINDPEER_DEVICE_NOT_CONNECTED.
            if (accId == -1L)
            {
                // Search the services of all devices which support this
                // service

                List<SAAccessory> uAccessoriesAttached = getSupportedDevices(desiredService.getTransportId(),
                        desiredService, accId);

                // A capability exchange that failed or timed out also arrives here as null and is
                // reported as FINDPEER_DEVICE_NOT_CONNECTED.
                if (null == uAccessoriesAttached || uAccessoriesAttached.isEmpty())
                {
                    ret =
                            new PeerAgentList(uAgentList, FINDPEER_DEVICE_NOT_CONNECTED);
                    break;
                }

                for (SAAccessory uSAAccessory : uAccessoriesAttached)
                {
                    for (SAServiceDescription sat : uSAAccessory.getService())
                    {

                        Log.d(TAG, "Advertised: " + sat.getTransportId() + sat.getServiceProfileId()
                                + " desired: " + desiredService.getTransportId() + desiredService.getServiceProfileId());

                        // Match the transport and profile, and take only
                        // services of the opposite role
                        if (sat.getTransportId() == desiredService.getTransportId()
                                && sat.getServiceProfileId().trim().equalsIgnoreCase(desiredService.getServiceProfileId())
                                && sat.getRole() != desiredService.getRole())
                        {
                            Log.v(TAG, "Matched a service:" + sat.getFriendlyName() + "in Attached Device:"
                                    + uSAAccessory.getName());

                            // Only the advertised profile id is trimmed, while the desired one is
                            // compared as given, ignoring case. Several matching services on one
                            // accessory each add an agent.
                            uAgentList.add(new SAPeerAgent(sat.getProviderId(), uSAAccessory, sat.getContainerId(),
                                    sat.getFriendlyName(), sat.getAspVersion()));
                        }
                    }
                }

                if (uAgentList.size() == 0)
                {
                    ret =
                            new PeerAgentList(uAgentList,
                                    FINDPEER_SERVICE_NOT_FOUND);
                    break;
                }
            }
            else
            {

                // First get the devices
                SAAccessory acc = null;
                List<SAAccessory> uAccessoriesAttached = getSupportedDevices(desiredService.getTransportId(),
                        desiredService, accId);

                if (null == uAccessoriesAttached || uAccessoriesAttached.isEmpty())
                {
                    ret =
                            new PeerAgentList(uAgentList, FINDPEER_DEVICE_NOT_CONNECTED);
                    break;
                }

                for (SAAccessory uSAAccessory : uAccessoriesAttached)
                {
                    if (uSAAccessory.getId() == accId)
                    {
                        acc = uSAAccessory;
                        break;
                    }
                }

                if (null == acc)
                {
                    ret =
                            new PeerAgentList(uAgentList, FINDPEER_DEVICE_NOT_CONNECTED);
                    break;
                }

                for (SAServiceDescription sat : acc.getService())
                {

                    Log.d(TAG, "Advertised: " + sat.getTransportId() + sat.getServiceProfileId()
                            + " desired: " + desiredService.getTransportId() + desiredService.getServiceProfileId());

                    // Match the transport, profile and container, and take
                    // only services of the opposite role
                    if (sat.getTransportId() == desiredService.getTransportId()
                            && sat.getServiceProfileId().trim().equalsIgnoreCase(desiredService.getServiceProfileId())
                            && sat.getContainerId().equalsIgnoreCase(desiredService.getContainerId())
                            && sat.getRole() != desiredService.getRole())
                    {

                        Log.v(TAG, "Matched a service:" + sat.getFriendlyName() + "in Attached Device:"
                                + acc.getName());

                        // Unlike the search over all accessories, this path also requires the
                        // container id to match, ignoring case.
                        uAgentList.add(new SAPeerAgent(sat.getProviderId(), acc, sat.getContainerId(),
                                sat.getFriendlyName(), sat.getAspVersion()));

                    }
                }

                if (uAgentList.size() == 0)
                {
                    ret =
                            new PeerAgentList(uAgentList,
                                    FINDPEER_SERVICE_NOT_FOUND);
                    break;
                }

            }

            // Send the list
            // Set ret to empty value that is no ERROR condition
            ret =
                    new PeerAgentList(uAgentList, 0);
            break;

        }
        while (false);

        return ret;

    }

    /**
     * Registers the service description with the Accessory service
     * 
     * @param uServiceDescription
     * This is the instance of the service which describes the
     * service provided by the service provider
     * @return the service provider key on success, else an empty string
     */
    String register(SAServiceDescription uServiceDescription)
    {
        try
        {
            // On failure the key is "", never null, so an empty key marks failure.
            if (null != mServiceConnectionProxy)
                return mServiceConnectionProxy.getService().registerComponent(mServiceConnectionProxy.getClientId(),
                        uServiceDescription);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        // System is crashed or its on the way to crash , hence
        // simply return an empty key
        informAppOfRemoteServiceDeath();
        return "";

    }

    /**
     * Deregisters a service provider
     * 
     * @param providerId
     * The id of the service provider
     * @return true on success else false
     */
    boolean unRegisterServiceProvider(String providerId)
    {
        try
        {
            // This makes the same remote call as deregisterServiceProvider. false comes from the
            // framework, from a missing proxy or from a RemoteException.
            if (null != mServiceConnectionProxy)
                return mServiceConnectionProxy.getService().deregisterComponent(
                        mServiceConnectionProxy.getClientId(), providerId);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        // System is crashed or its on the way to crash , hence
        // simply return false
        informAppOfRemoteServiceDeath();
        return false;
    }

    /**
     * Deregister the profile at run time
     * 
     * @param uKey
     * The string key that is returned when
     * {@link #register(SAServiceDescription)} is called
     * @return true on success else false
     */
    boolean deregisterServiceProvider(String uKey)
    {
        try
        {
            if (null != mServiceConnectionProxy)
                return mServiceConnectionProxy.getService().deregisterComponent(
                        mServiceConnectionProxy.getClientId(), uKey);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        // System is crashed or its on the way to crash , hence
        // simply return false
        informAppOfRemoteServiceDeath();
        return false;

    }

    // Not supported, always returns null
    SAAccessory addDevice(int uTransportId, String address)
    {
        return null;
    }


    /**
     * This method is used to return all the registered services
     * 
     * @param transportType
     *            The type of transport for which we ask the service list to be
     *            returned
     * @return list of all services that are registered
     */
    List<SAServiceDescription> getServicesRegistered(int transportType)
    {
        try
        {
            // Look partner for the Accessory List
            if (null != mServiceConnectionProxy)
            {
                return mServiceConnectionProxy.getService().getServicesRegistered(
                        mServiceConnectionProxy.getClientId(), transportType);
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        // System is crashed or its on the way to crash , hence
        // simply return null
        informAppOfRemoteServiceDeath();
        return null;
    }

    /**
     * Get Attached device list
     * 
     * @param transportType
     *            The type of transport for which we ask the Accessory list to
     *            be returned
     * @return list of Attached accessories
     */
    List<SAAccessory> getAttachedDeviceList(int transportType)
    {
        try
        {
            // Look partner for the Accessory List
            if (null != mServiceConnectionProxy)
            {
                return mServiceConnectionProxy.getService().getAttachedDevices(
                        mServiceConnectionProxy.getClientId(), transportType);
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        // System is crashed or its on the way to crash , hence
        // simply return null
        informAppOfRemoteServiceDeath();
        return null;
    }


    /**
     * Runs a capability exchange and returns the accessories that support the
     * desired service
     * @param transportType
     * @param desiredService
     * @param accId Particular Accessory device ID, or -1 for all accessories
     * @return List of Accessories, or null on failure or timeout
     */
    private List<SAAccessory> getSupportedDevices(int transportType, SAServiceDescription desiredService, long accId)
    {

        try
        {
            // Look for the Accessory List
            if (null != mServiceConnectionProxy)
            {
                // The capability exchange is started while this lock is held, and onReceiveResult
                // must take the same lock to store its result. A result that arrives before wait()
                // starts therefore blocks until wait() releases the lock, and cannot be missed.
                synchronized (mCapexReceiver)
                {

                    mServiceConnectionProxy.getService().initiateCapabilityExchange(
                            mServiceConnectionProxy.getClientId(), desiredService, accId, mCapexReceiver);

                    try
                    {

                        // Waits at most CAPEX_TIMEOUT (11 s). A notify from CapexReceiver ends the
                        // wait earlier, and the wait is not repeated after an early wakeup.
                        mCapexReceiver.wait(CAPEX_TIMEOUT);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    // numberOfSupportingDevices starts at -1 and only a result with code 102 sets
                    // it. A count of 0 still counts as a result and leads to the device list
                    // query.
                    if (mCapexReceiver.numberOfSupportingDevices >= 0)
                    {
                        return getListOfSupportedDevices();
                    }
                    return null;
                }
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        // System is crashed or its on the way to crash , hence
        // simply return null
        informAppOfRemoteServiceDeath();
        return null;
    }

    private List<SAAccessory> getListOfSupportedDevices()
    {

        try
        {
            // Unlike the other lookups, a missing proxy returns null here without the death
            // notice. Only a RemoteException sends it.
            if (null != mServiceConnectionProxy)
            {
                return mServiceConnectionProxy.getService().getSupportedDevices(
                        mServiceConnectionProxy.getClientId());
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            // System is crashed or its on the way to crash
            informAppOfRemoteServiceDeath();
        }
        return null;
    }

    /**
     * Requests a service connection to a peer and waits for its result
     * @param uAdapter
     *            :
     * @param uAccessory
     *            : We need a valid Accessory
     * @param uServiceCode
     *            : The locally registered key
     * @param uServiceProfileId
     *            : The peer id
     * @param uChannelNumberList
     *            : A list of unique channel for the service which is on the
     *            client side
     * @param uChannelResultReceiverList
     *            : A list of unique channel Event receiver to receive the
     *            channel Data
     * @param uConnectionEventReceiver
     *            : The result receiver for the connection service event like
     *            Channel ID
     * @return The service connection ID , null on failure
     */
    String makeServiceConnectionAtomic(SAAdapter uAdapter, SAAccessory uAccessory, String uServiceCode,
            String uServiceProfileId, List<String> uChannelNumberList,
            List<ResultReceiver> uChannelResultReceiverList, ResultReceiver uConnectionEventReceiver)
    {
        String sConnectionId = null;

        do
        {
            try
            {
                // A fresh receiver per call keeps concurrent connection requests from seeing each
                // other's results.
                ConnectionReceiver uConnectReceiver = new ConnectionReceiver(null);
                AccessoryServiceConnectionProxy uProxy = getConnectionProxy();
                if (null == uProxy)
                    break;

                boolean ret =
                        uProxy.getService().createServiceConnection(
                                uProxy.getClientId(), uAccessory.getId(), uServiceCode,
                                uServiceProfileId,
                                uConnectReceiver, uChannelNumberList, uChannelResultReceiverList,
                                uConnectionEventReceiver);
                // When the framework refuses the request, null is returned without waiting.
                if (true == ret)
                {
                    // Wait for a connection notification
                    synchronized (uConnectReceiver)
                    {
                        try
                        {

                            uConnectReceiver.wait(CONNECTION_TIMEOUT);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }

                    }

                    // This is null if result code 101 arrived or if nothing arrived within
                    // CONNECTION_TIMEOUT (11 s).
                    sConnectionId = uConnectReceiver.connectionId;
                }

            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                informAppOfRemoteServiceDeath();
                break;
            }
        }
        while (false);

        return sConnectionId;

    }

    /**
     * 
     * Answers an incoming service connection request
     * 
     * @param uPeerAgentClient
     *            :contains the remote Device ID
     * @param uLocalRegisteredKey
     *            : The locally registered Service provider key
     * @param uRemoteConsumserKey
     *            : The key of the remote consumer
     * @param uAccept
     *            : true to accept - false to reject
     * @return the connection key, or null on failure
     */
    String serviceConnectionAcceptAtomic(SAPeerAgent uPeerAgentClient, String uLocalRegisteredKey,
            String uRemoteConsumserKey, boolean uAccept,
            List<String> uChannelNumberList, List<ResultReceiver> uChannelResultReceiverList,
            ResultReceiver uConnectionEventReceiver)
    {
        String key = null;
        try
        {
            AccessoryServiceConnectionProxy uProxy = getConnectionProxy();
            if (null == uProxy)
                return null;
            key =
                    uProxy.getService().serviceConnectionResponse(uProxy.getClientId(),
                            uPeerAgentClient.getAccessoryId(), uLocalRegisteredKey,
                            uRemoteConsumserKey, uAccept, uChannelNumberList, uChannelResultReceiverList,
                            uConnectionEventReceiver);
            // An empty key is turned into null, so callers only need a null check.
            if (null == key || 0 == key.length())
            {
                Log.e(TAG, "Connection failed for local key:" + uLocalRegisteredKey + " Remote Key:" + uRemoteConsumserKey
                        + "for device:" + uPeerAgentClient.getAccessoryId());
                key = null;
                return key;

            }


        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            informAppOfRemoteServiceDeath();
            key = null;
        }
        return key;
    }

    /**
     * Tears down the framework connection and drops the connection proxy
     * 
     * @return true on success else false
     */
    boolean tearServiceConnection()
    {

        boolean ret = false;
        try
        {
            AccessoryServiceConnectionProxy uProxy = mServiceConnectionProxy;
            if (null != uProxy)
                ret =
                        uProxy.getService().tearFrameworkConnection(
                                uProxy.getClientId());
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        // Try not to leak it
        mServiceConnectionProxy = null;
        // Dropping the proxy and resetting mUniqueId to 0 together return the adapter to the
        // not-connected state, so the next getDefaultAdapter builds and binds a new instance. The
        // proxy is dropped even when tearFrameworkConnection fails or throws.
        mUniqueId = 0;
        return ret;
    }

    /**
     * Returns the package name of the given peer.
     * 
     * @param peerId
     * @return the package name
     */
    String getPackageName(String peerId)
    {
        String pkgName = "";
        try
        {
            // Returns "" when the remote call fails, and no death notice is sent here.
            AccessoryServiceConnectionProxy uProxy = m_OnlyInstance.mServiceConnectionProxy;
            if (null == uProxy)
                return pkgName;
            pkgName =
                    uProxy.getService().getPackageName(
                            uProxy.getClientId(), peerId);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        return pkgName;
    }

    /**
     * This method will be useful to get the error code.
     * 
     * @return the error code, 0 if it could not be read
     */
    int getLastErrorCode()
    {
        int value = 0;
        try
        {
            // 0 is also returned when the remote call fails, so a 0 can come from either the
            // framework or a failed query.
            AccessoryServiceConnectionProxy uProxy = mServiceConnectionProxy;
            if (null == uProxy)
                return value;
            value = uProxy.getService().getLastError(uProxy.getClientId());
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Obtain the connection proxy
     * 
     * @return the proxy Object, or null if the framework is not connected
     */
    AccessoryServiceConnectionProxy getConnectionProxy()
    {
        AccessoryServiceConnectionProxy sacp = null;
        // Each call made without a proxy also sends ACTION_FRAMEWORK_DIED to the end points, and
        // the caller gets null.
        if (null != mServiceConnectionProxy)
        {
            sacp = mServiceConnectionProxy;
        }
        else
            informAppOfRemoteServiceDeath();

        return sacp;
    }

    ServiceConnection mServiceConn = new ServiceConnection()
    {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            if (null != service)
            {
                Log.d(TAG, "SERVICE CONNECTED");

                // We get back a binder that we can use to access the
                // service.
                ISAFrameworkManager mAccessoryService = ISAFrameworkManager.Stub.asInterface(service);

                if (null != mAccessoryService)
                {
                    try
                    {
                        // mUniqueId is set before the proxy is built because the proxy is
                        // constructed with it, and getDefaultAdapter waits for it to become
                        // non-zero. If makeFrameworkConnection throws, the id keeps its previous
                        // value.
                        mUniqueId =
                                mAccessoryService.makeFrameworkConnection(mContext.getPackageName());
                        mConnectFailed = (0 == mUniqueId);
                        
                        // Let the framework know which application this
                        // connection belongs to
                        mAccessoryService.registerDeathCallback(new DeathCallback.Stub()
                        {
                            
                            @Override
                            public String getAppName() throws RemoteException
                            {
                                return mContext.getPackageName();
                            }
                        });
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                        mConnectFailed = (0 == mUniqueId);
                    }

                }

                // Instantiate the user level connection manager
                if (!mConnectFailed)
                mServiceConnectionProxy =
                        new AccessoryServiceConnectionProxy(mContext, mContext.getPackageName(), mUniqueId,
                                ISAFrameworkManager.Stub.asInterface(service));

                // The proxy is assigned before this notifyAll because a woken getDefaultAdapter
                // returns the adapter straight away, and callers use mServiceConnectionProxy at
                // once.
                synchronized (m_OnlyInstance)
                {
                    // Wake all the process waiting get the connection
                    // created
                    m_OnlyInstance.notifyAll();
                    Log.i(TAG, "onServiceConnected: Just notified");
                }

                try
                {
                    // Just add callback so that death of service can be
                    // handled
                    service.linkToDeath(new IBinder.DeathRecipient()
                    {

                        @Override
                        public void binderDied()
                        {
                            // Clearing the proxy sends later remote calls to the death notice and
                            // lets getDefaultAdapter build a new adapter. This callback runs on a
                            // binder thread.
                            mServiceConnectionProxy = null;
                            Log.e(TAG, "Samsung Accessory Framework died");
                            informAppOfRemoteServiceDeath();
                        }

                    }, 0);

                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }

            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            Log.d(TAG, "SERVICE DISCONNECTED");
            // This is the same reset as in tearServiceConnection, so a later getDefaultAdapter
            // binds again.
            mServiceConnectionProxy = null;
            mUniqueId = 0;

        }

    };

    /**
     * Cleans up the framework connection, ignoring any failure
     */
    void cleanUponAppCrash()
    {
        // Catches Throwable, so no failure during cleanup, including an Error, leaves this method.
        try
        {
            cleanAllThreads();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends {@link SAAdapter#ACTION_FRAMEWORK_DIED} to every service end point
     * of the application
     */
    private void informAppOfRemoteServiceDeath()
    {
        // Sends one explicit intent to each service end point listed by SAConfigUtil, and
        // setClassName with mContext keeps delivery inside this application's package. An empty
        // list sends nothing. This runs on every failed remote call, so repeated failures deliver
        // repeated intents.
        SAConfigUtil uConfigUtils = SAConfigUtil.getDefultInstance(mContext);
        List<String> uProviderList = uConfigUtils.getListOfServiceEndPoints();
        Iterator<String> it = uProviderList.iterator();
        while (it.hasNext())
        {
            String uClassNameInstantiated = it.next();
            Intent deathInformant = new Intent(ACTION_FRAMEWORK_DIED);
            deathInformant.setClassName(mContext, uClassNameInstantiated);
            mContext.getApplicationContext().startService(deathInformant);
        }
    }

    /**
     * Tears the framework connection and unbinds from the service
     */
    void cleanAllThreads() throws Throwable
    {
        // The framework connection is torn down while the binding still exists. The unbind takes
        // the class lock, so it waits for a getDefaultAdapter that is still binding.
        tearServiceConnection();
        synchronized (SAAdapter.class)
        {
            m_OnlyInstance.mContext.unbindService(mServiceConn);
        }
        Log.i(TAG, "Service connection is Unbind");
    }


    public class CapexReceiver extends ResultReceiver
    {
        public CapexReceiver(Handler uHandler)
        {
            super(uHandler);
        }

        /**
         * This is -1 until a result with code 102 is received.
         */
        int numberOfSupportingDevices = -1;

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            // Only code 102 stores a count and wakes the waiter. Any other code leaves a waiting
            // getSupportedDevices to run into its timeout.
            switch (resultCode)
            {
            // Capability exchange complete
            case 102:
                // mCapexReceiver is this same object, so this is the lock that getSupportedDevices
                // holds around initiateCapabilityExchange and wait(). With a null handler the
                // result is delivered on the binder thread that sends it, not on the waiting
                // thread.
                synchronized (mCapexReceiver)
                {
                    numberOfSupportingDevices = resultData.getInt("Size");
                    mCapexReceiver.notifyAll();
                }
                break;
            default:
                Log.i(TAG, "Unknown result code");
            }
        }
    }


    static class ConnectionReceiver extends ResultReceiver
    {
        String connectionId = null;

        public ConnectionReceiver(Handler uHandler)
        {
            super(uHandler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            switch (resultCode)
            {
            // Connection succeeded
            case 100:
                String connectionId = resultData.getString(SERVICE_CONNECTION_ID);
                Log.i(TAG, "ConnectionID received is : " + connectionId);
                synchronized (this)
                {
                    this.connectionId = connectionId;
                    // A new ConnectionReceiver is created for each makeServiceConnectionAtomic
                    // call, so at most one thread waits on it and notify() is enough.
                    this.notify();
                }
                break;
            // Connection failed
            case 101:
                Log.i(TAG, "Service Conection Failed");
                synchronized (this)
                {
                    this.connectionId = null;
                    this.notify();
                }

                break;
            default:
                Log.i(TAG, "Unknown result code");
            }
        }
    }

    /**
     * This class used as a data structure by the application in order to hold the available list of {@link SAPeerAgent}
     * and also additional error code information when the search for peer agents failed
     * 
     */
    public static class PeerAgentList
    {
        /**
         * The list is stored by reference, not copied.
         */
        List<SAPeerAgent> mList;

        int mErrorCode;

        public PeerAgentList(List<SAPeerAgent> uList, int uErrorCode)
        {
            this.mList = uList;
            this.mErrorCode = uErrorCode;
        }

        /**
         * 0 means peer agents were found. Otherwise getListOfPeerAgents sets ERROR_FATAL,
         * FINDPEER_DEVICE_NOT_CONNECTED or FINDPEER_SERVICE_NOT_FOUND.
         */
        public int getErrorCode()
        {
            return this.mErrorCode;
        }

        /**
         * @return the peer agents found
         */
        public List<SAPeerAgent> getListOfPeerAgents()
        {
            return this.mList;
        }
    }
}
