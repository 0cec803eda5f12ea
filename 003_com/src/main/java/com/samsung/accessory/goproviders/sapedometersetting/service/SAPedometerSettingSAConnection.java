/*
 * Accessory socket for one connection to the wearable: it receives bytes on a channel, decodes
 * them as UTF-8 text, and sends JSON or raw bytes back on the channel it last heard from. Each
 * receive restarts the consumer service's alive timer, and losing the service connection asks that
 * service to close this connection by its id. sendPedoData builds the setting sync message from
 * shared preferences and sends it through the string path of sendMsg.
 */
package com.samsung.accessory.goproviders.sapedometersetting.service;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingPedoaccessroyApplication;
import com.samsung.accessory.goproviders.sapedometersetting.common.SAPedometerSettingSharedPreferencesHelper;
import com.samsung.accessory.sapedometertransferservice.sap.SACommandRequest;
import com.samsung.accessory.sapedometertransferservice.sap.SACommandResponse;
import com.samsung.accessory.goproviders.sapedometersetting.sap.SAPedometerSettingSARequestSyncParam;
import com.samsung.accessory.goproviders.sapedometersetting.sap.SAPedometerSettingSASAPRequest;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SAPedometerSettingSAConnection extends SASocket {
    private static final String TAG = SAPedometerSettingSAConnection.class.getSimpleName();

    /**
     * Must be set through setmConnectionId before the connection is lost, since
     * onServiceConnectionLost closes by this id; the default is 0.
     */
    private int mConnectionId;
    /**
     * Starts at 4562 and is overwritten by every onReceive, so sends go to the channel of the most
     * recent incoming message.
     */
    private int mChannelId = 4562;

    public int getmConnectionId() {
        return mConnectionId;
    }

    public void setmConnectionId(int mConnectionId) {
        this.mConnectionId = mConnectionId;
    }

    /**
     * Default peer id that the no-argument constructor passes to the socket constructor.
     */
    protected static final String EMPTY = "";

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        this.mChannelId = channelId;
    }

    private int mSocketId = 0;

    public int getSocketId() {
        return mSocketId;
    }

    public void setSocketId(int socketId) {
        this.mSocketId = socketId;
    }

    public SAPedometerSettingSAConnection() {
        this(EMPTY);
    }

    public void onError(int channelId, String errorMessage, int errorCode) {
        Log.e(TAG, "ERROR: " + errorMessage + " ChannelId: " + channelId + "ErrorCode:" + errorCode);
    }

    public SAPedometerSettingSAConnection(String peerId) {
        super(peerId);
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        Log.i(TAG, "onReceive - ChannelId : " + channelId);

        String incomingMessage = null;
        // Restarts the alive timer before decoding, so even an undecodable message counts as
        // activity.
        SAPedometerSettingSAConsumerService.restartAliveTimer();
        try {
            // If UTF-8 decoding throws, incomingMessage stays null and null is passed on to
            // parsing.
            incomingMessage = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        mChannelId = channelId;

        parseIncomingMessage(incomingMessage);


    }

    public SACommandRequest getCommand(String cmdType) {
        return null;
    }

    /**
     * Logs the message and builds Gson type tokens for the expected shapes; it does not
     * deserialize or dispatch the message.
     */
    private void parseIncomingMessage(Object message) {
        Type type = null;
        Log.d(TAG, "parseIncomingMessage : " + message);
        type = new TypeToken<SAPedometerSettingSASAPRequest<SAPedometerSettingSARequestSyncParam>>() {
        }.getType();
        if (type != null) return;

        type = new TypeToken<SACommandResponse>() {
        }.getType();

    }

    @Override
    protected void onServiceConnectionLost(int reason) {
        Log.e(TAG, "Service Connection Lost, Reason: " + reason);
        SAPedometerSettingSAConsumerService.closeConnection(mConnectionId);
    }

    public void sendMsg(byte[] data) {
        try {
            // Send errors are printed and swallowed, so callers get no signal that the data did
            // not go out.
            this.send(mChannelId, data);
            Log.d(TAG, "sent byte data : " + data.toString());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    public void sendMsg(String data) {

        try {
            this.send(mChannelId, data.getBytes("UTF-8"));
            Log.d(TAG, "sent string data : " + data);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    public void sendMsg(SACommandRequest cmd) {
        // A null command is logged and not sent; otherwise a fresh Gson serializes it and the
        // string overload sends the JSON as UTF-8.
        if (cmd != null) {
            sendMsg((new Gson()).toJson(cmd));
        } else {
            Log.e(TAG, "command is null");
        }
    }

    public void sendPedoData() {
        try {
            JSONObject json = new JSONObject();
            // The current epoch time in milliseconds serves as the request code, so messages sent
            // in different milliseconds carry different codes.
            json.put("requestCode", GregorianCalendar.getInstance().getTimeInMillis());
            json.put("requestMessage", "pedometer-remote-setting-sync");
            json.put("text_color", SAPedometerSettingSharedPreferencesHelper.getSharedHelper().getTextColour());
            json.put("show_date", SAPedometerSettingSharedPreferencesHelper.getSharedHelper().getShowDate());

            sendMsg(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error shows a short toast through the application context, and nothing is
            // sent.
            Toast.makeText(SAPedometerSettingPedoaccessroyApplication.getAppContext(), "Fail sendData!", Toast.LENGTH_SHORT).show();
        }
    }

}
