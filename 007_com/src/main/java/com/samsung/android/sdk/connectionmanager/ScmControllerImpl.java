/*
 * Adapts the ScmController API onto an IConnector service link by turning each call into a
 * CVMessage that carries a command ID and a Bundle of string-keyed arguments. Asynchronous
 * commands go through AsyncCommandInvoker to requestAsync. Their replies come back to
 * mResponseHandler, which routes them by command ID to the ResponseListener. Synchronous queries
 * go through SyncCommandInvoker to requestSync and read their answer straight from the returned
 * Bundle. Unsolicited events reach mEventHandler once an EventListener is set, and it forwards
 * them to that listener. Listeners can only be set while the connector reports a connected
 * service, and every request method checks that connection first, reporting failure instead of
 * sending when it is down.
 */
package com.samsung.android.sdk.connectionmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.sec.android.api.iface.CVMessage;

import java.util.ArrayList;

/**
 * Implementation of Interface class which is method to provide service information and manage service
 */
final class ScmControllerImpl extends ScmController {
    /**
     * Prefix for the DLog output of this class and of both anonymous handlers.
     */
    private final String TAG = "SbcmControllerImpl";
    
    /**
     * Set only by the constructor. A null value is treated everywhere like a disconnected service.
     */
    private IConnector mConnector = null;
    
    /**
     * Receives both the immediate failures reported by the request methods and the later replies
     * routed through mResponseHandler. While it is null, both kinds of result are dropped.
     */
    private ResponseListener mResponseListener = null;
    /**
     * setEventListener subscribes mEventHandler when this field goes from null to non-null, and
     * unsubscribes it when the field is set back to null.
     */
    private EventListener    mEventListener = null;
    
    /**
     * The context argument is not stored; only the connector is kept.
     */
    public ScmControllerImpl(Context context, IConnector connector) {
        mConnector = connector;
    }
    
    public IConnector getConnector() {
        return mConnector;
    }

    @Override
    public void setResponseListener(ResponseListener listener) throws ScmException {
        // Throws ScmException(1) when there is no connector or no connected service, so a listener
        // cannot be registered before the link is up.
        if(mConnector == null || !mConnector.isServiceConnected()) {
            throw new ScmException(1);
        } 
        mResponseListener = listener;
    } 
    
    @Override
    public void setEventListener(EventListener listener) throws ScmException {
        if(mConnector == null || !mConnector.isServiceConnected()) {
            throw new ScmException(1);
        }
        
        // Clearing the listener always calls unsubscribeEvent, even when no listener was set
        // before.
        if(listener == null) {
            DLog.d_api(TAG, "[MSG] setEventListener - listener : " + listener);
            mConnector.unsubscribeEvent(0, null, mEventHandler);
            mEventListener = null;
        } else {
            // Subscribing only on the first non-null listener keeps a single subscription. A later
            // replacement just swaps the field, and mEventHandler reads the new listener on the
            // next event.
            if(mEventListener == null) {
                DLog.d_api(TAG, "[MSG] setEventListener - mEventListener : " + mEventListener);
                mConnector.subscribeEvent(0, null, mEventHandler);
            }
            mEventListener = listener;
        }
    }
    
    @Override
    public void startScan() {
        // A missing connection is reported through onStartScan(1) at once, on the caller's thread,
        // instead of by throwing.
        if (mConnector == null || !mConnector.isServiceConnected()) {
            if(mResponseListener != null) {
                mResponseListener.onStartScan(1);
            }
            return;
        }
        
        // Command 17 is the ID mResponseHandler switches on to call responseStartScan, so the two
        // values must stay in step.
        AsyncCommandInvoker invoker = new AsyncCommandInvoker(17, mResponseHandler);
        // A result of -1 from invoke means nothing was sent and no reply will arrive, so the
        // failure is reported here. Any other value leaves the outcome to the response handler.
        if(invoker.invoke() == -1 && mResponseListener != null) {
            mResponseListener.onStartScan(1);
        }
    }

