/*
 * Wraps the accessory SDK socket for the message provider: it turns received bytes into strings
 * and passes data, errors and connection loss to one registered IncomingDataReader. It also keeps
 * a validity flag that starts true, is cleared when the connection is lost, and can be set from
 * outside. SAMessageProviderImpl uses that setter to force a reused socket valid.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import android.util.Log;

import com.samsung.android.sdk.accessory.SASocket;

public class SASapServiceSocket extends SASocket {
    private static final String TAG = "GM/SapServiceSocket";
    private boolean mbValid = true;

    public SASapServiceSocket() {
        super(SASapServiceSocket.class.getName());
    }
    
    /**
     * Implemented by SAMessageProviderImpl, which forwards each call to its own registered reader.
     */
    public interface IncomingDataReader {
        void onDataAvailableonChannel(String data, String channelId, SASapServiceSocket fromwho);
        void onError(int ChannelId, String ErrorString, int Error, SASapServiceSocket who);
        public void onServiceConnectionLost(int errorCode, SASapServiceSocket who);
    };
    
    private IncomingDataReader mDataReader;
    
    public void setDataReader(IncomingDataReader uDataReader) {
        this.mDataReader = uDataReader;
        Log.v(TAG,"ConnectionEventListener registered");
    }

    @Override
    public void onReceive(int ChannelId, byte[] data) {
        // Decoded with the platform default charset, while SAMessageProviderImpl encodes outgoing
        // text as UTF-8; the numeric channel id is passed on as a decimal string.
        String strToUpdateUI = new String(data);
        if (mDataReader != null) {
            mDataReader.onDataAvailableonChannel(strToUpdateUI, ChannelId + "", this);
        } else {
            Log.w(TAG, "ConnectionEventListener not registered."
                    + "Ignoring incoming data (" + strToUpdateUI);
        }
    }

    @Override
    public void onError(int ChannelId, String ErrorString, int Error) {
        Log.e(TAG, "Connection is not alive ERROR: " + ErrorString + "  "
              + Error);
        if (mDataReader != null) {
            mDataReader.onError(ChannelId, ErrorString, Error, this);
        }
    }

    public boolean isValidSocket() {
        return mbValid;
    }

    public void setSocketValid(boolean valid) {
        mbValid = valid;
    }

    @Override
    protected void onServiceConnectionLost(int errorCode) {
        Log.w(TAG, "onServiceConnectionLost Connection lost with error=" + errorCode);
        // Marked invalid before the reader is told, so isValidSocket already returns false inside
        // that callback.
        mbValid = false;
        if (mDataReader != null) {
            mDataReader.onServiceConnectionLost(errorCode, this);
        }
    }
}
