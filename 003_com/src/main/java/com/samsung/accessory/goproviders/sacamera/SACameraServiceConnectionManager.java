/*
 * Manages one accessory-protocol connection to a camera peer on behalf of the transfer service.
 * openConnection asks the service to search for peers. onFindPeerAgentResponse identifies the
 * device and requests a connection, and onServiceConnectionResponse stores the returned socket and
 * marks the link ESTABLISHED. The connection state moves between NO_CONNECTION, ESTABLISHING and
 * ESTABLISHED, and every send method quietly does nothing unless the state is ESTABLISHED and a
 * socket is held. Incoming JSON messages arrive through the socket's data callback and are
 * dispatched on their msgId. They become alive-timer changes, replies to the peer and
 * SACameraServiceEvent notifications to the service, and transfer progress, requests and
 * completion are relayed to the service as events too.
 */
package com.samsung.accessory.goproviders.sacamera;

import android.content.Context;
import android.location.Location;
import android.os.SystemClock;
import android.util.Log;

import com.samsung.accessory.goproviders.sacamera.datamodel.SACameraTransferServiceImpl;
import com.samsung.accessory.goproviders.sacamera.setting.SACameraSettings;
import com.samsung.accessory.goproviders.sacamera.util.SACameraUtil;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the data callback of the socket it holds. It registers itself on a socket only after a 0
 * result, or a 1029 result while already established. It unregisters before closing that socket.
 */
public class SACameraServiceConnectionManager implements SACameraServiceConnectionSocket.DataCallback {
	private static String TAG = "SACamera/ServiceConnectionManager";

	private final Object mConnectionStateLock = new Object();
	private Context mContext;
	/**
	 * Owning service. It performs the peer search, connection requests and acceptance, holds the
	 * device name and type, and receives every state and transfer event this manager produces.
	 */
	private SACameraTransferService mService;
	/**
	 * Socket of the current connection. It is null until a connection response supplies one and
	 * again after closeCurrentSocket, so the send methods check it as well as the state.
	 */
	private SACameraServiceConnectionSocket mSocket;
	/**
	 * Holds one of NO_CONNECTION, ESTABLISHING or ESTABLISHED. It is read and written as a plain
	 * field without any lock.
	 */
	private int mConnectionState;
	/**
	 * Stamped by findPeers with SystemClock.uptimeMillis(). onServiceConnectionResponse subtracts
	 * it from its own stamp to log how long connecting took.
	 */
	private long mStartConnectionTime;
	private long mEndConnectionTime;
	private long mElapsedConnectionTime;
	/**
	 * Copied from the peer agent on discovery or on an incoming request, and only handed back
	 * through getMaxAllowedDataSize.
	 */
	private int mMaxAllowedDataSize;
	private String mTransactionFileName;
	private int mTransactionResult;
	/**
	 * Written only by onProgressChanged, so it holds the id of the last transfer that reported
	 * progress.
	 */
	private int mTransactionID;

	// define connection state
	public static final int NO_CONNECTION = 1001;
	public static final int ESTABLISHING = 1002;
	public static final int ESTABLISHED = 1003;

	// define auto transfer state
	public static final int SAP_AUTO_TRANSFER_STATE_ALWAYS = 0;
	public static final int SAP_AUTO_TRANSFER_STATE_CHARGING = 1;
	public static final int SAP_AUTO_TRANSFER_STATE_MANUAL = 2;

	// Transfer Error Code
	public static final int ERROR_FT_SPACE_NOT_AVAILABLE = 11;

	/**
	 * Starts with no socket and in NO_CONNECTION, so the first openConnection call is allowed to
	 * start a peer search.
	 */
	public SACameraServiceConnectionManager(Context context, SACameraTransferService service) {
		mContext = context;
		mService = service;
		mSocket = null;
		mConnectionState = NO_CONNECTION;
	}

