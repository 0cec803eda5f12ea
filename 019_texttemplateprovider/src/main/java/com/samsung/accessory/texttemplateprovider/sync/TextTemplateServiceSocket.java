/*
 * An SASocket subclass that turns each received byte array into a string and passes it, with the
 * channel id as a decimal string, to a single registered IncomingDataReader. Errors and connection
 * loss are forwarded to the same reader. A validity flag starts true, is cleared on connection
 * loss and can also be set from outside.
 */
package com.samsung.accessory.texttemplateprovider.sync;

import android.util.Log;

import com.samsung.android.sdk.accessory.SASocket;

public class TextTemplateServiceSocket extends SASocket {

    private static final String TAG = "TTP/TextTemplateServiceSocket";
    /**
     * Only one reader is held, and setDataReader replaces the previous one. While it is null,
     * received data is logged and dropped.
     */
    private TextTemplateServiceSocket.IncomingDataReader mDataReader;
    private boolean mbValid = true;

    public TextTemplateServiceSocket() {
        // The class's own name is passed to SASocket as the socket name.
        super(TextTemplateServiceSocket.class.getName());
    }

    public void setDataReader(IncomingDataReader uDataReader) {
        mDataReader = uDataReader;
        Log.v(TAG,"ConnectionEventListener registered");
    }

    /*
    * Each incoming packet arrives as a byte array and is handed to the
    * registered data reader as a string.
    */
    @Override
    public void onReceive(int ChannelId, byte[] data) {
        // The bytes are decoded with the platform default charset.
        String strToUpdateUI = new  String(data);
        if(mDataReader!=null){
            mDataReader.onDataAvailableonChannel(strToUpdateUI,ChannelId+"",this);
        } else {
            Log.w(TAG,"ConnectionEventListener not registered.Ignoring incoming data ("+strToUpdateUI);
        }
    }

    @Override
    public void onError(int ChannelId , String ErrorString, int Error) {
        Log.e(TAG,"Connection is not alive ERROR: "+ErrorString+"  "+ Error) ;
        if (mDataReader != null) {
            mDataReader.onError(ChannelId, ErrorString,Error,this);
        }
    }

    public boolean isValidSocket() {
        return mbValid;
    }

    public void setSocketValid(boolean valid) {
        mbValid = valid;
    }

    @Override
    protected void onServiceConnectionLost( int errorCode ) {

        Log.w(TAG,"onServiceConnectionLost Connection lost with error=" + errorCode);
        // The flag is cleared before the reader is notified, so the reader already sees the socket
        // as invalid.
        mbValid = false;

        if (mDataReader != null) {

            mDataReader.onServiceConnectionLost(errorCode,this);

        }

    }

    public interface IncomingDataReader {
        void onDataAvailableonChannel(String strToUpdateUI, String mChannelId,TextTemplateServiceSocket uSocket);
        void onServiceConnectionLost(int errorcode, TextTemplateServiceSocket who);
        void onError(int channelId, String errorString,int error, TextTemplateServiceSocket uSocket) ;
    }

}
