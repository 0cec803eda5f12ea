/*
 * Runs an accessory-framework agent service that answers contact, favourite and dialer-search
 * requests arriving over socket connections from a peer device. Each accepted socket is stored in
 * mConnectionsMap under a small integer id. Its onReceive decodes the bytes as UTF-8 and passes
 * the text to onDataAvailableonChannel, which dispatches on substrings to a ContactLoader. The
 * loader hands lists back through ContactsLoaderListener to fetchContacts, which stores them in
 * the static mList and calls sendData to stream JSON packets of at most 180 contacts on a
 * background thread. Peer acknowledgements update mFetchedInfoFav/mFetchedInfoCt and stored
 * preferences, and a ProviderStatusWatcher sets the loader's locale-changing flag, during which
 * fetch requests are answered from mList without loading.
 */
package com.samsung.accessory.sacontactprovider.backend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.accessory.goproviders.sacontact.SAContactB1ContactFetchModel;
import com.samsung.accessory.goproviders.sacontact.SAContactB1FavoriteFetchModel;
import com.samsung.accessory.sacontactprovider.datastructures.FetchInfoDS;
import com.samsung.accessory.sacontactprovider.utils.ProviderStatusWatcher;
import com.samsung.accessory.sacontactprovider.utils.SecLog;
import com.samsung.accessory.sacontactprovider.utils.StatusService;
import com.samsung.accessory.sacontactprovider.utils.Utils;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class SAContactProviderImpl extends SAAgent implements
		ProviderStatusWatcher.ProviderStatusListener {

	private static final String TAG = "SAContactsProviderImpl";
	/**
	 * An ack whose start equals this value means the peer's sync failed, which resets the stored
	 * sync state and starts a reload.
	 */
	private static final int SYNC_FAILED = -1;
	/**
	 * Largest number of contacts put in one response packet; sendData cuts the list at every
	 * multiple of this index.
	 */
	private static final int NUM_OF_CONTACT_IN_A_PACKET = 180;

	/**
	 * Open sockets keyed by the id assigned in onServiceConnectionResponse. Entries are removed
	 * when a connection is lost or closed, and sendData looks the target up again for every
	 * packet.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, SAContactsProviderConnection> mConnectionsMap = new HashMap<Integer, SAContactsProviderConnection>();

	public static final int CHANNEL_ID = 109;
	public static final String COMMAND = "Command";
	/**
	 * Static, so shared by all connections: the latest list the loader delivered. Ack handling
	 * compares acknowledged amounts against its size, and sendData works from a copy of it.
	 */
	private static List<SAContactB1ContactFetchModel.CtListModelJson> mList = new ArrayList<SAContactB1ContactFetchModel.CtListModelJson>();

	public static final String FETCH_FAVORITE = "favorites-fetch-rsp";
	public static final String FETCH_ALL_CONTACTS = "contacts-fetch-rsp";
	public static final String UPDATE_CALL_NOTI = "UCN";
	public static final String ACTION_ADD_DEVICE = "android.appcessory.device.ADD_DEVICE";
	private Context mContext;
	public static final int CONNECTED = 1;
	public static final int STOPPED = 3;
	public static final String REQUEST_FROM = "REQUEST_FROM";
	public static final String REQUEST_DATE = "REQUEST_DATE";
	public static final String REQUEST_TYPE = "REQUEST_TYPE";
	public static final String REQUEST_CALLSTATE = "REQUEST_CALLSTATE";
	public static final String REQUEST_BODY = "REQUEST_BODY";
	public static final String REQUEST_ID = "REQUEST_ID";
	public static final String REQUEST_CALLTYPE = "REQUEST_CALLTYPE";
	private static final String UTF8 = "UTF8";
	private ContactLoader mLoader;

	private ProviderStatusWatcher mProviderStatusWatcher;
	private ProviderStatusWatcher.Status mProviderStatus;

	/**
	 * Last fully acknowledged favourites and contacts syncs (count, timestamp, sort key);
	 * locale-change replies read their ack timestamp.
	 */
	public static FetchInfoDS mFetchedInfoFav = new FetchInfoDS();
	public static FetchInfoDS mFetchedInfoCt = new FetchInfoDS();
	private boolean bFirstLaunch;

	public static final int MSG_REG_CLIENT = 1;
	public static final int MSG_UNREG_CLIENT = 2;
	public static final int MSG_SET_INT_VALUE = 3;
	public static final int MSG_SET_CHANNEL1 = 4;
	public static final int MSG_SET_CHANNEL2 = 5;
	public static final int MSG_CONN_CLOSE = 8;
	private boolean DEBUG = false;
	/**
	 * Read once in onCreate and sent in every contacts response packet.
	 */
	private String CSC = "";

	public SAContactProviderImpl() {
		super(
				"ContactsProviderService",
				SAContactProviderImpl.SAContactsProviderConnection.class);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// mContext is set first so the loader and the Utils calls below receive a non-null
		// context.
		SAContactProviderImpl.this.mContext = this;
		super.onCreate();
		// The loader exists before the watcher starts because onProviderStatusChange dereferences
		// mLoader.
		mLoader = new ContactLoader(mContext);
		mLoader.setListener(new ContactsLoaderListener());
		mLoader.setIsChangingLocale(false);
		DEBUG = Utils.isDebug(mContext);
		if (DEBUG) {
			startService(new Intent(mContext, StatusService.class));
		}
		mProviderStatusWatcher = ProviderStatusWatcher
				.getInstance(SAContactProviderImpl.this);
		mProviderStatusWatcher.addListener(SAContactProviderImpl.this);
		mProviderStatusWatcher.start();

		CSC = Utils.getCsc(mContext);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mProviderStatusWatcher.removeListener(this);
		mProviderStatusWatcher.stop();
		if (DEBUG) {
			stopService(new Intent(mContext, StatusService.class));
		}
	}

	@Override
	protected void onError(String error, int errorCode) {
		SecLog.e(TAG, "ERROR: " + errorCode + ": " + error);
	}

	/**
	 * Each of these wrappers drops the request when mLoader is null, which can only be the case
	 * before onCreate has run.
	 */
	private void loadFavourites(long channelId, String data, int mConnectionId) {
		if (mLoader != null) {
			mLoader.loadFavourites(channelId, data, mConnectionId);
		}
	}

	private void loadContacts(long channelId, String data, int mConnectionId) {
		if (mLoader != null) {
			mLoader.loadContacts(channelId, data, mConnectionId);
		}
	}

	private void smartSearchForDialer(long channelId, String data,
			int mConnectionId) {
		if (mLoader != null) {
			mLoader.smartSearch(channelId, data, mConnectionId);
		}
	}

	/**
	 * Forwards to the same loader call as smartSearchForDialer, passing the request text through
	 * unchanged.
	 */
	private void lastCallSearchForDialer(long channelId, String data,
			int mConnectionId) {
		if (mLoader != null) {
			mLoader.smartSearch(channelId, data, mConnectionId);
		}
	}

	/**
	 * Replaces the shared mList with the loader's result and streams all of it from index 0. A
	 * null list leaves both mList and the peer untouched. This is synchronized with sendData, so
	 * mList is not cleared while sendData is copying it.
	 */
	private synchronized void fetchContacts(List<SAContactB1ContactFetchModel.CtListModelJson> uList,
			int mConnectionId, String msgId, FetchInfoDS info) {

		if (uList != null) {
			SecLog.i(TAG, "mContactList.size : " + uList.size());

			if (mList != null && uList != null) {
				mList.clear();
				mList.addAll(uList);
				sendData(0, 0, mConnectionId, msgId, info, 0);
			}
		}

	}

	/**
	 * Convenience overload with a default-constructed FetchInfoDS and reason 0.
	 */
	public synchronized void sendData(int start, int end, int mConnectionId,
			String msgId) {
		sendData(start, end, mConnectionId, msgId, new FetchInfoDS(), 0);
	}

	/**
	 * Streams the range [0, end) of mList as JSON packets. An end of 0, or one past the list,
	 * means the whole list. The exception is favourites/contacts replies while the locale is
	 * changing, where end is kept as given. The mReason argument only appears in the first log
	 * line, because each packet's reason is recomputed below.
	 */
	public synchronized void sendData(final int mStart, final int mEnd,
			final int mConnectionId, final String msgId,
			final FetchInfoDS info, final int mReason) {
		// Packets are built and sent on a new thread from a copy of mList. The lock covers only
		// taking that copy and starting the thread, and the caller returns before anything is sent.
		final List<SAContactB1ContactFetchModel.CtListModelJson> mList = new ArrayList<SAContactB1ContactFetchModel.CtListModelJson>(
				SAContactProviderImpl.mList);
		new Thread() {

			@Override
			public void run() {
				int reason = mReason;
				int start = mStart;
				int end = mEnd;

				SecLog.i(TAG, "sendData : " + start + ", " + mList.size()
						+ ", " + reason);
				int startpos = 0, endpos = 0, i = 0, messageCount = 0, tunedFetchCount = 0;
				int STEP = NUM_OF_CONTACT_IN_A_PACKET;
				boolean isContactsMsgId = false;
				if (msgId.contains(FETCH_ALL_CONTACTS)
						|| msgId.contains(FETCH_FAVORITE)) {
					isContactsMsgId = true;
				}
				List<SAContactB1ContactFetchModel.CtListModelJson> uListToSend = new ArrayList<SAContactB1ContactFetchModel.CtListModelJson>();
				// start only sets tunedFetchCount to 1 in the response. Packets still run from
				// index 0, since startpos comes from messageCount.
				if (start != 0) {
					tunedFetchCount = 1;
				} else {
					tunedFetchCount = 0;
				}
				// Example: with 400 contacts and end 0, end becomes 400. During a locale change
				// end stays 0, so the loop below sends a single packet holding no contacts.
				if (!(isContactsMsgId && mLoader.isChangingLocale())) {
					if (end == 0 || end >= mList.size()) {
						end = mList.size();
					}
				}
				try {
					// i walks 0..end inclusive, and a packet is cut at each nonzero multiple of
					// STEP and at end. With 400 contacts the packets are [0,180) at 180, [180,360)
					// at 360 and [360,400) at 400. An empty list still sends one empty packet at i
					// 0.
					while (i <= end) {
						// Pause periodically while sending large lists
						if (i % 2000 == 0 && i / 2000 != 0) {
							// The 3-second sleep falls at i 2000, 4000, ..., counted in indexes
							// walked rather than packets. An interrupt is logged and sending
							// carries on.
							try {
								sleep(3000);
							} catch (InterruptedException e) {

								SecLog.e(TAG, "Exception", e);
							}
						}
						// Lists shorter than one packet jump straight to end. A 50-entry list
						// therefore goes out as a single packet [0,50), and the loop exits after
						// i++.
						if (end < STEP) {
							i = end;
						}
						if ((i != 0 && i % STEP == 0) || i == end) {
							// Pick the response reason for this packet
							if (info.mReason == 4 && isContactsMsgId) {
								reason = 4;
							} else if (info.mReason == 3) {
								reason = 3;
							} else if (messageCount == 0
									&& info.mReason == 2) {
								reason = 2;
							} else if (i < mList.size()) {
								reason = 1;
							} else {
								reason = 0;
							}

							endpos = i;
							// startpos is the previous packet's end, so packets neither overlap
							// nor skip entries.
							startpos = messageCount;
							List<SAContactB1ContactFetchModel.CtListModelJson> subList = mList.subList(
									startpos, endpos);
							uListToSend.addAll(subList);
							// The count field is the size of this packet, not of the whole list;
							// the timestamps, key and CSC are repeated in every packet.
							SAContactB1ContactFetchModel.ContactsFetchResponse uResponse = new SAContactB1ContactFetchModel.ContactsFetchResponse(
									uListToSend.size(), uListToSend, 1,
									tunedFetchCount, msgId, reason,
									info.mTimeStamp_from, info.mTimeStamp_to,
									info.mKey, CSC);
							String uJsonStringToSend = uResponse.toJSON()
									.toString();
							int chunkSize = uJsonStringToSend.getBytes(UTF8).length;
							SecLog.i(TAG, "chunkSize : " + chunkSize);
							// The connection is looked up per packet. If it was lost meanwhile,
							// this packet is dropped and the loop goes on building the rest.
							SAContactsProviderConnection mConnectionHelper = mConnectionsMap
									.get(mConnectionId);
							if (mConnectionHelper != null) {
								try {
									SecLog.i(TAG, "Data sent : " + startpos
											+ ", " + endpos + ", " + reason);
									// A failed send is logged and the next packet is still
									// attempted; the log line after it runs whether or not send
									// threw.
									mConnectionHelper.send(CHANNEL_ID,
											uJsonStringToSend.getBytes(UTF8));
								} catch (IOException e) {
									SecLog.e(TAG, "Send Data FAILED", e);
								}
								SecLog.i(
										TAG,
										"Successfully sent to SAP : "
												+ uJsonStringToSend
														.getBytes(UTF8).length);
							}

							// uListToSend is reused, so it must be emptied before the next packet.
							uListToSend.clear();
							messageCount = endpos;
						}
						i++;
					}

				} catch (UnsupportedEncodingException e) {
					SecLog.e(TAG, e.toString());
				} catch (JSONException e) {
					SecLog.e(TAG, e.toString());
				}
			}
		}.start();
	}

	/**
	 * Dispatches on the first substring found, in the order below, so that order decides the
	 * outcome when a message contains more than one key. The request text reaches the loader
	 * unparsed.
	 */
	public void onDataAvailableonChannel(String data, long channelId,
			int mConnectionId) {
		String strToUpdateUI = data;
		SecLog.i(TAG, "This is response received" + strToUpdateUI);

		if (strToUpdateUI.contains("favorites-fetch-req")) {
			// While the locale is changing the loader is bypassed. The reply is built from the
			// current mList with end 0, which sendData turns into one empty packet, and provider
			// status is then re-read.
			if (mLoader.isChangingLocale()) {
				FetchInfoDS info = new FetchInfoDS(1, 4,
						0l, mFetchedInfoFav.mTimeStampAck, "");
				if (mList == null) {
					mList = new ArrayList<SAContactB1ContactFetchModel.CtListModelJson>();
				}
				sendData(0, 0, mConnectionId, FETCH_FAVORITE, info, 4);
				mProviderStatusWatcher.refreshProviderStatus();
			} else {
				loadFavourites(channelId, strToUpdateUI, mConnectionId);
			}
		} else if (strToUpdateUI.contains("contacts-fetch-req")) {
			if (mLoader.isChangingLocale()) {
				FetchInfoDS info = new FetchInfoDS(1, 4,
						0l, mFetchedInfoCt.mTimeStampAck, "");
				if (mList == null) {
					mList = new ArrayList<SAContactB1ContactFetchModel.CtListModelJson>();
				}
				sendData(0, 0, mConnectionId, FETCH_ALL_CONTACTS, info, 4);
				mProviderStatusWatcher.refreshProviderStatus();
			} else {
				loadContacts(channelId, strToUpdateUI, mConnectionId);
			}
		} else if (strToUpdateUI.contains("lastcall-req")) {

			lastCallSearchForDialer(channelId, strToUpdateUI, mConnectionId);
		} else if (strToUpdateUI.contains("smart-search-req")) {

			smartSearchForDialer(channelId, strToUpdateUI, mConnectionId);
		} else if (strToUpdateUI.contains("smartname-search-req")) {

			smartSearchForDialer(channelId, strToUpdateUI, mConnectionId);
		} else if (strToUpdateUI.contains("smartnumber-search-req")) {

			smartSearchForDialer(channelId, strToUpdateUI, mConnectionId);
		} else if (strToUpdateUI.contains("favorites-ack")) {
			try {
				SAContactB1FavoriteFetchModel.FavouritesAck uFavAck = new SAContactB1FavoriteFetchModel.FavouritesAck();
				uFavAck.fromJSON(strToUpdateUI);
				int start = uFavAck.getStart();
				int end = uFavAck.getEnd();
				int amount = uFavAck.getAmount();
				long timestamp = uFavAck.getTimeStamp();
				String sortKey = uFavAck.getSortKey();
				SecLog.i(TAG, "favorites-ack recvd : " + start);

				// An ack end of 0 stands for the whole current mList.
				if (end == 0) {
					end = mList.size();
				}
				// On sync failure the stored count, timestamp and sort order are reset, and a
				// fresh favourites fetch starts on the same connection.
				if (start == SYNC_FAILED) {
					SecLog.i(TAG, "Sync failed");
					mFetchedInfoFav.setFetchedInfo(0, 0L, null);
					Utils.putPref(mContext, "fav_ack_timestamp", 0);
					Utils.putPref(mContext, "fav_ack_cnt", 0);
					Utils.putPref(mContext, "sort_order", "sort_key");
					loadFavourites(channelId, "favorites-fetch-req", mConnectionId);
				} else if (amount >= end) {
					SecLog.i(TAG, "Data Send completed");
					if (amount == mList.size()) {
						SecLog.i(TAG, "Full data has been sent successfully :"
								+ amount + ", " + timestamp + amount + ", "
								+ sortKey);
						mFetchedInfoFav.setFetchedInfo(amount, timestamp,
								sortKey);
						Utils.putPref(mContext, "fav_ack_timestamp", timestamp);
						Utils.putPref(mContext, "fav_ack_cnt", amount);
						Utils.putPref(mContext, "sort_order", sortKey);
					}
				} else {
					SecLog.i(TAG, "Data Send not completed : " + start);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		} else if (strToUpdateUI.contains("contacts-ack")) {
			try {
				SAContactB1ContactFetchModel.ContactsAck uContactAck = new SAContactB1ContactFetchModel.ContactsAck();
				uContactAck.fromJSON(strToUpdateUI);
				int start = uContactAck.getStart();
				int end = uContactAck.getEnd();
				int amount = uContactAck.getAmount();
				long timestamp = uContactAck.getTimeStamp();
				String sortKey = uContactAck.getSortKey();
				SecLog.i(TAG, "contacts-ack recvd : " + start);

				// Same handling as favorites-ack, with the contacts fields and preference keys;
				// the sort_order preference is shared by both.
				if (end == 0) {
					end = mList.size();
				}
				if (start == SYNC_FAILED) {
					SecLog.i(TAG, "Sync failed");
					mFetchedInfoCt.setFetchedInfo(0, 0L, null);
					Utils.putPref(mContext, "ct_ack_timestamp", 0);
					Utils.putPref(mContext, "ct_ack_cnt", 0);
					Utils.putPref(mContext, "sort_order", "sort_key");
					loadContacts(channelId, "contacts-fetch-req", mConnectionId);
				} else if (amount >= end) {
					SecLog.i(TAG, "Data Send completed");
					if (amount == mList.size()) {
						SecLog.i(TAG, "Full data has been sent successfully :"
								+ amount + ", " + timestamp + amount + ", "
								+ sortKey);
						mFetchedInfoCt.setFetchedInfo(amount, timestamp,
								sortKey);
						Utils.putPref(mContext, "ct_ack_timestamp", timestamp);
						Utils.putPref(mContext, "ct_ack_cnt", amount);
						Utils.putPref(mContext, "sort_order", sortKey);
					}
				} else {
					SecLog.i(TAG, "Data Send not completed : " + start);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onFindPeerAgentResponse(SAPeerAgent uRemoteAgent,
			int result) {
		SecLog.i(TAG, "Now PROVIDER wants to initiate a service connection");
		// To establish connection between peer
		if (uRemoteAgent != null) {
			requestServiceConnection(uRemoteAgent);
		}

	}

	/**
	 * Closes and forgets every open socket. It iterates over a copy of the key set because entries
	 * are removed from mConnectionsMap inside the loop. Returns true on every path.
	 */
	public synchronized boolean closeConnection() {
		if (mConnectionsMap != null) {
			List<Integer> listConnections = new ArrayList<Integer>(
					mConnectionsMap.keySet());
			if (listConnections != null) {
				Iterator<Integer> iterator = listConnections.iterator();
				while (iterator.hasNext()) {
					Integer connectionId = iterator.next();
					SecLog.i(TAG, "KEYS found are" + connectionId);
					
						mConnectionsMap.get(connectionId).close();
						mConnectionsMap.remove(connectionId);
					
					
				}
				return true;
			}

		} else {
			SecLog.e(TAG, "mConnectionsMap is null");
		}
		return true;
	}

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onServiceConnectionResponse(SASocket uThisConnection,
			int errorCode) {
		// Only error code 0 stores the socket; every other code is just logged.
		if (errorCode == 0) {
			SecLog.i(TAG, "Connection established");
			SAContactsProviderConnection myConnection = (SAContactsProviderConnection) uThisConnection;
			if (uThisConnection != null) {
				if (mConnectionsMap == null) {
					mConnectionsMap = new HashMap<Integer, SAContactsProviderConnection>();
				}
				// The id starts at the low 8 bits of the clock and moves on past any id an open
				// connection holds. It keys mConnectionsMap and is passed with every received
				// message, so replies go back to the same socket.
				myConnection.mConnectionId = (int) (System.currentTimeMillis() & 255);
				while (mConnectionsMap.containsKey(myConnection.mConnectionId)) {
					myConnection.mConnectionId++;
				}
				mConnectionsMap.put(myConnection.mConnectionId, myConnection);
				// The first connection after a REGISTER_AFTER_INSTALL start clears bFirstLaunch.
				if (bFirstLaunch) {

					bFirstLaunch = false;
				}

			}
		} else if (1033 == errorCode) {
			SecLog.e(TAG, "InValid peer");
		} else if (1029 == errorCode) {
			SecLog.e(TAG, "Favorites Connection Already Exist");
		} else {
			SecLog.e(TAG, "ErrorCode from sdk is: " + errorCode);
		}
	}

	@Override
	public void onProviderStatusChange() {
		ProviderStatusWatcher.Status status = mProviderStatusWatcher.getProviderStatus();
		SecLog.d(TAG, "onProviderStatusChange: status = " + status.status);
		// Acts only on the first status or when the numeric status differs from the last one seen;
		// repeated reports of the same status are ignored.
		if (mProviderStatus == null || status.status != mProviderStatus.status) {
			mProviderStatus = status;
			// Any status other than 0 or 4 marks the locale as changing, which makes fetch
			// requests skip the loader.
			if (mProviderStatus.status != 0
					&& mProviderStatus.status != 4) {
				mLoader.setIsChangingLocale(true);
				SecLog.d(TAG, "Provider status: updating locale");
			} else {
				mLoader.setIsChangingLocale(false);
				SecLog.d(TAG, "Provider status: not updating locale");
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (action != null
				&& "android.accessory.device.action.REGISTER_AFTER_INSTALL".equals(action)) {
			SecLog.d(TAG, "android.accessory.device.action.REGISTER_AFTER_INSTALL");
			// Set here and cleared by the next successful connection.
			bFirstLaunch = true;
		}
		// The base agent still handles every start, including this action.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Routes loader results into fetchContacts, so delivery takes the service's lock.
	 */
	private final class ContactsLoaderListener implements
			ContactLoader.ContactsLoaderListener {

		@Override
		public void fetch(List<SAContactB1ContactFetchModel.CtListModelJson> uList, int mConnectionId,
				String msgId, FetchInfoDS info) {
			fetchContacts(uList, mConnectionId, msgId, info);
		}
		
	}

	public class SAContactsProviderConnection extends SASocket {
		public static final String TAG = "ContactsConnectionHelper";
		/**
		 * Assigned by onServiceConnectionResponse after the socket is created. It tags every
		 * message this socket receives and is its key in mConnectionsMap.
		 */
		public int mConnectionId;

		public SAContactsProviderConnection() {
			super(SAContactsProviderConnection.class.getName());
		}

		@Override
		public void onReceive(int ChannelId, byte[] data) {

			try {
				// Incoming bytes are decoded as UTF-8, the same encoding sendData uses for
				// outgoing packets.
				String strToUpdateUI = new String(data, UTF8);
				SecLog.i(TAG,
						"This is response received in SAFavouritesConsumerConnection"
								+ strToUpdateUI);
				onDataAvailableonChannel(strToUpdateUI, ChannelId, mConnectionId);
			} catch (UnsupportedEncodingException e) {

				SecLog.e(TAG, e.toString());
			}
		}

		@Override
		public void onError(int channelId, String ErrorString, int Error) {
			// Only logs; the socket stays in mConnectionsMap until onServiceConnectionLost runs.
			SecLog.e(TAG, "Connection is not alive ERROR: " + ErrorString
					+ "  " + Error);
		}

		@Override
		protected void onServiceConnectionLost(int errorCode) {
			SecLog.e(TAG, "onServiceConectionLost error code =" + errorCode);
			// Removing the entry makes sendData skip later packets for this id, and a new
			// connection may then take the same id.
			if (mConnectionsMap != null) {
				mConnectionsMap.remove(mConnectionId);
			}
		}
	}

}