    @Override
    public void stopScan() {
        if (mConnector == null || !mConnector.isServiceConnected()) {
            if(mResponseListener != null) {
                mResponseListener.onStopScan(1);
            }
            return;
        }
        
        // Command 18 pairs with responseStopScan in mResponseHandler.
        AsyncCommandInvoker invoker = new AsyncCommandInvoker(18, mResponseHandler);
        if(invoker.invoke() == -1 && mResponseListener != null) {
            mResponseListener.onStopScan(1);
        }
    }

    @Override
    public void deleteDevice(ScmWearableDevice device) {
        if (mConnector == null || !mConnector.isServiceConnected()) {
            if(mResponseListener != null) {
                mResponseListener.onDeleteDevice(device, 1);
            }
            return;
        }
        // A null device is reported as a failure, with the null device argument passed back to the
        // listener.
        if(device == null) {
            if(mResponseListener != null) {
                mResponseListener.onDeleteDevice(device, 1);
            }
            return;
        }
        // Command 20 is answered through responseUnpairing, which calls onDeleteDevice.
        AsyncCommandInvoker invoker = new AsyncCommandInvoker(20, mResponseHandler);
        // Only ScmWearableDeviceImpl supplies a device Bundle. Any other implementation is still
        // sent, just without the device entry.
        if(device instanceof ScmWearableDeviceImpl) {
            ScmWearableDeviceImpl peer = (ScmWearableDeviceImpl)device;
            invoker.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", peer.getDeviceBundle());
        }
        if(invoker.invoke() == -1 && mResponseListener != null) {
            mResponseListener.onDeleteDevice(device, 1);
        }
    }
    
    @Override
    public void connect(ScmWearableDevice device, int serviceType) {
        if (mConnector == null || !mConnector.isServiceConnected()) {
            if(mResponseListener != null) {
                // Failure callbacks pass null for the per-service list; real replies fill that
                // list in from getServiceTypeList.
                mResponseListener.onConnect(device, null, 1);
            }
            return;
        }
        if(device == null) {
            if(mResponseListener != null) {
                mResponseListener.onConnect(device, null, 1);
            }
            return;
        }
        AsyncCommandInvoker invoker = new AsyncCommandInvoker(21, mResponseHandler);
        if(device instanceof ScmWearableDeviceImpl) {
            ScmWearableDeviceImpl peer = (ScmWearableDeviceImpl)device;
            invoker.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", peer.getDeviceBundle());
        }
        // The service type travels as the enum constant's name, the same form the handlers below
        // parse back with valueOf.
        invoker.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", ServiceType.forValue(serviceType).name());
        if(invoker.invoke() == -1 && mResponseListener != null) {
            mResponseListener.onConnect(device, null, 1);
        }
    }

    @Override
    public void disconnect(ScmWearableDevice device, int serviceType) {
        if (mConnector == null || !mConnector.isServiceConnected()) {
            if(mResponseListener != null) {
                mResponseListener.onDisconnect(device, null, 1);
            }
            return;
        }
        if(device == null) {
            if(mResponseListener != null) {
                mResponseListener.onDisconnect(device, null, 1);
            }
            return;
        }
        // Command 22 pairs with responseDisconnect in mResponseHandler.
        AsyncCommandInvoker invoker = new AsyncCommandInvoker(22, mResponseHandler);
        if(device instanceof ScmWearableDeviceImpl) {
            ScmWearableDeviceImpl peer = (ScmWearableDeviceImpl)device;
            invoker.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", peer.getDeviceBundle());
        }
        invoker.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", ServiceType.forValue(serviceType).name());
        if(invoker.invoke() == -1 && mResponseListener != null) {
            mResponseListener.onDisconnect(device, null, 1);
        }
    }
    
    @Override
    public void connect(ScmWearableDevice device) {
        if (mConnector == null || !mConnector.isServiceConnected()) {
            if(mResponseListener != null) {
                mResponseListener.onConnect(device, null, 1);
            }
            return;
        }
        if(device == null) {
            if(mResponseListener != null) {
                mResponseListener.onConnect(device, null, 1);
            }
            return;
        }
        AsyncCommandInvoker invoker = new AsyncCommandInvoker(21, mResponseHandler);
        if(device instanceof ScmWearableDeviceImpl) {
            ScmWearableDeviceImpl peer = (ScmWearableDeviceImpl)device;
            invoker.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", peer.getDeviceBundle());
        }
        // Without a service type argument the request names ServiceType.ALL; otherwise it matches
        // connect(device, serviceType).
        invoker.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", ServiceType.ALL.name());
        if(invoker.invoke() == -1 && mResponseListener != null) {
            mResponseListener.onConnect(device, null, 1);
        }
    }

