/*
 * Accessory agent service that accepts sockets from peer devices, routes each received payload
 * through a Handler to a launch-application manager or a motion listener chosen by the payload's
 * profile message id, and sends the JSON reply back over that peer's socket. Open sockets live in
 * a map keyed by a small integer id, and that id, as a string, serves as the peer id throughout.
 * Each new connection, each received payload and onCreate restart a 60-second timer that stops the
 * service when it runs out. A cover broadcast updates a static flag read through isCoverOpen.
 */
package com.samsung.accessory.goproviders.sacontext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class SAContextProviderImpl extends SAAgent {

	public class LocalBinder extends Binder{
		public SAContextProviderImpl getService(){
			return SAContextProviderImpl.this;
		}
	}

	public class CoverBroadcastReceiver extends BroadcastReceiver {

		String TAG = "CoverBroadcastReceiver";
		private static final String COVER_OPEN = "com.samsung.cover.OPEN";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "onReceive - action : " + action);
			if(COVER_OPEN.equals(action)){
				// A missing extra counts as closed.
				mIsCoverOpen = intent.getBooleanExtra("coverOpen", false);
			}
		}

	}
   
	


	public class SAContextProviderConnection extends SASocket {
		public static final String TAG = "SAContextProviderConnection";
		/**
		 * Key of this socket in mConnectionsMap, assigned on connection; its decimal string is the
		 * peer id that replies are routed back by.
		 */
		private int mConnectionId;

		public SAContextProviderConnection() {
			super(SAContextProviderConnection.class.getName());
		}

		@Override
		public void onError(int channelId, String errorString, int error) {
			Log.e(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
		}

		@Override
		public void onReceive(int channelId, byte[] data) {
			final String TAG = "SAContextProviderConnection";
			Log.i(TAG, "onReceive ENTER channel = "+channelId);

			// Decoded with the platform default charset.
			String strToUpdateUI = new String(data);
			onDataAvailableonChannel(String.valueOf(mConnectionId), channelId, strToUpdateUI);
		}

		@Override
		public void onServiceConnectionLost(int errorCode) {
			Log.e(TAG, "onServiceConectionLost  for peer = " + mConnectionId + "error code =" + errorCode);
			if (mConnectionsMap != null) {
				// The int id is boxed to match the Integer key; then any motion state held for
				// this peer is dropped.
				mConnectionsMap.remove(mConnectionId);
				clearByPeerId(String.valueOf(mConnectionId));
			}
		}
	}

	/**
	 * Set to whichever connection sendToConsumer last looked up.
	 */
	private static SAContextProviderConnection mConnectionHandler;
	/**
	 * Created on the first successful connection, so every use checks for null.
	 */
	HashMap<Integer, SAContextProviderConnection> mConnectionsMap = null;

	private static final int CONTEXT_CHANNEL_ID = 100;
	private static String TAG = "SAContextProviderImpl";

	private final IBinder mBinder = new LocalBinder();
	private SAContectICHostManagerService mICHostManagerService;
	SAContextMotionListener mMotionListener;
	SAContextManager mContextManager;
	/**
	 * Static so isCoverOpen works without an instance; it stays true until a broadcast says
	 * otherwise.
	 */
	private static boolean mIsCoverOpen = true;
	private CoverBroadcastReceiver mCoverBroadcastReceiver;
	SAContextModel.ResponseCallbackListner mResponseCB;


	protected static final int MESSAGE_RECEIVED = 0;
	protected static final int SEND_NOTIFICATION_MESSAGE = 1;
	protected static final int SEND_RESPONSE = 2;

	

	public SAContextProviderImpl() {
		super(TAG, SAContextProviderConnection.class);
	}

	@Override
	public IBinder onBind(Intent intent){
		return mBinder;
	}
	public static boolean isCoverOpen(){
		return mIsCoverOpen;
	}

	@Override
	protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate of SAContextProviderImpl");
		mResponseCB = new ResponseCallback();;
		// Arms the idle stop even if no peer ever connects.
		stopSelfDelayed(60); // stop the service after 60 s without activity
		mCoverBroadcastReceiver = new CoverBroadcastReceiver();
		IntentFilter coverOpenedIntentFilter = new IntentFilter(CoverBroadcastReceiver.COVER_OPEN);
		// For a sticky broadcast the return is the last one sent, which gives the current cover
		// state at startup.
		Intent intent = registerReceiver(mCoverBroadcastReceiver, coverOpenedIntentFilter);
		if (intent != null) {
			mIsCoverOpen = intent.getBooleanExtra("coverOpen",false);
		}
		mICHostManagerService = new SAContectICHostManagerService(this);
	}

	@Override
	public void onDestroy(){
		// Listeners, receiver, queued messages and the host manager are released before the
		// sockets are closed.
		stop();
		closeConnection();
		super.onDestroy();
		Log.i(TAG ,"Service Stopped.");
	}

	public boolean closeConnection() {
		if (mConnectionsMap != null) {
			// Keys are copied so entries can be removed while looping.
			List<Integer> listConnections = new ArrayList(mConnectionsMap.keySet());
			if (listConnections != null) {
				for (Integer s : listConnections) {
					Log.i(TAG, "KEYS found are" + s);
					mConnectionsMap.get(s).close();
					mConnectionsMap.remove(s);
				}
			}
		} else {
			Log.e(TAG, "mConnectionsMap is null");
		}
		return true;
	}

	private void clearByPeerId(String peerId) {
		if (mMotionListener != null) {
			mMotionListener.clear(peerId);
		}
	}

	private void stop() {
		if (mMotionListener != null) {
			mMotionListener.stop();
		}
		if (mCoverBroadcastReceiver != null) {
			unregisterReceiver(mCoverBroadcastReceiver);
		}
		if (mMessageHandler.hasMessages(MESSAGE_RECEIVED)) {
			mMessageHandler.removeMessages(MESSAGE_RECEIVED);
		}
		if (mMessageHandler.hasMessages(SEND_RESPONSE)) {
			mMessageHandler.removeMessages(SEND_RESPONSE);
		}
		if (mMessageHandler.hasMessages(SEND_NOTIFICATION_MESSAGE)) {
			mMessageHandler.removeMessages(SEND_NOTIFICATION_MESSAGE);
		}
		if (mICHostManagerService != null) {
			mICHostManagerService.close();
		}
		if (mMessageHandler != null) {
			mMessageHandler.removeCallbacksAndMessages(null);
		}
	}
	@Override
	protected void onServiceConnectionResponse(SASocket uThisConnection, int result) {
		if (result == CONNECTION_SUCCESS) {
            if(uThisConnection != null)
            {
            	SAContextProviderConnection myConnection = (SAContextProviderConnection) uThisConnection;
            	if (mConnectionsMap == null) {
            		mConnectionsMap = new HashMap<Integer, SAContextProviderConnection>();
            	}
            	// connection id starts at the low byte of the current time and is unique among open
            	// connections
            	myConnection.mConnectionId = (int)(System.currentTimeMillis() & 255);
            	while (mConnectionsMap.containsKey(myConnection.mConnectionId)) {
            		myConnection.mConnectionId++;
            	}
            	Log.d(TAG, "onServiceConnection connectionID = " + myConnection.mConnectionId);
            	mConnectionsMap.put(myConnection.mConnectionId, myConnection);

            	// Restarts the idle timer.
            	stopSelfDelayed(60); // stop the service after 60 s without activity
            }
            else
            {
            	Log.e(TAG, "SASocket object is null");
            }
		} else {
			Log.e(TAG, "onServiceConnectionResponse result error =" + result);
		}
	}

	private String getPfMsg(String msg) {
		// Falls back to UNKNOWN when the payload is not valid JSON, so processMessage answers it
		// with an illegal-message code.
		String msgID = SAContextModel.ProfileMessage.UNKNOWN;
		SAContextModelImpl.MsgInfo msgInfo = new SAContextModelImpl.MsgInfo(); 
		try {
			msgInfo.fromJSON(msg);
			msgID = msgInfo.getMsgID();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msgID;
	}
	/**
	 * Work is handed to mMessageHandler so that parsing and routing run on the handler's thread
	 * instead of the socket callback's.
	 */
	public void onDataAvailableonChannel(String ConnectedPeerId, long channelId, String data) {
		stopSelfDelayed(60); // stop the service after 60 s without activity
		String pfMsg = getPfMsg(data);
		SAContextModel.MessageStruct ms = new SAContextModel.MessageStruct(ConnectedPeerId, data, pfMsg,null);
		Message m = mMessageHandler.obtainMessage(MESSAGE_RECEIVED, ms);
		mMessageHandler.sendMessage(m);
	}

	/**
	 * Posted and cancelled only through stopSelfDelayed.
	 */
	final Runnable stopService = new Runnable(){
		public void run(){
			stopSelf();
		}
	};
	/**
	 * Removing first keeps a single pending stop, so each call pushes the deadline out; timeOut is
	 * seconds, e.g. 60 becomes 60000 ms.
	 */
	private void stopSelfDelayed(int timeOut) {
		mMessageHandler.removeCallbacks(stopService);
		mMessageHandler.postDelayed(stopService, timeOut*1000);
	}

	/**
	 * The manager and motion listener are created on first need and reused; every path yields a
	 * reply, which is queued as SEND_RESPONSE.
	 */
	private void processMessage(String peerId, String pfMsg, String message) {

		Message m;
		SAContextModel.MessageStruct resMsg;

		Log.d(TAG, "processMessage : peerId = " + peerId + " pfMsg = " + pfMsg);

		if (SAContextModel.ProfileMessage.CONTEXT_LAUNCHAPPLICATION_REQ.equals(pfMsg)) {
			if (mContextManager == null) {
				mContextManager = new SAContextManager(this, mResponseCB, mICHostManagerService);
			}
			resMsg = mContextManager.start(peerId, pfMsg, message);
		} else if (SAContextModel.ProfileMessage.isMotionReqType(pfMsg)) {
			if (mMotionListener == null) {
				mMotionListener = new SAContextMotionListener(this, mResponseCB);
			}
			resMsg = mMotionListener.process(peerId, pfMsg, message);
		} else {
			Log.e(TAG, "handleMessage = " + pfMsg);
			// Unrecognised ids get a reply with an illegal-message code instead of no reply.
			resMsg = new SAContextModel.MessageStruct();
			resMsg.mPeerId = peerId;
			resMsg.mPfMsg = SAContextModel.ProfileMessage.UNKNOWN;
			resMsg.mCode = SAContextModel.ProfileRspCode.ERROR_ILLEGAL_MESSAGE;
		}
		m = mMessageHandler.obtainMessage(SEND_RESPONSE, resMsg);
		mMessageHandler.sendMessage(m);

	}

	/**
	 * Only the message id and result code go into the reply; if building the JSON fails, nothing
	 * is sent.
	 */
	private void composeResponse(SAContextModel.MessageStruct resMsg) {
		Log.d(TAG, "sendResponse");
		SAContextModel.ResponseMessage res = new SAContextModel.ResponseMessage(resMsg.mPfMsg);
		res.setCode(resMsg.mCode);

		String resMessage;
		try {
			resMessage = res.toJSON().toString();
			sendToConsumer(resMsg.mPeerId, resMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * peerId must be a decimal connection id, since Integer.parseInt throws on anything else;
	 * replies always go out on channel 100, and an id with no open socket is only logged.
	 */
	private void sendToConsumer(String peerId, String request){
		if (mConnectionsMap != null && mConnectionsMap.containsKey(Integer.parseInt(peerId))) {
			mConnectionHandler = mConnectionsMap.get(Integer.parseInt(peerId));
			try {
				mConnectionHandler.send(CONTEXT_CHANNEL_ID, request.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "sendToConsumer error");
		}
	}

	/**
	 * Built without a Looper, so it runs on the thread that creates the service; the three message
	 * kinds are handled in arrival order.
	 */
	private final Handler mMessageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_RECEIVED: {
					SAContextModel.MessageStruct data = (SAContextModel.MessageStruct) msg.obj;
					processMessage(data.mPeerId, data.mPfMsg, data.mMsg);
					break;
				}
				case SEND_NOTIFICATION_MESSAGE: {
					SAContextModel.MessageStruct data = (SAContextModel.MessageStruct) msg.obj;
					sendToConsumer(data.mPeerId, data.mMsg);
					break;
				}
				case SEND_RESPONSE: {
					SAContextModel.MessageStruct data = (SAContextModel.MessageStruct) msg.obj;
					composeResponse(data);
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Given to the manager and motion listener for results they deliver later; the text is queued
	 * as a notification and sent unchanged, not wrapped like composeResponse replies.
	 */
	private final class ResponseCallback implements SAContextModel.ResponseCallbackListner {
		@Override
		public synchronized void onResponse(String peerId, String res) {
			SAContextModel.MessageStruct ms = new SAContextModel.MessageStruct(peerId, res,null,null);
			Message m = mMessageHandler.obtainMessage(SEND_NOTIFICATION_MESSAGE, ms);
			mMessageHandler.sendMessage(m);
		}
	}


	
}
