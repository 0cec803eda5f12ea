/*
 * Bridges phone call events to connected accessory peers over the accessory SDK. A
 * PhoneStateListener on one or two telephony services reacts to ringing by pushing the caller's
 * image, contact name, emergency or voicemail tag, reject-message list and phone type to every
 * open connection. Incoming peer data arrives through
 * SecCallHandlerProviderConnectionHandler.onReceive and is routed by onDataAvailableonChannel to
 * handlers that silence the ringer, send a reject SMS or answer lookups. All outgoing messages are
 * JSON strings built with CallModelImpl types and sent by sendString to each socket in
 * mConnectionsMap. The mute flag ties the silence request to a later restore of the ringer mode
 * when the call is answered or ends.
 */
package com.samsung.appcessory.callhandlerprovider.backend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.appcessory.callhandlerprovider.datamodel.CallData;
import com.samsung.appcessory.callhandlerprovider.datamodel.CallModelImpl;
import com.samsung.appcessory.callhandlerprovider.datamodel.ContactName;
import com.samsung.appcessory.callhandlerprovider.datamodel.GeneralCommand;
import com.samsung.appcessory.callhandlerprovider.datamodel.ImageStructure;
import com.samsung.appcessory.callhandlerprovider.datamodel.PhoneInfo;
import com.samsung.appcessory.callhandlerprovider.datamodel.RejectMessageData;
import com.samsung.appcessory.callhandlerprovider.datamodel.RejectMessageList;
import com.samsung.appcessory.callhandlerprovider.ui.SecCallHandlerProviderUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class SecCallHandlerProviderService extends SAAgent {
	public static final String	ACTION_ADD_DEVICE				= "android.appcessory.device.ADD_DEVICE";
	private static final String	TAG								= "SecCallHandlerProviderService";
	/**
	 * Every outgoing message in sendString is written on this one channel, whatever channel the
	 * request came in on.
	 */
	private static final int	CALL_HANDLER_CHANNEL_ID			= 104;
	public static final String	ACTION_SENT_SMS_ACTION			= "com.samsung.appcessory.callhandlerprovider.ACTION.SENT_SMS_ACTION";
	public static final String	SENT_SMS_MESSAGE				= "MESSAGE";
	public static final String	SENT_SMS_NUMBER					= "NUMBER";
	/**
	 * Connection id to open socket. It stays null until the first successful connection, so before
	 * then sendString returns false and closeConnection only logs.
	 */
	HashMap<Integer, SecCallHandlerProviderConnectionHandler> mConnectionsMap									= null;

	/**
	 * Set only when a SILENCE_RINGER command actually silences the ringer. Cleared, with the
	 * ringer mode restored, on the next OFFHOOK or IDLE state, so the restore happens once per
	 * silence.
	 */
	private boolean				mMuteRequest;

	final private IBinder		mBinder							= new LocalBinder();

	private TelephonyManager	mTelephonyManager;
	/**
	 * Second telephony service looked up by the name "phone2". It may be null, which is why every
	 * use is null-checked.
	 */
	private TelephonyManager	mTelephonyManager2;

	private IntentFilter		mIntentFilter;

	public SecCallHandlerProviderService() {
		// Registers SecCallHandlerProviderConnectionHandler as the socket class the agent uses for
		// its peer connections.
		super(TAG, SecCallHandlerProviderConnectionHandler.class);
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate of SecCallHandlerProviderService");
		// The same listener is registered on both telephony services, so a ringing call on either
		// one triggers sendAllCallInformation. onDestroy must undo exactly these registrations.
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		mTelephonyManager2 = (TelephonyManager) getSystemService("phone2");
		Log.i(TAG, "mTelephonyManager2 :" + mTelephonyManager2);
		if (mTelephonyManager2 != null) {
			mTelephonyManager2.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		mIntentFilter.addAction(ACTION_SENT_SMS_ACTION);
		registerReceiver(mIntentReceiver, mIntentFilter);
	}

	@Override
	protected void onFindPeerAgentResponse(final SAPeerAgent peerAgent, final int result) {
	}

	/**
	 * Each piece goes out as its own message, in this order: image, name, emergency or voicemail
	 * tag, reject list, phone type. Each sender quietly skips its part when its input is null or
	 * empty, so a caller with no contact entry only gets the list and phone type.
	 */
	public void sendAllCallInformation(String number) {

		sendCallerImage(SecCallHandlerProviderUtils.getImageFromContact(getApplicationContext(), number));

		sendContactName(number, SecCallHandlerProviderUtils.getContactName(getApplicationContext(), number));
		sendPreDefinedName(number);
		sendRejectMessageList(SecCallHandlerProviderUtils.getRejectMsgList(getApplicationContext()));
		sendPhoneType();
	}

	private PhoneStateListener	mPhoneStateListener	= new PhoneStateListener() {
												@Override
												public void onCallStateChanged(final int state, final String incomingNumber) {
													Log.i(TAG, "onCallStateChanged " + state);
													Log.i(TAG, "onCallStateChanged number: " + incomingNumber);

													// Ringing pushes the caller data. Answering or
													// hanging up only matters when an earlier silence
													// request is still pending.
													switch (state) {
													case TelephonyManager.CALL_STATE_RINGING: {
														sendAllCallInformation(incomingNumber);
														break;
													}
													case TelephonyManager.CALL_STATE_OFFHOOK:
													case TelephonyManager.CALL_STATE_IDLE: {
														if (mMuteRequest) {
															SecCallHandlerProviderUtils.returnToOriginalRingerMode(getApplicationContext());
															mMuteRequest = false;
														}
														break;
													}
													}
												}
											};

	@Override
	public void onLowMemory() {
		Log.e(TAG, "onLowMemory  has been hit better to do  graceful  exit now");
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "Service Stopped.");
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		if (mTelephonyManager2 != null) {
			mTelephonyManager2.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		unregisterReceiver(mIntentReceiver);
	}

	/**
	 * Iterates a copy of the key set so entries can be removed from the map inside the loop. It
	 * returns true whether or not a map existed.
	 */
	public boolean closeConnection() {
		if (mConnectionsMap != null) {
			List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
			if (listConnections != null) {
				for (Integer key : listConnections) {
					Log.i(TAG, "KEYS found are" + key);
					final SecCallHandlerProviderConnectionHandler uHandler = mConnectionsMap.get(key);
					uHandler.close();
					mConnectionsMap.remove(key);
				}
				return true;
			}
		} else {
			Log.e(TAG, "mConnectionsMap is null");
		}
		return true;
	}

	@Override
	protected void onServiceConnectionResponse(final SASocket uThisConnection, final int result) {
		// A result of 0 is the only case that registers the socket. Any other result is only
		// logged.
		if (result == 0) {
			if (uThisConnection != null) {
				SecCallHandlerProviderConnectionHandler myConnection = (SecCallHandlerProviderConnectionHandler) uThisConnection;
				if (mConnectionsMap == null) {
					mConnectionsMap = new HashMap<Integer, SecCallHandlerProviderConnectionHandler>();
				}

				// The id starts from the low 8 bits of the current time, so it is 0 to 255, then
				// counts up past any id in use. For example, millis ending in 0x1F3 gives 243, and
				// 244 if 243 is taken. Ids can grow above 255 when the slots after the start value
				// are occupied.
				myConnection.mConnectionId = (int) (System.currentTimeMillis() & 255);
				while (mConnectionsMap.containsKey(myConnection.mConnectionId)) {
					myConnection.mConnectionId++;
				}
				Log.d(TAG, "onServiceConnection connectionID = " + myConnection.mConnectionId);

				mConnectionsMap.put(myConnection.mConnectionId, myConnection);
			} else {
				Log.e(TAG, "SASocket object is null");
			}
		} else {
			Log.e(TAG, "onServiceConnectionResponse result error =" + result);
		}
	}

	@Override
	protected void onError(final String errorString, final int error) {
		Log.e(TAG, "ERROR: " + error + ": " + errorString);
	}

	public class SecCallHandlerProviderConnectionHandler extends SASocket {
		private int	mConnectionId;
		public static final String	TAG	= "SecCallHandlerProviderConnectionHandler";

		public SecCallHandlerProviderConnectionHandler() {
			super(SecCallHandlerProviderConnectionHandler.class.getName());
		}

		@Override
		public void onError(final int channelId, final String errorString, final int error) {
			Log.e(TAG, "Connection is not alive " + "ERROR: " + errorString + "  " + error);
		}

		@Override
		public void onReceive(final int channelId, final byte[] data) {
			Log.i(TAG, "onReceive ENTER channel = " + channelId);
			// Bytes are decoded with the platform default charset before routing.
			String strToUpdateUI = new String(data);
			// The connection id is passed as text only for logging. Replies always go to all
			// connections, not just this peer.
			onDataAvailableonChannel(String.valueOf(mConnectionId), channelId, strToUpdateUI);
		}

		@Override
		public void onServiceConnectionLost(final int errorCode) {
			Log.e(TAG, "onServiceConectionLost  for peer = " + mConnectionId + "error code =" + errorCode);
			if (mConnectionsMap != null) {
				// Removes the lost peer so later broadcasts in sendString skip it.
				mConnectionsMap.remove(mConnectionId);
			}
		}
	}

	/**
	 * Routing uses plain substring checks in a fixed order. A message containing both
	 * "send_reject_message_request" and "check_contact_name" is handled only as a reject request.
	 * A message matching none of the three keys is dropped without a log.
	 */
	private void onDataAvailableonChannel(final String connectedPeerId, final long channelId, final String data) {
		Log.i(TAG, "incoming data on channel = " + channelId + ": from peer =" + connectedPeerId);
		if (data.contains("send_reject_message_request")) {
			getRejectMessage(data);
		} else if (data.contains("check_contact_name")) {
			checkContactName(data);
		} else if (data.contains("general_command_id")) {
			runGeneralCommand(data);
		}
	}

	private void runGeneralCommand(String request) {
		CallModelImpl.GeneralCommandJson gcj = new CallModelImpl.GeneralCommandJson();
		Log.i(TAG, "runGeneralCommand");
		try {
			// A parse error is only printed, and the command is still read from gcj afterwards.
			gcj.fromJSON(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		GeneralCommand gc = new GeneralCommand();
		gc.command = gcj.getCommand();
		gc.extra = gcj.getExtra();

		// The !mMuteRequest check keeps a repeated SILENCE_RINGER from silencing again while one
		// is already pending.
		if ("SILENCE_RINGER".equals(gc.command) && !mMuteRequest) {
			mMuteRequest = true;
			SecCallHandlerProviderUtils.runSilenceRinger(getApplicationContext());
		} else if ("GET_INFO_DURING_CALL".equals(gc.command)) {
			String number = gc.extra;
			sendContactName(number, SecCallHandlerProviderUtils.getContactName(getApplicationContext(), number));
			sendPreDefinedName(number);
			sendPhoneType();
		} else if ("GET_CALL_IMAGE".equals(gc.command)) {
			String number = gc.extra;
			sendCallerImage(SecCallHandlerProviderUtils.getImageFromContact(getApplicationContext(), number));
		} else if ("GET_INFO_MAKE_CALL".equals(gc.command)) {
			String number = gc.extra;
			sendContactName(number, SecCallHandlerProviderUtils.getContactName(getApplicationContext(), number));
			sendPreDefinedName(number);
			sendCallerImage(SecCallHandlerProviderUtils.getImageFromContact(getApplicationContext(), number));
			sendPhoneType();
		}
	}

	private void checkContactName(String request) {
		CallModelImpl.ContactNameJson cnj = new CallModelImpl.ContactNameJson();
		Log.i(TAG, "checkContactName");
		try {
			cnj.fromJSON(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ContactName cn = new ContactName();
		cn.mPhoneNumber = cnj.getNumber();
		cn.mContactName = cnj.getContactName();

		// The contact name sent in the request is not used. The name is looked up again from the
		// phone's contacts for the given number.
		sendContactName(cn.mPhoneNumber ,SecCallHandlerProviderUtils.getContactName(getApplicationContext(), cn.mPhoneNumber));
	}

	private void getRejectMessage(String request) {
		CallModelImpl.RejectMessageDataJson rmdj = new CallModelImpl.RejectMessageDataJson();
		Log.i(TAG, "getRejectMessage");
		try {
			rmdj.fromJSON(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RejectMessageData rmd = new RejectMessageData();
		rmd.mPhoneNumber = rmdj.getRejectNumber();
		rmd.mRejectMessage = rmdj.getRejectMessage();

		// Sends the reject text as an SMS to the given number. Storing it happens later, in
		// mIntentReceiver, when a sent-SMS broadcast reports success.
		SecCallHandlerProviderUtils.sendSms(getApplicationContext(), rmd.mPhoneNumber, rmd.mRejectMessage);
	}

	/**
	 * Broadcasts one string to every open connection. An IOException on one socket is logged and
	 * the rest still get the message. It returns true whenever the map exists, even if every send
	 * failed or the map is empty.
	 */
	private boolean sendString(String jsonString) {
		if (mConnectionsMap != null) {
			List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
			for (Integer key : listConnections) {
				Log.i(TAG, "sendCallerImageKEYS found are" + key);
				final SecCallHandlerProviderConnectionHandler uHandler = mConnectionsMap.get(key);
				try {
					uHandler.send(CALL_HANDLER_CHANNEL_ID, jsonString.getBytes());
				} catch (IOException e) {
					Log.e(TAG, "I/O Error occured while send");
					e.printStackTrace();
				}
			}
			return true;
		}
		Log.i(TAG, "mConnectionsMap is null");
		return false;
	}

	public void sendRejectMessageList(RejectMessageList rejectList) {
		Log.d(TAG, "sendRejectMessageList start ");

		// A null list sends nothing, so peers keep whatever list they received earlier.
		if (rejectList == null) {
			Log.d(TAG, "rejectList is null ");
			return;
		}
		CallModelImpl.RejectMessageListJson rmlj = new CallModelImpl.RejectMessageListJson();
		rmlj.setList(rejectList.getList());

		String uJsonStringToSend = "";

		try {
			uJsonStringToSend = rmlj.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "sendRejectMessageList tb response  message  size = " + uJsonStringToSend.length());
		sendString(uJsonStringToSend);
	}

	public void sendEmergencyNumber(String number) {
		CallModelImpl.GeneralCommandJson gcj = new CallModelImpl.GeneralCommandJson();
		// The command string is spelled "EMERGECY_NUMBER"; receiving peers must match this exact
		// spelling.
		gcj.setCommand("EMERGECY_NUMBER");
		gcj.setExtra(number);
		Log.d(TAG, "sendEmergencyNumber start ");

		String uJsonStringToSend = "";

		try {
			uJsonStringToSend = gcj.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "sendEmergencyNumber tb response  message  size = " + uJsonStringToSend.length());
		sendString(uJsonStringToSend);
	}

	public void sendVoicemailNumber(String number) {
		CallModelImpl.GeneralCommandJson gcj = new CallModelImpl.GeneralCommandJson();
		gcj.setCommand("VOICEMAIL_NUMBER");
		gcj.setExtra(number);
		Log.d(TAG, "sendVoicemailNumber start ");

		String uJsonStringToSend = "";

		try {
			uJsonStringToSend = gcj.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "sendVoicemailNumber tb response  message  size = " + uJsonStringToSend.length());
		sendString(uJsonStringToSend);
	}

	public void sendPhoneType() {
		TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		String phoneType = "";
		// The cases 0 to 3 match TelephonyManager's PHONE_TYPE_NONE, GSM, CDMA and SIP constants.
		// Any other value is reported as PHONE_TYPE_UNKNOWN. Only the default telephony service is
		// queried, never the second one.
		switch (telephonyManager.getPhoneType()) {
		case 0:
			phoneType = "PHONE_TYPE_NONE";
			break;
		case 1:
			phoneType = "PHONE_TYPE_GSM";
			break;
		case 2:
			phoneType = "PHONE_TYPE_CDMA";
			break;
		case 3:
			phoneType = "PHONE_TYPE_SIP";
			break;
		default:
			phoneType = "PHONE_TYPE_UNKNOWN";
			break;
		}

		CallModelImpl.GeneralCommandJson gcj = new CallModelImpl.GeneralCommandJson();
		gcj.setCommand("PHONE_TYPE");
		gcj.setExtra(phoneType);
		Log.d(TAG, "sendPhoneType start ");

		String uJsonStringToSend = "";

		try {
			uJsonStringToSend = gcj.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "sendPhoneType tb response  message  size = " + uJsonStringToSend.length());
		sendString(uJsonStringToSend);
	}

	/**
	 * Emergency is checked first, so a number that is both emergency and voicemail sends only the
	 * emergency message. A number that is neither sends nothing.
	 */
	public void sendPreDefinedName(String number) {
		if (PhoneNumberUtils.isEmergencyNumber(number)) {
			sendEmergencyNumber(number);
		} else if (PhoneNumberUtils.isVoiceMailNumber(number)) {
			sendVoicemailNumber(number);
		}
	}

	public void sendContactName(String number, String contactName) {
		Log.d(TAG, "sendContactName start ");

		// Null and empty names both send nothing, so peers see no name message for unknown
		// numbers.
		if (contactName == null) {
			Log.d(TAG, "contactName is null ");
			return;
		}

		if (contactName.equals("")) {
			Log.d(TAG, "contactName is none ");
			return;
		}

		CallModelImpl.ContactNameJson cnj = new CallModelImpl.ContactNameJson();
		cnj.setNumber(number);
		cnj.setContactName(contactName);

		String uJsonStringToSend = "";

		try {
			uJsonStringToSend = cnj.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "sendContactName tb  response  message  size = " + uJsonStringToSend.length());
		sendString(uJsonStringToSend);
	}

	public void sendCallerImage(ImageStructure imageStructure) {
		Log.d(TAG, "sendCallerImage start ");

		if (imageStructure == null) {
			Log.d(TAG, "ImageStructure is null ");
			return;
		}

		// The JSON wrapper is built from the structure's number, dimensions, image data and exists
		// flag, in that constructor order.
		CallModelImpl.ImageStructureJson isj = new CallModelImpl.ImageStructureJson(imageStructure.getPhoneNumber(), imageStructure.getWidth(), imageStructure.getHeight(), imageStructure.getData(), imageStructure.getCallerImageExists());

		String uJsonStringToSend = "";

		try {
			uJsonStringToSend = isj.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "sendCallerImage tb  response  message  size = " + uJsonStringToSend.length());
		sendString(uJsonStringToSend);
	}

	/**
	 * Builds one nested message holding a phone info object (type and state) and a call data
	 * object (state, type, position, conference flag, number and name), copied field by field.
	 * Both cd and pi must be non-null.
	 */
	public void sendCallInfo(CallData cd, PhoneInfo pi) {
		CallModelImpl.CallInfoJson cij = new CallModelImpl.CallInfoJson();

		CallModelImpl.PhoneInfoJson pij = new CallModelImpl.PhoneInfoJson();
		pij.setPhoneType(pi.getPhoneType());
		pij.setPhoneState(pi.getPhoneState());
		cij.setPhoneInfoJson(pij);

		CallModelImpl.CallDataJson cdj = new CallModelImpl.CallDataJson();
		cdj.mCallState = cd.mCallState;
		cdj.mCallType = cd.mCallType;
		cdj.mCallPosition = cd.mCallPosition;
		cdj.mIsConference = cd.mIsConference;
		cdj.mNumber = cd.mNumber;
		cdj.mName = cd.mName;
		cij.setCallDataJson(cdj);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = cij.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "sendPhoneInfo tb  response  message  size = " + uJsonStringToSend.length());
		sendString(uJsonStringToSend);
	}


	final private int					GET_RINING_INFO			= 100;
	final private int					GET_RINING_INFO_DELAY	= 100;

	Handler								mHandler				= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "Handler : " + msg.what);
			switch (msg.what) {
			}
		}
	};

	public class LocalBinder extends Binder {
		/**
		 * In-process clients that bind get the service instance directly and can call its public
		 * send methods.
		 */
		public SecCallHandlerProviderService getService() {
			return SecCallHandlerProviderService.this;
		}
	}

	private final BroadcastReceiver	mIntentReceiver			= new BroadcastReceiver() {
																@Override
																public void onReceive(final Context context, final Intent intent) {
																	final String action = intent.getAction();
																	Log.d(TAG, "onReceive action " + action);
																	// For outgoing calls, only the dialled number from
																	// EXTRA_PHONE_NUMBER is logged; nothing is sent to
																	// peers here.
																	if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
																		String out = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
																		Log.i(TAG, "out=" + out);
																	} else if (ACTION_SENT_SMS_ACTION.equals(intent.getAction())) {
																		// Reads the result code set on this broadcast. Only
																		// RESULT_OK stores the number and message from the
																		// intent extras; other results are ignored.
																		int result = getResultCode();
																		Log.d(TAG, "onReceive result " + result);
																		switch (result) {
																		case Activity.RESULT_OK:
																			String number = intent.getStringExtra(SENT_SMS_NUMBER);
																			String message = intent.getStringExtra(SENT_SMS_MESSAGE);
																			SecCallHandlerProviderUtils.storeMessage(getApplicationContext(), number, message);
																			break;
																		}
																	}
																}
															};
}