    @Override
    public void disconnect(ScmWearableDevice device) {
        if (mConnector == null || !mConnector.isServiceConnected()) {
            if(mResponseListener != null) {
                mResponseListener.onDisconnect(device, null, 1);
            }
            return;
        }
        if(device == null) {
            if(mResponseListener != null) {
                mResponseListener.onDisconnect(device, null, 1);
            }
            return;
        }
        AsyncCommandInvoker invoker = new AsyncCommandInvoker(22, mResponseHandler);
        if(device instanceof ScmWearableDeviceImpl) {
            ScmWearableDeviceImpl peer = (ScmWearableDeviceImpl)device;
            invoker.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", peer.getDeviceBundle());
        }
        // Names ServiceType.ALL, just as the one-argument connect does.
        invoker.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", ServiceType.ALL.name());
        if(invoker.invoke() == -1 && mResponseListener != null) {
            mResponseListener.onDisconnect(device, null, 1);
        }
    }
    
    @Override
    public void cancel(ScmWearableDevice device) {
        if (mConnector == null || !mConnector.isServiceConnected()) {
            if(mResponseListener != null) {
                mResponseListener.onCancel(device, null, 1);
            }
            return;
        }
        if(device == null) {
            if(mResponseListener != null) {
                mResponseListener.onCancel(device, null, 1);
            }
            return;
        }
        // Command 36 is answered through responseCancel, which calls onCancel.
        AsyncCommandInvoker invoker = new AsyncCommandInvoker(36, mResponseHandler);
        if(device instanceof ScmWearableDeviceImpl) {
            ScmWearableDeviceImpl peer = (ScmWearableDeviceImpl)device;
            invoker.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", peer.getDeviceBundle());
        }
        invoker.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", ServiceType.ALL.name());
        if(invoker.invoke() == -1 && mResponseListener != null) {
            mResponseListener.onCancel(device, null, 1);
        }
    }
    
    @Override
    public void cancel(ScmWearableDevice device, int serviceType) {
        if (mConnector == null || !mConnector.isServiceConnected()) {
            if(mResponseListener != null) {
                mResponseListener.onCancel(device, null, 1);
            }
            return;
        }
        if(device == null) {
            if(mResponseListener != null) {
                mResponseListener.onCancel(device, null, 1);
            }
            return;
        }
        AsyncCommandInvoker invoker = new AsyncCommandInvoker(36, mResponseHandler);
        if(device instanceof ScmWearableDeviceImpl) {
            ScmWearableDeviceImpl peer = (ScmWearableDeviceImpl)device;
            invoker.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", peer.getDeviceBundle());
        }
        invoker.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", ServiceType.forValue(serviceType).name());
        if(invoker.invoke() == -1 && mResponseListener != null) {
            mResponseListener.onCancel(device, null, 1);
        }
    }

    @Override
    public int getServiceState(ScmWearableDevice device, int serviceType) {
        // Every failure path returns DISCONNECTED: no connection, a null device, no reply, or an
        // unreadable state name. A caller therefore sees the same value for an error as for a
        // disconnected service.
        if (mConnector == null || !mConnector.isServiceConnected()) {
            return ServiceState.DISCONNECTED.value();
        }
        if(device == null) {
            return ServiceState.DISCONNECTED.value();
        }
        // Command 274 is synchronous, so the answer is read from the returned Bundle instead of
        // arriving at mResponseHandler.
        SyncCommandInvoker invoker = new SyncCommandInvoker(274);
        if(device instanceof ScmWearableDeviceImpl) {
            ScmWearableDeviceImpl peer = (ScmWearableDeviceImpl)device;
            invoker.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", peer.getDeviceBundle());
        }
        invoker.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", ServiceType.forValue(serviceType).name());
        Bundle resBundle = invoker.invoke();
        
        if(resBundle == null) {
            return ServiceState.DISCONNECTED.value();
        } else {
            String serviceStateName = resBundle.getString("BUNDLE_CMKEY_STRING_SERVICESTATE");
            try {
                // A missing key gives null, and valueOf(null) throws, so the catch turns it into
                // DISCONNECTED. A name with no matching constant ends the same way.
                ServiceState state = ServiceState.valueOf(serviceStateName);
                return state.value();
            } catch (Exception e) {
                return ServiceState.DISCONNECTED.value();
            }
        }
    }
    
