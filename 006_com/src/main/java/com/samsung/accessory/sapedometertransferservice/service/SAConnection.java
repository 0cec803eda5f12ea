/*
 * SASocket subclass for the consumer side of an accessory connection: it decodes incoming bytes as
 * UTF-8 and remembers the channel they arrived on, and it sends raw bytes, strings or
 * Gson-serialised commands on that channel. sendPedoData builds a JSON settings message from
 * SharedPreferencesHelper values with a timestamp as request code. Send failures are only printed,
 * so callers get no error signal.
 */
package com.samsung.accessory.sapedometertransferservice.service;

import android.util.secutil.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.accessory.sapedometertransferservice.PedoaccessroyApplication;
import com.samsung.accessory.sapedometertransferservice.common.SharedPreferencesHelper;
import com.samsung.accessory.sapedometertransferservice.sap.SACommandRequest;
import com.samsung.accessory.sapedometertransferservice.sap.SACommandResponse;
import com.samsung.accessory.sapedometertransferservice.sap.SARequest;
import com.samsung.accessory.sapedometertransferservice.sap.SARequestSyncParam;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SAConnection extends SASocket {
	private static final String TAG = SAConnection.class.getSimpleName();
	protected static final String EMPTY = "";
	
	/**
	 * Channel used by every send; it starts at 4562 and is overwritten in onReceive, so later
	 * sends go out on the channel of the last message received.
	 */
	private int mChannelId = 4562;
	private int mSocketId = 0;

	public int getChannelId( ){
		return mChannelId;
	}
	
	public void setChannelId(int id){
		mChannelId = id;
	}
	
	public int getSocketId( ){
		return mSocketId;
	}
	
	public void setSocketId( int id ){
		mSocketId = id;
	}
	
	public SAConnection(String className) {
		super(className);
	}

	public SAConnection() {
		this(EMPTY);
	}

	@Override
	public void onError(int channelId, String errorMessage, int errorCode) {
		Log.secE(TAG, "ERROR: "+errorMessage+" ChannelId: " +channelId+"ErrorCode:"+ errorCode);
	}

	@Override
	public void onReceive(int channelId, byte[] data) {
		
		Log.secI(TAG, "onReceive - ChannelId : "+channelId);
		String incomingMessage = null;
		try {
			// If UTF-8 decoding throws, incomingMessage stays null and is still passed on.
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

	private void parseIncomingMessage(Object message) {
		Log.secD(TAG, "parseIncomingMessage : "+message);
		Type type = new TypeToken<SARequest<SARequestSyncParam>>(){}.getType();
		if (type == null)
			type = new TypeToken<SACommandResponse>(){}.getType();
	}

	@Override
	protected void onServiceConnectionLost(int reason) {
		Log.secE(TAG, "Service Connection Lost, Reason: " + reason);
	}

	/**
	 * Sends the bytes unchanged on mChannelId; IOException and IllegalArgumentException are
	 * printed and swallowed.
	 */
	public void sendMsg(byte[] data) {
		try {
			this.send(mChannelId, data);
			Log.secD(TAG, "sent byte data : " + data.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Encodes as UTF-8 before sending; a null string throws NullPointerException out of this
	 * method, since only encoding and I/O errors are caught.
	 */
	public void sendMsg(String data) {
		try {
			this.send(mChannelId, data.getBytes("UTF-8"));
			Log.secD(TAG, "sent string data : " + data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Serialises the command to JSON with Gson and sends it through the string overload; a null
	 * command is only logged.
	 */
	public void sendMsg(SACommandRequest cmd) {
		if (cmd != null) {
			Gson gson = new Gson();
			sendMsg(gson.toJson(cmd));
		} else {
			Log.secE(TAG, "command is null");
		}
	}
	/**
	 * Sends one JSON object with keys requestCode (current time in milliseconds, which doubles as
	 * the request code), requestMessage "pedometer-remote-setting-sync", text_color and show_date.
	 * On a JSONException nothing is sent and a short toast appears through the application
	 * context.
	 */
	public void sendPedoData() {
		try {
			JSONObject json = new JSONObject();
			json.put("requestCode",
					GregorianCalendar.getInstance().getTimeInMillis());
			json.put("requestMessage", "pedometer-remote-setting-sync");
			json.put("text_color",
					SharedPreferencesHelper.getSharedHelper().getTextColour());
			json.put("show_date",
					SharedPreferencesHelper.getSharedHelper().getShowDate());
			sendMsg(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(PedoaccessroyApplication.getAppContext(),
					"Fail sendData!", Toast.LENGTH_SHORT).show();
		}
	}
	
}
