/*
 * SASocket subclass for the provider side: each incoming message is decoded as UTF-8, parsed by
 * Gson into an SARequest and dispatched on its message strings. Replies from the peer are relayed
 * as local broadcasts with the raw JSON in a "param" extra, while a sync command triggers a
 * setting-sync broadcast and a JSON acknowledgement back on the same channel. Decode or send
 * failures and a lost connection are reported as broadcasts, and the shared in-sync flag in
 * PedoaccessroyApplication is set and cleared along the way.
 */
package com.samsung.accessory.sapedometertransferservice.service;

import android.content.Intent;
import android.util.secutil.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.accessory.sapedometertransferservice.PedoaccessroyApplication;
import com.samsung.accessory.sapedometertransferservice.sap.SACommandRequest;
import com.samsung.accessory.sapedometertransferservice.sap.SACommandResponse;
import com.samsung.accessory.sapedometertransferservice.sap.SARequest;
import com.samsung.accessory.sapedometertransferservice.sap.SARequestParam;
import com.samsung.accessory.sapedometertransferservice.sap.SARequestSyncParam;
import com.samsung.accessory.sapedometertransferservice.sap.SAResponse;
import com.samsung.accessory.sapedometertransferservice.sap.SAResponseResult;
import com.samsung.accessory.sapedometertransferservice.utils.PedometerUtil;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class SAProviderConnection extends SASocket {
    private static final String TAG = SAProviderConnection.class.getSimpleName();
    protected static final String EMPTY = "";
    /**
     * Starts at 999 and is replaced by each received message's channel, so sendMsg answers on the
     * channel the peer last used.
     */
    private int mChannelId = 999;
    private int mSocketId = 0;

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int id) {
        mChannelId = id;
    }

    public int getSocketId() {
        return mSocketId;
    }

    public void setSocketId(int id) {
        mSocketId = id;
    }

    public SAProviderConnection(String className) {
        super(className);
    }

    public SAProviderConnection() {
        this(EMPTY);
    }

    @Override
    public void onError(int channelId, String errorMessage, int errorCode) {
        Log.secE(TAG, "ERROR: "+errorMessage+" ChannelId: "
                +channelId+"ErrorCode:"+ errorCode);
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        Log.secI(TAG, "onReceive - ChannelId : "+channelId);
        String incomingMessage = null;
        try {
            incomingMessage = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            // Reports the decode failure by broadcast before continuing.
            failSyncData();
        }
        mChannelId = channelId;
        parseIncomingMessage(incomingMessage);
    }

    public SACommandRequest getCommand(String cmdType) {
        return null;
    }

    private void parseIncomingMessage(Object message) {
        Log.secD(TAG, "parseIncomingMessage : "+message);
        Gson gson = new Gson();
        Type type = new TypeToken<SARequest<SARequestSyncParam>>(){}.getType();
        if (type != null) {
            // Every message is read into the request type; peer replies are told apart by
            // responseMessage and commands by requestMessage, and the checks run in this order, so
            // only the first match is handled.
            SARequest<SARequestParam> command = gson.fromJson((String) message, type);

            if ("shealth-get-req".equals(command.getResponseMessage())) {
                sendSHealthData("com.sec.android.app.shealth.RSP_SYNC", message.toString());
                // sendSHealthData has already cleared the flag; this clears it again after the
                // broadcast.
                PedoaccessroyApplication.setInSync(false);
            } else if("shealth-replacesynceddata-cmd".equals(command.getResponseMessage())) {
                sendSHealthData("com.sec.android.app.shealth.ACK_REPLACE_SYNCED_DATA", message.toString());
            } else if("pedometer-sync-cmd".equals(command.getRequestMessage())) {
                // Sync command: trigger a pedometer setting sync and acknowledge it
                PedoaccessroyApplication.setInSync(true);
                sendSHealthData("android.intent.action.PEDOMETER_SETTING_SYNC", null);

                // The acknowledgement echoes the request: for requestCode 42 and requestMessage
                // "pedometer-sync-cmd" it carries responseCode 42, responseMessage
                // "pedometer-sync-cmd" and an empty results list.
                SAResponse<SAResponseResult> commandResponse = new SAResponse<SAResponseResult>();
                commandResponse.setReponseCode(command.getRequestCode());
                commandResponse.setResponseMessage(command.getRequestMessage());
                sendMsg(new Gson().toJson(commandResponse));
            }

        } else {
            type = new TypeToken<SACommandResponse>() {}.getType();
        }
    }

    /*
     * Broadcasts the given action, with an optional param extra
     */
    private void sendSHealthData(String action, String param) {
        Log.d(TAG, "send SHealth Action : " + action + " param : " + param);
        PedoaccessroyApplication.setInSync(false);
        Intent intent = new Intent(action);
        // Only broadcasts with a payload are limited to the receiving package; a null param gives
        // a broadcast with no package and no extra.
        if(param != null) {
            intent.setPackage("com.sec.android.app.shealth");
            intent.putExtra("param", param);
        }
        PedoaccessroyApplication.getAppContext().sendBroadcast(intent);
    }

    @Override
    protected void onServiceConnectionLost(int reason) {
        Log.secE(TAG, "Service Connection Lost(999), Reason: " + reason);
        PedoaccessroyApplication.setInSync(false);

        // Send broadcast to notify that SAP connection is closed
        Intent intent = new Intent("com.sec.android.app.shealth.SAP_CONNECT_STATE");
        // A result of false tells listeners the link is down; the in-sync flag is cleared first,
        // so no sync stays marked active.
        intent.putExtra("result", false);
        PedoaccessroyApplication.getAppContext().sendBroadcast(intent);
    }

    private void sendMsg(String data) {
        try {
            // Sends only when PedometerUtil.isSHealthSyncVersion(25337) is true; otherwise the
            // data is dropped with no log and no failure broadcast.
            if (PedometerUtil.getInstance().isSHealthSyncVersion(25337)) {
                this.send(mChannelId, data.getBytes("UTF-8"));
                Log.secD(TAG, "sent string data : " + data);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            failSyncData();
        } catch (IOException e) {
            e.printStackTrace();
            failSyncData();
        }
    }

    /**
     * Public entry for callers outside this class, with the same channel and version check as
     * sendMsg.
     */
    public void sendMsgFromSHealth(String data) {
        sendMsg(data);
    }
    
    private void failSyncData() {
        // Send broadcast to notify message sent failure
        Log.d(TAG, "HANDLER_SYNC_FAILED");
        // Sent without a target package, so any receiver registered for this action gets it.
        Intent failIntent = new Intent("com.sec.android.app.shealth.RSP_SYNC_FAIL");
        PedoaccessroyApplication.getAppContext().sendBroadcast(failIntent);
    }
}