    @Override
    public ArrayList<ScmWearableDevice> getBondedDeviceList() {
        // Returns a fresh empty list instead of null on every failure path, so callers can iterate
        // without a null check.
        if (mConnector == null || !mConnector.isServiceConnected()) {
            return new ArrayList<ScmWearableDevice>();
        }
        
        // Command 275 is sent with an empty argument bundle.
        SyncCommandInvoker invoker = new SyncCommandInvoker(275);
        Bundle resBundle = invoker.invoke();
        
        if(resBundle == null) {
            return new ArrayList<ScmWearableDevice>();
        } else {
            // A reply without the list key gives null here, which createWearableDeviceList maps to
            // an empty list.
            ArrayList<Bundle> bundleList = resBundle.getParcelableArrayList("BUNDLE_CMKEY_BUNDLELIST_WEARABLEDEVICELIST");
            return createWearableDeviceList(bundleList);
        }
    }
    
    @Override
    public ArrayList<ScmWearableDevice> getConnectedDeviceList(int serviceType) {
        if (mConnector == null || !mConnector.isServiceConnected()) {
            return new ArrayList<ScmWearableDevice>();
        }
        // Command 277 filters by the service type name. Its reply is decoded the same way as in
        // getBondedDeviceList.
        SyncCommandInvoker invoker = new SyncCommandInvoker(277);
        invoker.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", ServiceType.forValue(serviceType).name());
        Bundle resBundle = invoker.invoke();
        
        if(resBundle == null) {
            return new ArrayList<ScmWearableDevice>();
        } else {
            ArrayList<Bundle> bundleList = resBundle.getParcelableArrayList("BUNDLE_CMKEY_BUNDLELIST_WEARABLEDEVICELIST");
            return createWearableDeviceList(bundleList);
        }
    }
    
    @Override
    public boolean shutDown() {
        if (mConnector == null || !mConnector.isServiceConnected()) {
            return false;
        }
        
        SyncCommandInvoker invoker = new SyncCommandInvoker(278);
        Bundle resBundle = invoker.invoke();
        
        // Success means only that a reply arrived; its contents are not inspected.
        if(resBundle == null) {
            return false;
        } else {
            return true;
        }
    }
    
