package com.samsung.accessory.goproviders.sacamera;

import android.util.Log;

import com.samsung.android.sdk.accessory.SASocket;

import java.io.UnsupportedEncodingException;

/**
 * Connection Socket between Camera Accessory (Service Provider) & General App
 * (Service Consumer).
 *
 * Listener to SAP data received & various errors
 *
 */
public class SACameraServiceConnectionSocket extends SASocket {
    private static final String TAG = "SACamera/ServiceConnectionSocket";

    // Data callback to other modules.
    private DataCallback mDataCallback;

    /**
     * Sets the data callback.
     *
     * @param uDataCallback the new data callback
     */
    public void setDataCallback(DataCallback uDataCallback) {
        // Stored without synchronization and may be replaced or cleared at any time. With null,
        // incoming data is logged and dropped, and errors are only logged.
        mDataCallback = uDataCallback;
        Log.d(TAG, "setDataCallback() registered");
    }

    /**
     * Data callback interface.
     */
    public interface DataCallback {

        /**
         * On data available on channel.
         *
         * @param channelId the channel id
         * @param data      the data
         */
        void onDataAvailableOnChannel(int channelId, String data);

        /**
         * On error.
         *
         * @param channelId    the channel id
         * @param errorMessage the error message
         * @param errorCode    the error code
         */
        void onError(int channelId, String errorMessage, int errorCode);

        /**
         * On service connection lost.
         *
         * @param reason the reason
         */
        void onServiceConnectionLost(int reason);

        /**
         * On status.
         *
         * @param isServiceConnected the is service connected
         */
        void onStatus(boolean isServiceConnected);

    }

    /**
     * Instantiates a new sa camera service connection socket.
     */
    public SACameraServiceConnectionSocket() {
        super(SACameraServiceConnectionSocket.class.getName());
        Log.d(TAG, "ServiceConnectionSocket");
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        // data must not be null: its length is read before the callback check, so a null array
        // throws here.
        Log.d(TAG, "onRead()" + data.length);
        if (mDataCallback != null) {
            String uStr = null;
            try {
                // The whole payload is decoded as UTF-8. Malformed byte sequences are replaced
                // rather than rejected, and the callback runs only if decoding returns.
                uStr = new String(data, "UTF-8");
                mDataCallback.onDataAvailableOnChannel(channelId, uStr);
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run;
                // if it did, the data would be lost.
                e.printStackTrace();
            }
        } else {
            // Data that arrives before a callback is set is not buffered or replayed.
            Log.e(TAG, "ConnectionEventListener not registered."
                    + "Ignoring incoming data");
        }
    }

    @Override
    public void onError(int channelId, String errorMessage, int errorCode) {
        Log.e(TAG, "Connection is not alive ERROR: " + errorMessage + "  "
                + errorCode);
        // The error is always logged, but it reaches other modules only when a callback is
        // registered.
        if (null != mDataCallback) {
            mDataCallback.onError(channelId, errorMessage, errorCode);
        }
    }

    @Override
    protected void onServiceConnectionLost(int reason) {
        Log.e(TAG, "onServiceConectionLost  for peer = "
                + getConnectedPeerAgent() + ": error code" + reason);
        if (null != mDataCallback) {
            mDataCallback.onServiceConnectionLost(reason);
        }
    }
}