	public void openConnection() {
		Log.d(TAG, "openConnection");

		// A search is started only from the idle state. A call while searching or connected
		// returns at once, so a second search cannot reset the state or overwrite the start time.
		if (mConnectionState != NO_CONNECTION) {
			Log.d(TAG, "openConnection: there's on-going connection try. return.");
			return;
		}

		// find peers
		Log.d(TAG, "openConnection: findPeers()");
		findPeers();
	}

	public void closeConnection() {
		Log.d(TAG, "closeConnection: Current state[" + SACameraUtil.getConnectionStateName(mConnectionState) + "]");

		// Only ESTABLISHED tears down the socket. In ESTABLISHING the pending attempt is left as
		// it is and the state stays ESTABLISHING, and NO_CONNECTION needs nothing.
		switch (mConnectionState) {
		case NO_CONNECTION:
			break;
		case ESTABLISHING:
			break;
		case ESTABLISHED:
			// close current one
			closeCurrentSocket();
			break;
		}

		Log.d(TAG, "closeConnection: Closed!");
	}

	public void sendTransferNowReq() {
		Log.d(TAG, "sendTransferNowReq");
		SACameraLogger.log(TAG, "sendTransferNowReq");

		// Like every send method, this drops the message without any error when not connected, so
		// a caller cannot tell a dropped send from a sent one.
		if (mConnectionState != ESTABLISHED || mSocket == null) {
			return;
		}

		SACameraTransferServiceImpl.TransferNowReqMsg msg = new SACameraTransferServiceImpl.TransferNowReqMsg();
		// Serialisation errors are caught by the inner try and socket errors by the outer one.
		// Both are only printed, and a failed send leaves the connection state unchanged.
		try {
			try {
				mSocket.send(SACameraTransferServiceImpl.SACAMERA_CHANNEL_ID, msg.toJSON().toString().getBytes());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The value goes into the reply as given. The SAP_AUTO_TRANSFER_STATE_* constants span 0 to 2,
	 * but no range check is made here.
	 */
	public void sendAutoTransferRes(int State) {
		Log.d(TAG, "sendAutoTransferRes(" + State + ")");
		SACameraLogger.log(TAG, "sendAutoTransferRes(" + State + ")");

		if (mConnectionState != ESTABLISHED || mSocket == null) {
			return;
		}

		SACameraTransferServiceImpl.AutoTransferResMsg msg = new SACameraTransferServiceImpl.AutoTransferResMsg(State);
		try {
			try {
				mSocket.send(SACameraTransferServiceImpl.SACAMERA_CHANNEL_ID, msg.toJSON().toString().getBytes());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void sendTransferReceivedMsg() {
		Log.d(TAG, "sendTransferReceivedMsg");
		SACameraLogger.log(TAG, "sendTransferReceivedMsg");

		if (mConnectionState != ESTABLISHED || mSocket == null) {
			return;
		}

		SACameraTransferServiceImpl.TransferReceivedMsg msg = new SACameraTransferServiceImpl.TransferReceivedMsg();
		try {
			try {
				mSocket.send(SACameraTransferServiceImpl.SACAMERA_CHANNEL_ID, msg.toJSON().toString().getBytes());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also sent from onDataAvailableOnChannel as soon as a transfer count arrives, before the
	 * service is notified of the count.
	 */
	public void sendTransferCountAckMsg() {
		Log.d(TAG, "sendTransferCountAckMsg");
		SACameraLogger.log(TAG, "sendTransferCountAckMsg");

		if (mConnectionState != ESTABLISHED || mSocket == null) {
			return;
		}

		SACameraTransferServiceImpl.TransferCountAckMsg msg = new SACameraTransferServiceImpl.TransferCountAckMsg();
		try {
			try {
				mSocket.send(SACameraTransferServiceImpl.SACAMERA_CHANNEL_ID, msg.toJSON().toString().getBytes());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void sendProviderVersionCode(int versionCode) {
		// Unlike the other send methods, this checks the connection before logging, so nothing is
		// logged when the reply is dropped.
		if (mConnectionState != ESTABLISHED || mSocket == null) {
			return;
		}

		Log.d(TAG, "versionCode = " + versionCode);
		SACameraLogger.log(TAG, "versionCode = " + versionCode);
		SACameraTransferServiceImpl.SACameraVersionMsg msg = new SACameraTransferServiceImpl.SACameraVersionMsg(
				versionCode);
		try {
			try {
				mSocket.send(SACameraTransferServiceImpl.SACAMERA_CHANNEL_ID, msg.toJSON().toString().getBytes());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always sends the two flags. The fix is included only under the condition checked below.
	 */
	public void sendLocationDataRspMsg(boolean isEnabled, boolean isAvailable, Location l) {
		Log.d(TAG, "sendLocationDataRspMsg()");

		if (mConnectionState != ESTABLISHED || mSocket == null) {
			return;
		}

		SACameraTransferServiceImpl.LocationDataRspMsg msg = new SACameraTransferServiceImpl.LocationDataRspMsg();

		Log.d(TAG, "sendLocationDataRspMsg isEnabled = " + isEnabled);
		Log.d(TAG, "sendLocationDataRspMsg isAvailable = " + isAvailable);
		msg.setIsEnabled(isEnabled);
		msg.setIsAvailable(isAvailable);

		// location values are only sent when a location is enabled and available
		if (l == null) {
		} else {
			// Coordinates are filled in only when l is non-null and both flags are true. For
			// example, enabled true, available false and a real fix send both flags but no
			// latitude, longitude, altitude or timestamp.
			if (isEnabled == false || isAvailable == false) {
			} else {
				// Location.getAltitude returns 0.0 when the fix has no altitude, so hasAltitude is
				// sent alongside the altitude value.
				msg.setHasAltitude(l.hasAltitude());

				msg.setLatitude(l.getLatitude());
				msg.setLongitude(l.getLongitude());
				msg.setAltitude(l.getAltitude());
				// Location.getTime is the fix time in milliseconds since the epoch.
				msg.setTimestamp(l.getTime());
			}
		}

		try {
			try {
				mSocket.send(SACameraTransferServiceImpl.SACAMERA_CHANNEL_ID, msg.toJSON().toString().getBytes());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void sendSignatureRspMsg() {
		if (mConnectionState != ESTABLISHED || mSocket == null) {
			return;
		}

		// Replies with the stored signature text, or with the settings default when none has been
		// stored.
		String signatureText = SACameraSettings.getStringSettings(SACameraSettings.KEY_SIGNATURE, SACameraSettings.DEFAULT_SIGNATURE);
		Log.d(TAG, "sendSignatureRspMsg signature = " + signatureText);

		SACameraTransferServiceImpl.SignatureRspMsg msg = new SACameraTransferServiceImpl.SignatureRspMsg(signatureText);
		try {
			try {
				mSocket.send(SACameraTransferServiceImpl.SACAMERA_CHANNEL_ID, msg.toJSON().toString().getBytes());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void sendSignatureSettingRspMsg() {
		if (mConnectionState != ESTABLISHED || mSocket == null) {
			return;
		}

		// A setting that was never stored reads as false.
		boolean settingValue = SACameraSettings.getBooleanSettings(SACameraSettings.KEY_SIGNATURE_SETTING, false);
		Log.d(TAG, "sendSignatureSettingRspMsg signature = " + settingValue);

		SACameraTransferServiceImpl.SignatureSettingRspMsg msg = new SACameraTransferServiceImpl.SignatureSettingRspMsg(
				settingValue);
		try {
			try {
				mSocket.send(SACameraTransferServiceImpl.SACAMERA_CHANNEL_ID, msg.toJSON().toString().getBytes());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void findPeers() {
		// find avilable peers
		Log.d(TAG, "findPeers : Find avialable peers");

		// The state is set before the service is asked to search, so openConnection rejects
		// further calls until a response or closeCurrentSocket returns the state to NO_CONNECTION.
		setConnectionState(ESTABLISHING);

		mStartConnectionTime = SystemClock.uptimeMillis();
		Log.i(TAG, "!@ [SACameraTransferService] findPeerAgents SAP connection start");

		mService._findPeerAgents();
	}

	private void establishConnection(final SAPeerAgent peerAgent) {
		Log.d(TAG, "establishConnection: " + peerAgent);
		// A null agent is skipped, and nothing here resets the state, which therefore stays
		// ESTABLISHING.
		if (peerAgent != null) {
			Log.d(TAG, "Making peer connection");
			mService._requestServiceConnection(peerAgent);
		}
	}

	public int getConnectionState() {
		return mConnectionState;
	}

	/**
	 * Public, so outside code can move the state too. There is no check that the value is one of
	 * the three connection constants.
	 */
	public void setConnectionState(int State) {
		mConnectionState = State;
	}

	private void closeCurrentSocket() {
		Log.d(TAG, "closeCurrentSocket");

		// The state is reset before the socket is touched, and the callback is cleared before
		// close so this manager is detached from the old socket. mSocket ends null in both
		// branches.
		setConnectionState(NO_CONNECTION);
		if (mSocket != null) {
			mSocket.setDataCallback(null);
			mSocket.close();
		}
		mSocket = null;
	}

	public void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
		Log.d(TAG, "onFindPeerAgentResponse: result = " + result);
		SACameraLogger.log(TAG, "onFindPeerAgentResponse: result = " + result);

		// Success needs both a non-null agent and result 0. Any other outcome returns the state to
		// NO_CONNECTION and sends event 102 with that state, so openConnection may run again.
		if ((peerAgent != null) && (result == 0)) {

			Log.d(TAG, "onFindPeerAgentResponse : PEER_AGENT_FOUND \n" +
					" appName = " + peerAgent.getAppName() +
					" deviceName = " + peerAgent.getAccessory().getName() +
					" productId = " + peerAgent.getAccessory().getProductId() +
					" profileVersion = " + peerAgent.getProfileVersion() +
					" vendorId = " + peerAgent.getAccessory().getVendorId());

			// Device detection, then data size, then the connection request. The service's device
			// type and name are therefore set before the request is made.
			checkConnectedDevice(peerAgent);
			setMaxAllowedDataSize(peerAgent.getMaxAllowedDataSize());
			establishConnection(peerAgent);
		} else {
			Log.d(TAG, "onFindPeerAgentResponse: failed to find peer.");
			setConnectionState(NO_CONNECTION);

			mService.serviceStateChanged(new SACameraServiceEvent(102,
					SACameraServiceConnectionManager.NO_CONNECTION));
		}
	}

	public void onServiceConnectionResponse(SASocket uThisConnection, int iConnResult) {
		Log.d(TAG, "onServiceConnectionResponse result: " + iConnResult + " Socket: " + uThisConnection + " State: "
				+ getConnectionState());
		SACameraLogger.log(TAG, "onServiceConnectionResponse result: " + iConnResult + " Socket: " + uThisConnection
				+ " State: " + getConnectionState());

		// Result 0 adopts the new socket and moves to ESTABLISHED. Result 1029 is acted on only
		// while already ESTABLISHED, and swaps in the given socket if it is non-null. Result 1027
		// changes nothing. Every other result resets to NO_CONNECTION, sends event 102 with that
		// state and returns early.
		if (iConnResult == 0) {
			// The cast needs the socket to be a SACameraServiceConnectionSocket. Any other type
			// throws ClassCastException, which this method does not catch.
			mSocket = (SACameraServiceConnectionSocket) uThisConnection;
			mSocket.setDataCallback(this);
			setConnectionState(ESTABLISHED);
		} else if (iConnResult == 1029 && getConnectionState() == ESTABLISHED) {
			if (uThisConnection != null) {
				mSocket = (SACameraServiceConnectionSocket) uThisConnection;
				mSocket.setDataCallback(this);
			}
		} else if (iConnResult == 1027) {
			// ignore 1027
			Log.d(TAG, "ignore 1027 error");
			SACameraLogger.log(TAG, "ignore 1027 error");
		} else {
			Log.d(TAG, "onServiceConnectionResponse connection failed.");
			SACameraLogger.log(TAG, "onServiceConnectionResponse connection failed.");
			setConnectionState(NO_CONNECTION);
			mService.serviceStateChanged(new SACameraServiceEvent(102,
					SACameraServiceConnectionManager.NO_CONNECTION));
			return;
		}

		// Reached from the 0, 1029 and 1027 branches. Each of them logs an elapsed time and sends
		// event 102 with ESTABLISHED, including 1027, where the stored state is left as it was.
		mEndConnectionTime = SystemClock.uptimeMillis();
		// Worked example: a start stamp of 5000 and an end stamp of 6200 give 1200. The start
		// value is whatever findPeers last stored.
		mElapsedConnectionTime = mEndConnectionTime - mStartConnectionTime;
		Log.i(TAG, "!@ [SACameraTransferService] onServiceConnectionResponse SAP connection time " + mElapsedConnectionTime + " sec");

		mService.serviceStateChanged(new SACameraServiceEvent(102,
				SACameraServiceConnectionManager.ESTABLISHED));
	}

	/**
	 * Handles a connection opened by the peer. It identifies the device and stores its data size,
	 * then tells the service to accept, without changing the connection state here. A null agent
	 * is ignored.
	 */
	public void onServiceConnectionRequested(SAPeerAgent peerAgent) {
		Log.d(TAG, "onServiceConnectionRequested from peer " + peerAgent);
		SACameraLogger.log(TAG, "onServiceConnectionRequested from peer " + peerAgent);
		if (peerAgent != null) {

			Log.d(TAG, "onServiceConnectionRequested : \n" +
					" appName = " + peerAgent.getAppName() +
					" deviceName = " + peerAgent.getAccessory().getName() +
					" productId = " + peerAgent.getAccessory().getProductId() +
					" profileVersion = " + peerAgent.getProfileVersion() +
					" vendorId = " + peerAgent.getAccessory().getVendorId());

			checkConnectedDevice(peerAgent);
			setMaxAllowedDataSize(peerAgent.getMaxAllowedDataSize());
			mService._acceptServiceConnectionRequest();
		}
	}

	@Override
	public void onServiceConnectionLost(int errorCode) {
		Log.e(TAG, "onServiceConectionLost error code" + errorCode);
		SACameraLogger.log(TAG, "onServiceConectionLost error code" + errorCode);
		// Goes through closeConnection, so the socket is closed only if the state was ESTABLISHED.
		// The service is still told NO_CONNECTION in every case.
		closeConnection();
		mService.serviceStateChanged(new SACameraServiceEvent(102,
				SACameraServiceConnectionManager.NO_CONNECTION));
	}

	@Override
	public synchronized void onDataAvailableOnChannel(int channelId, String data) {
		Log.d(TAG, "onDataAvailableOnChannel " + channelId);

		try {
			JSONObject obj = new JSONObject(data);

			// A payload that is not JSON, or that lacks msgId, throws JSONException and is only
			// logged. A msgId that matches no branch is ignored without a reply.
			String msg_id = obj.getString("msgId");

			// Most branches restart the alive timer before notifying the service or replying. The
			// transfer-count and location branches do not.
			if ("sacamera-autotransfer-req".equals(msg_id)) {
				Log.d(TAG, "SACAMERA_AUTOTRANSFER_RQST");
				SACameraLogger.log(TAG, "SACAMERA_AUTOTRANSFER_RQST");
				mService.restartAliveTimer();
				mService.serviceStateChanged(new SACameraServiceEvent(103, new Integer(-1)));
			} else if ("sacamera-transfernow-rsp".equals(msg_id)) {
				SACameraTransferServiceImpl.TransferNowResMsg msg = new SACameraTransferServiceImpl.TransferNowResMsg();
				msg.fromJSON(obj);
				Log.d(TAG, "SACAMERA_TRANSFERNOW_RESP(" + msg.getHasFilesToTransfer() + ")");
				SACameraLogger.log(TAG, "SACAMERA_TRANSFERNOW_RESP(" + msg.getHasFilesToTransfer() + ")");
				mService.restartAliveTimer();
				mService.serviceStateChanged(new SACameraServiceEvent(105,
								new Boolean(msg.getHasFilesToTransfer())));
			} else if ("sacamera-transfer-cnt".equals(msg_id)) {
				SACameraTransferServiceImpl.TransferCountMsg msg = new SACameraTransferServiceImpl.TransferCountMsg();
				msg.fromJSON(obj);
				Log.d(TAG, "SACAMERA_TRANSFER_CNT(" + msg.getTransferCount() + ")");
				SACameraLogger.log(TAG, "SACAMERA_TRANSFER_CNT(" + msg.getTransferCount() + ")");
				// The ack goes out before the service hears the count. Alive checks are then
				// switched off and mask 4 is enabled, which the transfer-done and emergency
				// branches undo.
				sendTransferCountAckMsg();
				mService.bActivateAliveTimer = false;
				mService.enableKeepAliveServiceMask(4);
				mService.serviceStateChanged(new SACameraServiceEvent(106,
						new Integer(msg.getTransferCount())));
			} else if ("sacamera-transfer-done".equals(msg_id)) {
				SACameraTransferServiceImpl.TransferDoneMsg msg = new SACameraTransferServiceImpl.TransferDoneMsg();
				msg.fromJSON(obj);
				Log.d(TAG, "SACAMERA_TRANSFER_DONE(" + msg.getReasonCode() + ")");
				SACameraLogger.log(TAG, "SACAMERA_TRANSFER_DONE(" + msg.getReasonCode() + ")");
				// Reverses the transfer-count branch: alive checks are on again and mask 4 is
				// cleared before the timer restarts.
				mService.bActivateAliveTimer = true;
				mService.disableKeepAliveServiceMask(4);
				mService.restartAliveTimer();
				mService.serviceStateChanged(new SACameraServiceEvent(107,
						new Integer(msg.getReasonCode())));
			} else if ("sacamera-emergency-req".equals(msg_id)) {
				Log.d(TAG, "SACAMERA_EMERGENCY_RQST");
				SACameraLogger.log(TAG, "SACAMERA_EMERGENCY_RQST");
				mService.bActivateAliveTimer = true;
				mService.disableKeepAliveServiceMask(4);
				mService.restartAliveTimer();
				mService.serviceStateChanged(new SACameraServiceEvent(108));
			} else if ("sacamera-version".equals(msg_id)) {
				Log.d(TAG, "SACAMERA_VERSION");
				SACameraTransferServiceImpl.SACameraVersionMsg msg = new SACameraTransferServiceImpl.SACameraVersionMsg();
				msg.fromJSON(obj);
				int consumerVersionCode = msg.getVersionCode();
				Log.d(TAG, "SACAMERA_VERSION consumer : " + consumerVersionCode);

				// The consumer's version is stored on the service first. The provider's version is
				// then read back from the service and sent as the reply.
				mService.setConsumerVersionCode(consumerVersionCode);
				int providerVersionCode = mService.getProviderVersionCode();
				Log.d(TAG, "SACAMERA_VERSION provider : " + providerVersionCode);

				mService.restartAliveTimer();
				sendProviderVersionCode(mService.getProviderVersionCode());
			} else if ("sacamera-locationdata-req".equals(msg_id)) {
				Log.d(TAG, "SACAMERA_LOCATIONDATA_RQST");
				SACameraTransferServiceImpl.LocationDataReqMsg msg = new SACameraTransferServiceImpl.LocationDataReqMsg();
				msg.fromJSON(obj);

				// True starts the location service and false stops it. No reply is sent from this
				// branch.
				if (msg.getRequestLocationData() == true) {
					Log.d(TAG, "SACAMERA_LOCATIONDATA_RQST : start LocationProvider");
					mService.startLocationService();
				} else {
					Log.d(TAG, "SACAMERA_LOCATIONDATA_RQST : stop LocationProvider");
					mService.stopLocationService();
				}
			} else if ("sacamera-signature-req".equals(msg_id)) {
				Log.d(TAG, "SACAMERA_SIGNATURE_RQST");

				// restart alive timer
				mService.restartAliveTimer();

				sendSignatureRspMsg();
			} else if ("sacamera-signaturesetting-req".equals(msg_id)) {
				// restart alive timer
				mService.restartAliveTimer();

				// do setting
				SACameraTransferServiceImpl.SignatureSettingReqMsg msg = new SACameraTransferServiceImpl.SignatureSettingReqMsg();
				msg.fromJSON(obj);
				boolean settingValue = msg.getSettingValue();
				Log.d(TAG, "SACAMERA_SIGNATURE_SETTING_RQST " + settingValue);

				//update new setting
				SACameraSettings.setSettings(SACameraSettings.KEY_SIGNATURE_SETTING, settingValue);
				// The new value is saved before this broadcast, and the reply below rereads the
				// stored setting, so it echoes the value just received.
				mService.doSettingChangedBroadcast();

				// send signature-setting response to consumer
				sendSignatureSettingRspMsg();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "Cannot Convert to Json");
		}
	}

	public void onProgressChanged(int transactionId, long transferredDataSize) {
		Log.d(TAG, "onProgressChanged : file is sending / receiving is progressing " + transferredDataSize + " transationId " + transactionId);
		// Keeps the transaction id and turns the alive flag and timer off while data moves. It
		// then forwards the id and byte count as event 111.
		mTransactionID = transactionId;
		mService.bActivateAliveTimer = false;
		mService.deactivateAliveTimer();
		mService.serviceStateChanged(new SACameraServiceEvent(111, new Integer(transactionId), new Long(
				transferredDataSize)));
	}

	// Called when the remote peer requests a file transfer to this side.
	public void onTransferRequested(int transactionId, String fileName) {
		// The path is logged only through SACameraUtil.getSHA1, not as plain text.
		Log.d(TAG, "onTransferRequested : sending request from remote peer. \n" +
				" transactionId = " + transactionId + " filePath = " + SACameraUtil.getSHA1(fileName));
		SACameraLogger.log(TAG, "onTransferRequested : sending request from remote peer. " + 
				"transactionId = " + transactionId + " filePath = " + SACameraUtil.getSHA1(fileName));
		// Alive checks stay off for the incoming file, as in onProgressChanged.
		mService.bActivateAliveTimer = false;
		mService.deactivateAliveTimer();

		// Special case - Gear1 emergency mode
		if (SACameraUtil.isConnectedDeviceGear1() == true) {
			Log.w(TAG, "exceptional case - Gear1");

			// Only for the device-type special case: the bare file name is tested, and a match
			// moves the service to state 15 before event 109 is sent.
			String recvFileName = SACameraUtil.extractFileName(fileName);
			if (SACameraUtil.isEmergencyFilename(recvFileName) == true) {
				mService.changeServiceStateLocked(15);
			}
		}

		mService.serviceStateChanged(new SACameraServiceEvent(109,
				new Integer(transactionId), fileName));
	}

	// Called when a file transfer has finished.
	public synchronized void onTransferCompleted(int transactionId, String localPath, int result) {
		Log.d(TAG, "onTransferCompleted result " + result + " : " + SACameraUtil.getSHA1(localPath) + " is received from remote peer transactionId = " + transactionId);
		SACameraLogger.log(TAG, "onTransferCompleted result " + result + " : " + SACameraUtil.getSHA1(localPath) + " is received from remote peer transactionId = " + transactionId);
		// Completion clears the alive flag but still restarts the timer. The result code is passed
		// on unchanged in event 110, together with the id and local path.
		mService.bActivateAliveTimer = false;
		mService.restartAliveTimer();

		mService.serviceStateChanged(new SACameraServiceEvent(110,
				new Integer(transactionId), localPath, new Integer(result)));
	}

	@Override
	public void onError(int channelId, String errorString, int error) {
		// Channel errors are only logged. Neither the state nor the socket is changed.
		Log.e(TAG, "channelId = " + channelId + " errorString = " + errorString + " result = " + error);
		SACameraLogger.log(TAG, "channelId = " + channelId + " errorString = " + errorString + " result = " + error);
	}

	/**
	 * Readiness updates are ignored.
	 */
	@Override
	public void onStatus(boolean isReady) {
	}

	public void setMaxAllowedDataSize(int maxAllowedDataSize) {
		mMaxAllowedDataSize = maxAllowedDataSize;
	}

	public int getMaxAllowedDataSize() {
		return mMaxAllowedDataSize;
	}

	void checkConnectedDevice(SAPeerAgent peerAgent) {
		// The product id decides the device first. Only when that yields type 1 is the name
		// checked, and the name can then change the type. Example: an id matching the first
		// pattern sets GEAR1 and type 1, then a name without the tested substring switches to
		// GEAR2 and type 2. Both getAccessory results are dereferenced without a null check.
		Log.e(TAG, "checkConnectedDevice = " + peerAgent.getAccessory().getName() + " " + peerAgent.getAccessory().getProductId());
		checkProductId(peerAgent.getAccessory().getProductId());

		// device type 1 is Gear1
		if (mService.getDeviceType() == 1) {
			Log.e(TAG, "check confirm Android Gear1");

			checkDeviceName(peerAgent.getAccessory().getName());
		}
	}

	public void checkDeviceName(final String deviceName) {
		// A null name sets type 0 but keeps whatever device name was set before.
		if (deviceName != null) {
			if (deviceName.contains("GALAXY")) {
				Log.e(TAG, "include GALAXY");
				mService.setDeviceName("GEAR1");
				mService.setDeviceType(1);
			} else {
				Log.e(TAG, "not include GALAXY");
				mService.setDeviceName("GEAR2");
				mService.setDeviceType(2);
			}
		} else {
			Log.e(TAG, "deviceName = null");
			mService.setDeviceType(0);
		}
	}

	public void checkProductId(final String productId) {
		// The patterns are substring tests tried in order, and the first match wins. Anything else
		// gives UNKNOWN and type 0. A null id sets type 0 and leaves the name unchanged.
		if (productId != null) {
			if (productId.contains("SM-V700")) {
				Log.e(TAG, "SM-V700");
				mService.setDeviceName("GEAR1");
				mService.setDeviceType(1);
			} else if (productId.contains("SM-R380")) {
				Log.e(TAG, "SM-R380");
				mService.setDeviceName("GEAR2");
				mService.setDeviceType(2);
			} else if (productId.contains("Sband+")) {
				Log.e(TAG, "Sband+");
				mService.setDeviceName("GEAR2");
				mService.setDeviceType(2);
			} else {
				Log.e(TAG, "UNKNOWN");
				mService.setDeviceName("UNKNOWN");
				mService.setDeviceType(0);
			}
		} else {
			Log.e(TAG, "deviceName = null");
			mService.setDeviceType(0);
		}
	}
}