    @Override
    public boolean setScsPreference(ScmWearableDevice device, boolean scsPreference) {
        if (mConnector == null || !mConnector.isServiceConnected()) {
            return false;
        }
        
        if(device == null) {
            return false;
        }
        
        // Command 279 carries the device and the boolean flag. As with shutDown, any non-null
        // reply counts as success.
        SyncCommandInvoker invoker = new SyncCommandInvoker(279);
        if(device instanceof ScmWearableDeviceImpl) {
            ScmWearableDeviceImpl peer = (ScmWearableDeviceImpl)device;
            invoker.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", peer.getDeviceBundle());
        }
        invoker.putBoolean("BUNDLE_CMKEY_BOOLEAN_SCS_PREFERENCE", scsPreference);
        
        Bundle resBundle = invoker.invoke();
        
        if(resBundle == null) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Wraps each Bundle in a new ScmWearableDeviceImpl, keeping list order. For example, a reply
     * list of three bundles yields three devices, and a null list yields an empty list.
     */
    private ArrayList<ScmWearableDevice> createWearableDeviceList(ArrayList<Bundle> bundleList) {
        if(bundleList == null) {
            return new ArrayList<ScmWearableDevice>();
        }
        
        ArrayList<ScmWearableDevice> mDeviceList = new ArrayList<ScmWearableDevice>();
        for(Bundle itemBundle : bundleList) {
            mDeviceList.add(new ScmWearableDeviceImpl(itemBundle));
        }
        return mDeviceList;
    }
    
    /**
     * Constructed with the looper from ScmConnector.getMainLooper(). This same instance is the one
     * passed to both subscribeEvent and unsubscribeEvent.
     */
    private EventHandler mEventHandler = new EventHandler(ScmConnector.getMainLooper()) {
        @Override
        public void handleEventMessage(CVMessage message) {
            int eventType = message.getEventID();
            DLog.v_api(TAG, "mEventHandler, handleEventMessage : " + eventType);
            
            // Event IDs not listed here are ignored. Each helper returns without acting when no
            // EventListener is set.
            switch (eventType) {
            case 529:
                deviceAdded(message);
                break;
            case 530:
                scanFinished(message);
                break;
            case 531:
                linkStateChanged(message);
                break;
            case 533:
                serviceStateChanged(message);
                break;
            case 534:
                bondStateChanged(message);
                break;
            case 548:
                errorEventReceived(message);
                break;
            case 553:
                cmStateChanged(message);
                break;
            }
        }
        
        private void errorEventReceived(CVMessage message) { 
            if(mEventListener != null) {
                // Each event that carries a device builds a new ScmWearableDeviceImpl from the
                // bundle under the device key, so every callback gets its own device object.
                Bundle itemBundle = (Bundle) message.getBundle().getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
                ScmWearableDevice device = new ScmWearableDeviceImpl(itemBundle);
                
                // An absent or unrecognised error code name falls back to SPP_FATAL, so the
                // listener always receives a value.
                ErrorCode errorCode = ErrorCode.SPP_FATAL;
                try {
                    String errorCodeName = message.getBundle().getString("BUNDLE_CMKEY_STRING_ERRORCODE");
                    errorCode = ErrorCode.valueOf(errorCodeName);
                } catch (Exception e) {}
                
                mEventListener.onError(device, errorCode.value());
            }
        }
        
        private void serviceStateChanged(CVMessage message) { 
            if(mEventListener != null) {
                Bundle itemBundle = (Bundle) message.getBundle().getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
                ScmWearableDevice device = new ScmWearableDeviceImpl(itemBundle);
                // The service type defaults to SPP and the state defaults to DISCONNECTED. The two
                // are parsed independently, so one bad field does not discard the other.
                ServiceType serviceType = ServiceType.SPP;
                try {
                    String serviceTypeName = message.getBundle().getString("BUNDLE_CMKEY_STRING_SERVICETYPE");
                    serviceType = ServiceType.valueOf(serviceTypeName);
                } catch (Exception e) {}
                
                ServiceState serviceState = ServiceState.DISCONNECTED;
                try {
                    String serviceStateName = message.getBundle().getString("BUNDLE_CMKEY_STRING_SERVICESTATE");
                    serviceState = ServiceState.valueOf(serviceStateName);
                } catch (Exception e) {}
                
                DLog.v_api(TAG, "serviceStateChanged : " + serviceType.value() + ", " + serviceState.value());
                mEventListener.onServiceStateChanged(device, serviceType.value(), serviceState.value());
            } else {
                DLog.v_api(TAG, "serviceStateChanged : mEventListener is null");
            }
        }
        
        private void linkStateChanged(CVMessage message) {
            if(mEventListener != null) {
                Bundle itemBundle = (Bundle) message.getBundle().getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
                ScmWearableDevice device = new ScmWearableDeviceImpl(itemBundle);
                // A missing or unparseable link state name is reported as DISCONNECTED.
                LinkState linkState = LinkState.DISCONNECTED;
                try {
                    String linkStateName = message.getBundle().getString("BUNDLE_CMKEY_STRING_LINKSTATE");
                    linkState = LinkState.valueOf(linkStateName);
                } catch (Exception e) {}
                
                mEventListener.onLinkStateChanged(device, linkState.value());
            }
        }
        
        private void bondStateChanged(CVMessage message) {
            if(mEventListener != null) {
                Bundle itemBundle = (Bundle) message.getBundle().getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
                ScmWearableDevice device = new ScmWearableDeviceImpl(itemBundle);
                
                // A missing or unparseable bond state name is reported as NONE.
                BondState bondState = BondState.NONE;
                try {
                    String bondStateName = message.getBundle().getString("BUNDLE_CMKEY_STRING_BONDSTATE");
                    bondState = BondState.valueOf(bondStateName);
                } catch (Exception e) {}
                
                mEventListener.onBondStateChanged(device, bondState.value());
            }
        }
        
        // This event carries no payload, and the message is not read.
        private void scanFinished(CVMessage message) {
            if(mEventListener != null) {
                mEventListener.onScanFinished();
            }
        }
        private void deviceAdded(CVMessage message) {
            if(mEventListener != null) {
                Bundle itemBundle = (Bundle) message.getBundle().getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
                ScmWearableDevice device = new ScmWearableDeviceImpl(itemBundle);
                // The link-feature argument is taken from the device built out of the event
                // bundle, so both arguments describe the same device.
                mEventListener.onDeviceAdded(device.getBTLinkFeature(), device);
            }
        }
        
        // The only event without a device. A missing or unknown state name defaults to
        // CM_AVAILABLE.
        private void cmStateChanged(CVMessage message) {
            if(mEventListener != null) {
                State cmState = State.CM_AVAILABLE;
                try {
                    String stateName = message.getBundle().getString("BUNDLE_CMKEY_STRING_CM_STATE");
                    cmState = State.valueOf(stateName);
                } catch (Exception e) {}
                
                mEventListener.onStateChanged(cmState.value());
            }
        }
    };
    
    /**
     * Passed with every asynchronous request, so replies to all async commands land here and are
     * routed by the command ID in the reply.
     */
    private ResponseHandler mResponseHandler = new ResponseHandler(ScmConnector.getMainLooper()) {
        @Override
        public void handleResponseMessage(CVMessage message) { 
            int respCmd = message.getCmdID();
            
            DLog.v_api(TAG, "mResponseHandler, handleEventMessage : " + respCmd);
            
            // Only the six IDs sent through AsyncCommandInvoker are handled, and others are
            // ignored. The synchronous commands are not sent with this handler.
            switch (respCmd) {
            case 17:
                responseStartScan(message);
                break;
            case 18:
                responseStopScan(message);
                break;
            case 20:
                responseUnpairing(message);
                break;
            case 36:
                responseCancel(message);
                break;
            case 21:
                responseConnect(message);
                break;
            case 22:
                responseDisconnect(message);
                break;
           }
        }
        
        // Reports only the parsed error type, because this reply is not read for a device.
        private void responseStartScan(CVMessage message) {
            ErrorType errorType = getErrorType(message);
            if(mResponseListener != null) {
                mResponseListener.onStartScan(errorType.value());
            }
        }
        
        private void responseStopScan(CVMessage message) {
            ErrorType errorType = getErrorType(message);
            if(mResponseListener != null) {
                mResponseListener.onStopScan(errorType.value());
            }
        }
        
        private void responseUnpairing(CVMessage message) {
            ErrorType errorType = getErrorType(message);
            
            // The device is rebuilt from the reply bundle rather than taken from the original
            // request, so the listener sees the device the reply carries.
            Bundle itemBundle = (Bundle) message.getBundle().getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
            ScmWearableDevice device = new ScmWearableDeviceImpl(itemBundle);
            if(mResponseListener != null) {
                mResponseListener.onDeleteDevice(device, errorType.value());
            }
        }
        
        private void responseConnect(CVMessage message) {
            ErrorType errorType = getErrorType(message);
            // Passes both the overall error type and the per-service list decoded by
            // getServiceTypeList.
            ArrayList<Integer> errorList = getServiceTypeList(message);
            
            Bundle itemBundle = (Bundle) message.getBundle().getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
            ScmWearableDevice device = new ScmWearableDeviceImpl(itemBundle);
            if(mResponseListener != null) {
                mResponseListener.onConnect(device, errorList, errorType.value());
            }
        }
        
        private void responseCancel(CVMessage message) {
            ErrorType errorType = getErrorType(message);
            ArrayList<Integer> errorList = getServiceTypeList(message);
            
            Bundle itemBundle = (Bundle) message.getBundle().getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
            ScmWearableDevice device = new ScmWearableDeviceImpl(itemBundle);
            if(mResponseListener != null) {
                mResponseListener.onCancel(device, errorList, errorType.value());
            }
        }
        
        private void responseDisconnect(CVMessage message) {
            ErrorType errorType = getErrorType(message);
            ArrayList<Integer> errorList = getServiceTypeList(message);
            
            Bundle itemBundle = (Bundle) message.getBundle().getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
            ScmWearableDevice device = new ScmWearableDeviceImpl(itemBundle);
            if(mResponseListener != null) {
                mResponseListener.onDisconnect(device, errorList, errorType.value());
            }
        }
        
        // A missing key yields null, and valueOf(null) throws just as an unknown name does, so
        // both cases end as FAIL.
        private ErrorType getErrorType(CVMessage message) {
            String errorName = message.getBundle().getString("BUNDLE_CMKEY_STRING_ERRORTYPE");
            
            ErrorType errorType = ErrorType.FAIL;
            try {
                errorType = ErrorType.valueOf(errorName);
            } catch (Exception e) {}
            return errorType;
        }
        
        // Turns service type names into their int values and drops any name that valueOf rejects.
        // For example, ["SPP", "not-a-type"] becomes a one-element list holding
        // ServiceType.SPP.value(). A missing list gives an empty one, so this never returns null.
        private ArrayList<Integer> getServiceTypeList(CVMessage message) {
            ArrayList<String> errorStrList = message.getBundle().getStringArrayList("BUNDLE_CMKEY_STRINGLIST_SERVICETYPELIST");
            ArrayList<Integer> errorList = null;
            if(errorStrList == null) {
                errorList = new ArrayList<Integer>();
            } else {
                errorList = new ArrayList<Integer>();
                for(String errorTypeStr : errorStrList) {
                    try {
                        ServiceType errorType = ServiceType.valueOf(errorTypeStr);
                        errorList.add(Integer.valueOf(errorType.value()));
                    } catch (Exception e) {}
                }
            }
            return errorList;
        }
    };
    
    /**
     * Builds one CVMessage per request: the constructor sets the command ID, the put methods fill
     * its bundle, and invoke sends it with the stored handler. Each instance created in this class
     * is invoked once.
     */
    private class AsyncCommandInvoker {
        private CVMessage mMessage = new CVMessage();
        private ResponseHandler handler = null;
        
        private AsyncCommandInvoker() {
        
        }
        
        private AsyncCommandInvoker(int cmd, ResponseHandler handler) {
            mMessage.setCmdID(cmd);
            this.handler = handler;
        }
          
        void putParcelable(String key, Parcelable Value) { 
            mMessage.getBundle().putParcelable(key, Value);
        }
        
        void putString(String key, String Value) {
            mMessage.getBundle().putString(key, Value);
        }
        
        /**
         * Re-checks the connection, so a drop after the caller's own check still returns -1
         * instead of sending. Otherwise it returns the result of requestAsync unchanged.
         */
        long invoke() {
            if(mConnector != null && mConnector.isServiceConnected()) {
                return mConnector.requestAsync(mMessage, handler);
            } else {
                return -1;
            }
        }
    }
    
    /**
     * Follows the same building pattern as AsyncCommandInvoker but has no handler, because invoke
     * returns the reply itself.
     */
    private class SyncCommandInvoker {
        private CVMessage mMessage = new CVMessage();
        
        private SyncCommandInvoker() {
        }
        
        private SyncCommandInvoker(int cmd) {
            mMessage.setCmdID(cmd);
        }
          
        void putParcelable(String key, Parcelable Value) { 
            mMessage.getBundle().putParcelable(key, Value);
        }
        
        void putString(String key, String Value) {
            mMessage.getBundle().putString(key, Value);
        }
        
        void putBoolean(String key, boolean Value) {
            mMessage.getBundle().putBoolean(key, Value);
        }
        
        /**
         * Returns null both when the service is not connected and when requestSync gives no
         * message. Every caller treats null as failure.
         */
        Bundle invoke() {
            if(mConnector != null && mConnector.isServiceConnected()) {
                CVMessage resMsg = mConnector.requestSync(mMessage);
                if(resMsg != null) {
                    return resMsg.getBundle();
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }
}
