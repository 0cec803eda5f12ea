/*
 * SAP socket for the voice provider that links the accessory channel to a svoicedatas Connection.
 * Incoming bytes become a string forwarded to a DataReader or, by default, the provider manager.
 * Outgoing TransferableData strings travel through LocalTransfer and are sent on channel 108.
 * Losing the service connection invalidates the socket, reports SAP state 0 and marks the
 * Connection disconnected.
 */
package com.samsung.accessory.saproviders.sasvoice;

import android.util.Log;

import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.svoicedatas.Connection;
import com.samsung.svoicedatas.ConnectionManager;
import com.samsung.svoicedatas.ITransit;
import com.samsung.svoicedatas.TransferableData;

import java.io.IOException;

/**
 * <p>SVoice provider 의 SAP 소켓 연결
 *
 */
public class SASVoiceProviderConnection extends SASocket {
    /**
     * Sent as the peer id string with each received message; this class never assigns it, so it
     * stays 0 unless a caller sets it.
     */
    public int mConnectionId;

    private static final String TAG = SASVoiceProviderConnection.class.getSimpleName();

	private boolean mbValid = true;

    private LocalTransfer mTransfer = null;
	private Connection mConnection = null;

    public SASVoiceProviderConnection() {
        super(SASVoiceProviderConnection.class.getName());
        // The Connection is keyed by this object's hash code and starts out CONNECTED.
        mConnection = new Connection(ConnectionManager.ConnectionType.SAP, this.hashCode());
        mConnection.setConnectionState(ConnectionManager.ConnectionState.CONNECTED);

        mTransfer = new LocalTransfer();
        mConnection.setLocalDestination(mTransfer);
    }

    public interface DataReader {
        public void onDataAvailableonChannel(String peerId, long channelId, String data);
    }

    /** Who reads the watch's data when not the provider manager (004's agent sets its own). */
    private DataReader mDataReader = null;

    /**
     * Passing null restores forwarding to the provider manager.
     */
    public void setDataReader(DataReader reader) {
        mDataReader = reader;
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        // Decoded with the platform default charset, matching getBytes in LocalTransfer.send.
        String strToUpdateUI = new String(data);
        Log.i(TAG, "onReceived" + strToUpdateUI);

        /* Forward the received data to the provider manager. */
        (mDataReader != null ? mDataReader : SASVoiceProviderManager.getInstance()).onDataAvailableonChannel(
                String.valueOf(this.mConnectionId),
                channelId, strToUpdateUI);
        
    }
    public boolean isValidSocket () {
        return mbValid;
    }

    @Override
    public void send(int channelId, byte[] data) {
		// Once the connection is lost, sends are dropped without error; an IOException is only
		// printed.
		if (mbValid) {
			try {
				super.send(channelId, data);
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
    }

    @Override
    public void onError(int channelId, String errorString, int error) {
        Log.e(TAG, "Connection is not alive "  + "ERROR: " + errorString + "  " + error);
    }

    @Override
    public void onServiceConnectionLost(int errorCode) {
        Log.e(TAG, "onServiceConectionLost"  + " for peer = " + mConnectionId + "error code =" + errorCode);
        // Marked invalid before the state updates, so sends made in reaction to them are dropped.
        mbValid = false;
        
        SASVoiceSAPStateManager.updateState(0);
        
        mConnection.setConnectionState(ConnectionManager.ConnectionState.DISCONNECTED);
    }

	private class LocalTransfer implements ITransit {

		@Override
		public boolean onReceive(TransferableData data) {
			if (mConnection != null) {
				return mConnection.onReceive(data);
			}
			return false;
		}

		@Override
		public boolean send(TransferableData data) {
			// Only String payloads are sent; others are skipped, yet true is returned either way.
			if (data != null && data.getData() instanceof String) {
				String tdata = (String) data.getData();
				SASVoiceProviderConnection.this.send(108, tdata.getBytes());
			}
			return true;
		}
		
	}

}
