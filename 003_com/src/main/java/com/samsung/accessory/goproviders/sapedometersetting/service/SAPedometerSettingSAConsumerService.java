/*
 * Acts as a Samsung Accessory consumer agent. Each pedometer-data request broadcast starts a peer
 * search, the first peer reported found gets a connection request, and the resulting connection
 * sends pedometer data. Connections are stored in a static map keyed by a small id, so the static
 * closeConnection(int) can close one from elsewhere, and a replacement broadcast closes them all.
 * A static handler runs an idle timer: onCreate and every request restart it, and when it fires
 * after 60 seconds the service closes all connections and stops itself unless onDestroy already
 * ran.
 */
package com.samsung.accessory.goproviders.sapedometersetting.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SAPedometerSettingSAConsumerService extends SAAgent {
	private static final String TAG = SAPedometerSettingSAConsumerService.class.getSimpleName();

	/**
	 * Public so other code can refer to it; the handler reacts only to this value.
	 */
	public static final int MSG_SAP_SERVICE_TIMER_EXPIRED = 10001;
	private static final int SAP_SERVICE_MILLIS_IN_SEC = 1000;

	/**
	 * Alive timer timeout in seconds
	 */
	private static final int SAP_SERVICE_TIMEOUT = 60;

	/**
	 * Created in the first onCreate and never cleared afterwards; the static timer methods do
	 * nothing while it is null.
	 */
	private static ServiceHandler mServiceHandler;

	private SAPeerAgent mSAPeerAgent = null;
	private SAPedometerSettingSAConnection mConnection = null;
        /**
         * Shared by every instance. closeConnection(int) resets it to null once it is empty, and
         * onServiceConnectionResponse creates it again.
         */
        private static HashMap<Integer, SAPedometerSettingSAConnection> mConnectionsMap = null;
	/**
	 * Set in onDestroy so that a timer message still queued on the static handler does not stop a
	 * service that has already been destroyed.
	 */
	private static boolean destroyCalled = false;
	private Intent mServiceIntent;

	public SAPedometerSettingSAConsumerService() {
		super(TAG, SAPedometerSettingSAConnection.class);
	}

	public void onCreate() {
		super.onCreate();
		registerSendPedoReceiver();

		if (mServiceHandler == null) {
			mServiceHandler = new ServiceHandler();
		}
		// starting Service
		destroyCalled = false;
		// The countdown starts at once, so a service created without any request stops itself
		// after a minute.
		restartAliveTimer();
	}

	public void findPeers() {
		Log.d(TAG, "UI trigger to find avialable peers");
		findPeerAgents();
	}

	/*
	 * Registers a receiver which listens to requests for pedometer data and to
	 * S Health being replaced.
	 */
	private void registerSendPedoReceiver() {
		IntentFilter sendPedoFilter = new IntentFilter();
		sendPedoFilter.addAction("sec.intent.action.RECEIVER_ACTION_REQUEST_DATA");
		sendPedoFilter.addAction("com.sec.android.SHEALTH_REPLACED");
		registerReceiver(mSettingBroadCastReceiver, sendPedoFilter);
	}

	BroadcastReceiver mSettingBroadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The replacement action closes the connections and leaves the timer alone; any other
			// registered action restarts the countdown and starts a peer search.
			if(intent.getAction()!= null && intent.getAction().equals("com.sec.android.SHEALTH_REPLACED"))
			{
				Log.d(TAG, "SHealth replaced, SAConsumerService connection closed!");
				closeConnection();
			} else {
				restartAliveTimer();
				findPeers();
			}
		}
	};

	public void onDestroy() {

		Log.d(TAG, "sap consumer service onDestroy");

		unregisterReceiver(mSettingBroadCastReceiver);
		destroyCalled = true;
		super.onDestroy();
	}

	@Override
	protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
		Log.d(TAG, "onFindPeerAgentResponse : " + result);
		if (result == SAAgent.PEER_AGENT_FOUND) {
			Log.i(TAG, "Peer agent found");
			requestServiceConnection(peerAgent);
		} else {
			Log.d(TAG, "No Peer Agent Found, Reason: " + result);
		}
	}

	@Override
	protected void onServiceConnectionResponse(SASocket socket, int result) {
		Log.i(TAG, "onServiceConnectionResponse : " + result);

		// A null socket is tolerated only for CONNECTION_ALREADY_EXIST, where the previously
		// stored mConnection is used instead.
		if (socket == null && result != SAAgent.CONNECTION_ALREADY_EXIST) {
			Log.d(TAG, "onServiceConnectionResponse : socket is NULL, Connected but Socket is NOT proper");
			return;
		}

		if (result == SAAgent.CONNECTION_SUCCESS || result == SAAgent.CONNECTION_ALREADY_EXIST) {
			Log.i(TAG, "onServiceConnectionResponse : Service Connection Established");

			if (result != SAAgent.CONNECTION_ALREADY_EXIST) {
				mConnection = (SAPedometerSettingSAConnection) socket;
			}

			if (socket != null) {
				// The id is the low 8 bits of the current time, so it is in the range 0 to 255; a
				// time ending in 1000 ms gives 1000 & 255 = 232. Two connections whose times share
				// those bits get the same key, and put replaces the earlier entry.
				mConnection.setmConnectionId((int) (System.currentTimeMillis() & 255));
				Log.d(TAG, "onServiceConnectionResponse connectionID = " + mConnection.getmConnectionId());
				if (mConnectionsMap == null) {
					mConnectionsMap = new HashMap<Integer, SAPedometerSettingSAConnection>();
				}
				mConnectionsMap.put(Integer.valueOf(mConnection.getmConnectionId()), mConnection);
			}
			// sending data
			if (mConnection != null) {
				mConnection.sendPedoData();
			} else {
				Log.d(TAG, "onServiceConnectionResponse : no connection available to send data");
			}
		} else {
			Log.d(TAG, "Service Connection not established, reason: " + result);
		}
	}

	@Override
	protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
		Log.i(TAG, "onServiceConnectionRequested 4562 : " + peerAgent);
		// From here on isSAPeerAgentConnected returns true. This field is set only for incoming
		// requests, not for peers found through findPeers.
		mSAPeerAgent = peerAgent;
		acceptServiceConnectionRequest();
	}

	public boolean closeConnection() {
		if (mConnectionsMap != null) {
			// Keys are copied first so that entries can be removed during the loop. Unlike
			// closeConnection(int), this leaves an empty map in place rather than null.
			List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
			if (listConnections != null) {
				for (Integer s : listConnections) {
					if (mConnectionsMap.get(s) != null) {
						Log.i(TAG, "KEYS found are" + s);
						mConnectionsMap.get(s).close();
						mConnectionsMap.remove(s);
					}else{
						Log.d(TAG, "mConnectionsMap.get(s) is null");
					}
				}
			}
		} else {
			Log.d(TAG, "mConnectionsMap is null");
		}
		return true;
	}

	public static boolean closeConnection(int key) {
		if (mConnectionsMap != null) {
			Log.i(TAG, "KEYS found are" + Integer.valueOf(key));
			if (mConnectionsMap.get(Integer.valueOf(key)) != null) {
				mConnectionsMap.get(Integer.valueOf(key)).close();
				mConnectionsMap.remove(Integer.valueOf(key));
			}else{
				Log.d(TAG, "mConnectionsMap.get(key) is null");
			}
			// Nulling the empty map makes the next successful connection allocate a fresh one.
			if (mConnectionsMap.size() == 0) {
				mConnectionsMap = null;
			}
		} else {
			Log.e(TAG, "mConnectionsMap is null");
		}
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "*************************** onBind ***************************************");
		return null;
	}

	public SAPeerAgent getSAPeerAgent() {
		return mSAPeerAgent;
	}

	public boolean isSAPeerAgentConnected() {
		return this.mSAPeerAgent != null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "*********** onStartCommand : startId = " + startId);
		// Kept so that stopService can later stop this service with the same intent.
		mServiceIntent = intent;
		// START_NOT_STICKY is passed in the flags position in place of the received flags.
		return super.onStartCommand(intent, START_NOT_STICKY, startId);
	}

	public void stopService() {

		Log.d(TAG, "********** stopSAConsumerService ***************** ");
		// Connections are closed before the stop request, so none stays open as the service goes
		// down.
		closeConnection();
		boolean bResult = stopService(mServiceIntent);
		Log.e(TAG, "----  No. of connections in onDestroy -- Stop Result: " + bResult);
	}

	private class ServiceHandler extends Handler {
		public void handleMessage(Message msg) {
			int cmd = msg.what;
			Log.d(TAG, "handleMessage: MSG_SAP_SERVICE_TIMER_EXPIRED");
			switch (cmd) {
			case MSG_SAP_SERVICE_TIMER_EXPIRED:
				Log.v(TAG, "MSG_SAP_SERVICE_TIMER_EXPIRED");
				// The timer can still fire after onDestroy because the handler is static; this
				// check prevents stopping an already-destroyed service.
				if (!destroyCalled) {
					stopService();
				}
			}

		}
	}

	public static void activateAliveTimer() {
		if (mServiceHandler != null) {
			Log.v(TAG, "ActivateAliveTimer");
			Message msg = SAPedometerSettingSAConsumerService.mServiceHandler
					.obtainMessage(MSG_SAP_SERVICE_TIMER_EXPIRED);
			// The delay is 60 * 1000 = 60000 ms.
			mServiceHandler.sendMessageDelayed(msg, SAP_SERVICE_TIMEOUT * SAP_SERVICE_MILLIS_IN_SEC);
		}
	}

	public static void deactivateAliveTimer() {
		if (mServiceHandler != null) {
			Log.v(TAG, "DeactivateAliveTimer");
			mServiceHandler.removeMessages(MSG_SAP_SERVICE_TIMER_EXPIRED);
		}
	}

	public static void restartAliveTimer() {
		Log.v(TAG, "restartAliveTimer");
		// Removing pending expiries first keeps at most one queued, so each restart moves the
		// deadline a full minute forward instead of adding a second one.
		deactivateAliveTimer();
		activateAliveTimer();
	}

}
