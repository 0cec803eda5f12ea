/*
 * Process-wide singleton that binds to the file-transfer service through ISAFTManager and sends it
 * commands. getDefaultAdapter binds and then blocks until a connection callback sets mBindFinished
 * or creates the proxy. Each command method builds a request object, wraps it in an FTJson with
 * one of the FILE_TRANSFER_* op codes, and passes the JSON text to sendCommand. When there is no
 * proxy, every command method does nothing: sendFile returns null and registerCallbackFacilitator
 * returns false.
 */
package com.samsung.accessory.safiletransfer.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAPeerAgent;

import org.json.JSONException;

public class SAFTAdapter {

    /**
     * Command to be sent to the service to start file transfer
     */
    public static final int FILE_TRANSFER_START = 1;
    /**
     * Command to be sent to the service to confirm file transfer
     */
    public static final int FILE_TRANSFER_CONFIRM = 2;
    /**
     * Command to be sent to the service to cancel file transfer
     */
    public static final int FILE_TRANSFER_CANCEL = 3;
    public static final String TAG = "SAFTAdapter";
    /**
     * Replaced with a fresh instance whenever getDefaultAdapter finds it null or without a proxy.
     */
    private static SAFTAdapter mOnlyInstance;
    private Context mContext;
    private FTServiceConnectionProxy mServiceConnectionProxy;
    /**
     * Set by every connection callback except disconnect, so the wait loop ends even when no proxy
     * was created.
     */
    private boolean mBindFinished;

    public static final String JSON_UPDATE_MSG = "CallBackJson";

    /**
     * Holds the last command built; each command method overwrites it.
     */
    public FTJson req;

    ServiceConnection mFTServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes the next getDefaultAdapter call create a new instance and
            // bind again.
            if (null != mServiceConnectionProxy) {
                mServiceConnectionProxy = null;
            }
        }

        // Called when the service's onBind returns no binder; it marks the bind finished so the
        // waiting caller returns without a proxy.
        public void onNullBinding(ComponentName name) {
            Log.e(TAG, "onFTServiceConnected: null binding");
            // Locks the monitor that getDefaultAdapter waits on, because notifyAll must be called
            // while holding it.
            synchronized (mOnlyInstance) {
                mBindFinished = true;
                mOnlyInstance.notifyAll();
            }
        }

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            if (null != binder) {
                Log.i(TAG, "inside onServiceConnected mFTServiceConn");
                ISAFTManager mFTService = ISAFTManager.Stub.asInterface(binder);
                // The proxy is set before notifying, so the woken waiter sees it non-null and
                // leaves the loop.
                mServiceConnectionProxy =
                        new FTServiceConnectionProxy(mContext, mContext.getPackageName(), mFTService);
                synchronized (mOnlyInstance) {
                    mBindFinished = true;
                    mOnlyInstance.notifyAll(); // So that if anybody, waiting on
                                               // getDefaultAdapter, gets notified
                    Log.i(TAG, "onFTServiceConnected: Just notified");
                }
            }
            else{
                Log.e(TAG, "onFTServiceConnected: not connected");
                synchronized (mOnlyInstance) {
                    mBindFinished = true;
                    mOnlyInstance.notifyAll();
                }
            }
        }
    };

    /**
     * Static synchronized, so only one caller at a time can create and bind an instance. The flag
     * 1 passed to bindService is Context.BIND_AUTO_CREATE.
     */
    public static  synchronized SAFTAdapter getDefaultAdapter(Context context) {
        if((mOnlyInstance == null)|| (mOnlyInstance.mServiceConnectionProxy == null)){
            mOnlyInstance = new SAFTAdapter();
            mOnlyInstance.mContext = context;
            // wait() releases this instance's monitor so the connection callbacks can enter it;
            // the class lock stays held throughout.
            synchronized(mOnlyInstance){
                // The package is set explicitly because the platform rejects bindService with an
                // implicit intent that names only an action.
                boolean bindstatus = mOnlyInstance.mContext.bindService (new Intent("com.samsung.accessory.ISAFTManager").setPackage("com.samsung.accessory"),
                        mOnlyInstance.mFTServiceConn, 1);
                if (bindstatus) {
                    try {
                        Log.i(TAG, "SAFTAdapter: About start waiting");
                        // Waits, with no timeout, until the service connects or reports no binder.
                        // After an interrupt, a null binding or a failed bind, the instance is
                        // returned without a proxy.
                        while (mOnlyInstance.mServiceConnectionProxy == null
                                && !mOnlyInstance.mBindFinished) {
                            mOnlyInstance.wait();
                        }
                    } catch (InterruptedException e) {
                        // The interrupt status is not restored here, and the adapter is returned
                        // whatever its proxy state.
                        e.printStackTrace();
                    }
                    Log.i(TAG, "getDefaultAdapter: Woken up , FTService Connected");
                }
                else {
                    Log.e(TAG, "getDefaultAdapter: FTService Connection Failed");
                }
            }
       }
       return mOnlyInstance;
    }

    /**
     * For id 7, the service receives {"OpCode":3,"Parameters":{"TransactionId":7}}.
     */
    public void cancelFile(int transactionid) {
        try {
            CancelFileRequest reqData =
                    new CancelFileRequest(transactionid);
            try {
                req = new FTJson(FILE_TRANSFER_CANCEL, reqData.toJSON());
                if(mServiceConnectionProxy != null){
                    mServiceConnectionProxy.getService().sendCommand(req.toJson().toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * destinationPeer must be non-null because its ids are read here. The result is the service's
     * Bundle, or null when there is no proxy, JSON building fails or the remote call fails.
     */
    public Bundle sendFile(String filename, SAPeerAgent destinationPeer) {
        try {
            com.samsung.accessory.safiletransfer.datamodel.SendFileRequest reqData =
                    new com.samsung.accessory.safiletransfer.datamodel.SendFileRequest(filename, "" ,destinationPeer.getPeerId(),
                            destinationPeer.getContainerId(),destinationPeer.getAccessoryId());

            try {
                req = new FTJson(FILE_TRANSFER_START, reqData.toJson());
                if(mServiceConnectionProxy != null){
                    return mServiceConnectionProxy.getService().sendCommand(req.toJson().toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends op code 2 with the id, the save path and the accept flag taken from ReceiveFileJson.
     */
    public void receiveFile(int transactionId, String path, boolean accept) {
        try {
            ReceiveFileJson reqData =
                    new ReceiveFileJson(transactionId, path, accept);

            try {
                req = new FTJson(FILE_TRANSFER_CONFIRM, reqData.toJSON());
                if(mServiceConnectionProxy != null){
                    mServiceConnectionProxy.getService().sendCommand(req.toJson().toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the ResultReceiver for one transaction to the service; returns false when there is no
     * proxy or the remote call fails.
     */
    public boolean  registerCallbackFacilitator(int transactionId,ResultReceiver callback) {

        try {
            if(mServiceConnectionProxy != null){
                return  mServiceConnectionProxy.getService().registerCallbackFacilitator(transactionId, callback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    FTServiceConnectionProxy getConnectionProxy(){
        return mServiceConnectionProxy;
    }
    /**
     * Pairs the service stub with the context and package name captured when the connection was
     * made.
     */
    private static class FTServiceConnectionProxy {
        private ISAFTManager mService;
        private String mPackageName;
        private Context mContext;

        FTServiceConnectionProxy(Context sContext, String packageName, ISAFTManager service) {
            mPackageName = packageName;
            mContext = sContext;
            mService = service;
        }

        String getPackageName() {return mPackageName;}
        ISAFTManager getService() {return mService;}
        Context getContext() { return mContext;}
    }
}
