/*
 * Represents one service connection by its connection id. It reaches the remote service through
 * the adapter's connection proxy to register for disconnect events, fetch the peer's service
 * description, retrieve channels and close. Results posted to ConnectionEventResultReceiver become
 * DisconnectCallback calls. Loading the class installs SAServiceConnectionAccessor.DEFAULT. A
 * connection built with a channel list learns its id later through setConnectionIdentifier, which
 * also pushes that id into each listed channel.
 */
package com.samsung.accessory.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAServiceConnectionAccessor;

import java.util.List;

public class SAServiceConnection
{
    private  SAAdapter mAdapter;
    private String mConnectionId;
    private ConnectionEventResultReceiver mConnectionEventResultReceiver;
    private DisconnectCallback muConnectionListener;
    private List<SAServiceChannel> mChannelsList;

    static
    {
        SAServiceConnectionAccessor.DEFAULT = new SAServiceConnectionAccessorImpl();
    }

    public interface DisconnectCallback
    {
        public int onDisconnected(); 
        public int onConnectionError(); 

    }

    public class ConnectionEventResultReceiver extends ResultReceiver
    {
        public ConnectionEventResultReceiver(Handler handler)
        {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            // Only 300 (disconnect) and 203 (accessory detached) are handled; the bundle is not
            // read and other codes are dropped.
            switch(resultCode)
            {
            case 300:
                Log.i("SAServiceConnection","DISCONNECT received");
                if(null != muConnectionListener)
                {
                    muConnectionListener.onDisconnected();
                }
                break;
            case 203:
            	Log.i("SAServiceConnection","Accessory Detached");
                if(null != muConnectionListener)
                    muConnectionListener.onConnectionError();
                break;
            }
        }
    };

    //package private
    boolean registerEventListener(DisconnectCallback uListener)
    {
        boolean bRes = false;
        if(null != uListener)
        {
            muConnectionListener = uListener;
            mConnectionEventResultReceiver = new ConnectionEventResultReceiver(null);
            try {
                bRes = mAdapter.getConnectionProxy().getService().registerConnectionEventListener(mAdapter.getConnectionProxy().getClientId(),mConnectionId,mConnectionEventResultReceiver);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return bRes;
    }

    /**
     * Returns null when the remote call throws.
     */
    SAServiceDescription getServiceDescription()
    {
        SAServiceDescription uDescription = null;
        try {
        	
            uDescription = mAdapter.getConnectionProxy().getService().getServiceDescription(mAdapter.getConnectionProxy().getClientId(),mConnectionId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return uDescription;
    }

    SAServiceChannel retrieveChannel(SAServiceChannelDescription uDescription)
    {
        SAServiceChannel channel = null;
        try
        {
            // The service hands back a numeric channel id. It is wrapped in a channel without a
            // listener that shares this connection's id and adapter, and null is returned if the
            // call throws.
            long ServiceChannel =  mAdapter.getConnectionProxy().getService().retrieveChannel(mAdapter.getConnectionProxy().getClientId(),mConnectionId,uDescription);
            channel = new SAServiceChannel(ServiceChannel,mConnectionId,mAdapter);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * A RemoteException is only printed, so the caller gets no sign of failure.
     */
    void close()
    {
        try
        {
            mAdapter.getConnectionProxy().getService().closeServiceConnection(mAdapter.getConnectionProxy().getClientId(),mConnectionId);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    SAServiceConnection(String connectionId,SAAdapter adapter)
    {
        this.mConnectionId = connectionId;
        this.mAdapter = adapter;
    }



    /**
     * The connection id stays null here until setConnectionIdentifier runs.
     */
    SAServiceConnection(SAAdapter adapter,List<SAServiceChannel> uChannelsList,DisconnectCallback uListener)
    {
        mAdapter = adapter;
        mChannelsList = uChannelsList;
        muConnectionListener = uListener;
        mConnectionEventResultReceiver = new ConnectionEventResultReceiver(null);
    }

    //package private
    ResultReceiver getConnectionEventListener()
    {
        return mConnectionEventResultReceiver;
    }

    /**
     * Needs a non-null channel list, which only the three-argument constructor sets; always
     * returns true. Each channel gets the same id, so its writes target this connection.
     */
    boolean setConnectionIdentifier(String connID)
    {
        this.mConnectionId = connID;

        for(SAServiceChannel uChannel : mChannelsList)
        {
        	Log.i("Channel","setting connection id for THIS channel " + uChannel.getChannelId() + " with " + mConnectionId + " local variable value is : " + connID);
            uChannel.setConnectionId(this.mConnectionId);
        }

        return true;
    }

}
