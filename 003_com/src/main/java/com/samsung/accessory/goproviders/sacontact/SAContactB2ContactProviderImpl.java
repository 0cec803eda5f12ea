/*
 * Serves contacts, favourites, dialer searches, call logs and emergency contacts to a connected
 * accessory peer, using an SASocket channel and SAFileTransfer files. Text requests arrive in
 * SAContactsProviderConnection.onReceive, and onDataAvailableonChannel routes them by substring to
 * the contact loader, to the model providers or to a direct reply. The loaders and providers call
 * back into this agent when a JSON model is ready. The agent writes the model to a file and hands
 * the path to one of two in-order sending queues, which call sendFile and learn of success or
 * failure through onTransferCompleted. Most replies and every file send go through the socket
 * stored in mConnectionsMap under mServiceConnectionId, to the peer agent saved when the
 * connection came up. Content changes arrive in onStartCommand as URI intents and are debounced
 * through mHandler before the matching provider is told to rebuild.
 */
package com.samsung.accessory.goproviders.sacontact;

import com.samsung.accessory.sacontactprovider.utils.StatusService;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.CallLog;
import android.util.JsonReader;

import com.samsung.accessory.goproviders.sacontact.SAContactB2ContactFetchModel.ContactsAck;
import com.samsung.accessory.goproviders.sacontact.SAContactB2ContactFetchModel.ContactsFetchResponse;
import com.samsung.accessory.goproviders.sacontact.SAContactB2ContactFetchModel.CtListModelJson;
import com.samsung.accessory.goproviders.sacontact.SAContactB2FavoriteFetchModel.FavouritesAck;
import com.samsung.accessory.goproviders.sacontact.SAContactB2FileSendingInOrder.FileSendingListener;
import com.samsung.accessory.goproviders.sacontact.SAContactB2LogsModelLoader.LogsModelBuilderListener;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer.EventListener;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accessory-side agent that owns the sockets, the file-transfer object and the models. It is also
 * the listener for model, logs-loader, queue and file-transfer callbacks, so all those results
 * land on this one instance's shared fields.
 */
public class SAContactB2ContactProviderImpl extends SAAgent implements
		SAContactB2DBModelChangeListener, LogsModelBuilderListener,
		FileSendingListener,EventListener {
	private static final String TAG = "SAContactProviderImpl";
	/**
	 * Value of the start field in a favourites or contacts ack that marks a failed sync and
	 * triggers a reload.
	 */
	private static final int SYNC_FAILED = -1;
	public static final int CONNECTED = 1;

	public static final int STOPPED = 3;
	/**
	 * Channel used for every socket send in this class.
	 */
	public static final int CHANNEL_ID = 109;
	public static final String ACTION_ADD_DEVICE = "android.appcessory.device.ADD_DEVICE";
	public static final String COMMAND = "Command";
	public static final String UPDATE_CALL_NOTI = "UCN";
	public static final String REQUEST_TYPE = "REQUEST_TYPE";
	public static final String REQUEST_ID = "REQUEST_ID";
	public static final String REQUEST_FROM = "REQUEST_FROM";
	public static final String REQUEST_DATE = "REQUEST_DATE";
	public static final String REQUEST_CALLTYPE = "REQUEST_CALLTYPE";
	public static final String REQUEST_CALLSTATE = "REQUEST_CALLSTATE";
	public static final String REQUEST_BODY = "REQUEST_BODY";
	public static final String UTF8 = "UTF8";
	public static final int MSG_CONN_CLOSE = 8;

	/**
	 * Static, so it is shared across instances. It holds only the contacts whose state is 1 from
	 * the last fetch; sendData slices it and the acks compare their amount against its size.
	 * fetchContacts and sendData lock on the agent instance while touching it.
	 */
	private static List<CtListModelJson> mList = new ArrayList<CtListModelJson>();
	/**
	 * Last fully acknowledged amount and timestamp for favourites and for contacts; both are reset
	 * to 0 when the peer reports a failed sync.
	 */
	public static SAContactB2FetchInfoDS mFetchedInfoFav = new SAContactB2FetchInfoDS();
	public static SAContactB2FetchInfoDS mFetchedInfoCt = new SAContactB2FetchInfoDS();
	private Context mContext;

	/**
	 * Sockets keyed by the id made in generateValidConnectionId; the entry under
	 * mServiceConnectionId is the one used for replies and file sends.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, SAContactsProviderConnection> mConnectionsMap = new HashMap<Integer, SAContactsProviderConnection>();


	/**
	 * Set from SAContactB2Utils.isDebug in onCreate; when true, StatusService runs for the life of
	 * this service.
	 */
	private boolean DEBUG = false;

	// Data change hits are delayed and coalesced here so that many simultaneous
	// contact, logs and emergency data changes do not flood the provider.
	private Handler mHandler = new MessageHandler();
	private static final int MSG_DATA_CHANGE_LOGS = 0;
	private static final int MSG_DATA_CHANGE_CONTACTS = 1;
	private static final int MSG_DATA_CHANGE_EMERGENCY = 2;
	private SAContactB2ContactLoader mLoader;
	private SAContactB2ModelProvider mSAModelProvider;
	private SAContactB2LogsModelLoader mSALogModelLoader;
	private SAContactB2EmergencyModelProvder mSAEmergencyProvider;
	private SAContactB2FileSendingInOrder mContactFileSendigQueue;
	private SAContactB2FileSendingInOrder mLogsFileSendigQueue;
	/**
	 * Pending main contacts model. sendDBJSONModelToConsumer clears it when it queues the model
	 * with the clear flag, and sendFilesToAccessoryConsumer resends it while it is still set.
	 */
	private JSONObject mJSONObjectToSend;
	/**
	 * Pending contact photo model, cleared together with the main model.
	 */
	private JSONObject mPhotoJSONObjectToSend;
	/**
	 * Paths of multi-part contact files written by onMultipleFileChangeTypeLoadComplete and not
	 * yet confirmed sent; its size gives the file count in the final metadata.
	 */
	private ArrayList<String> mFileNameList;

	// Logs JSON is kept until it has been completely sent
	private JSONObject mLogsJOSNObjectToSend;


	/**
	 * Contact counts fed into the metadata of the final contacts file. Both are reset to 0 by
	 * initNewGearConnectSetup and after the last pending contacts send completes.
	 */
	private int mTotalNumberOfContactInLastFile;
	private int mTotalNumberOfContactsInAllFiles;

	/**
	 * These two strings label the queues and come back in sendingFileCallBack, where they pick the
	 * transaction-id field that records a new send.
	 */
	private final String CONTACTS_FILE_TYPE = "ContactsFile";
	private final String LOGS_FILE_TYPE = "LogsFile";

	/**
	 * Accessory address read from the stored preferences and from the live connection. When they
	 * differ, the stored models are reset and a resume request gets an initial-sync-required
	 * reply.
	 */
	private String previousDeviceName = "";
	private String currentDeviceName = "";

	public static final int MSG_REG_CLIENT = 1;
	public static final int MSG_UNREG_CLIENT = 2;
	public static final int MSG_SET_INT_VALUE = 3;
	public static final int MSG_SET_CHANNEL1 = 4;
	public static final int MSG_SET_CHANNEL2 = 5;

	/**
	 * Key of the socket in mConnectionsMap used for replies; sendData also sets it to the
	 * connection a file-based fetch came in on.
	 */
	private int mServiceConnectionId;
	/**
	 * Maps a transaction id to a file path for the single retry in sendFailedFileToConsumer.
	 */
	private HashMap<Integer, String> mSendingFileList;
	/**
	 * Transaction ids of the contacts file and the logs file in flight, or -1 when there is none.
	 * Each new send overwrites them, and onTransferCompleted resets the matching one to -1.
	 */
	private int mContactsTranId = -1;
	private int mLogsTranId = -1;

	/**
	 * Both default to true until onCreate reads the device; isHostSamsung gates every logs and
	 * emergency path.
	 */
	boolean isHostSamsung = true;
	boolean isAndroidSdkBelow18 = true;

	/**
	 * Registers the service name and the socket class the accessory SDK instantiates for each
	 * connection.
	 */
	public SAContactB2ContactProviderImpl() {
		super("ContactsProviderService", SAContactsProviderConnection.class);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// mContext is set before super.onCreate, and the device flags are read before
		// InitializeModels, which passes them to the model constructors.
		SAContactB1SecLog.d(TAG, "onCreate()");
		mContext = this;
		super.onCreate();

		isHostSamsung = SAContactB2Utils.isSamsungDevice(mContext);
		isAndroidSdkBelow18 = SAContactB2Utils.isAndroidVersionBelow18();
		
		InitializeModels();
		mLoader = new SAContactB2ContactLoader(mContext);
		mLoader.setListener(new ContactsLoaderListener());
		createFileTransferInitialization();
		DEBUG = SAContactB2Utils.isDebug(mContext);
		if (DEBUG){
			startService(new Intent(mContext, StatusService.class));
		}
	}

	/**
	 * Builds the providers and both sending queues. The logs and emergency providers exist only
	 * when isHostSamsung, so callers null-check them. Both queues report back to this agent.
	 */
	private void InitializeModels() {
		mSendingFileList = new HashMap<Integer, String>();
		mSAModelProvider = new SAContactB2ModelProvider(this,isHostSamsung, isAndroidSdkBelow18);
		if(isHostSamsung){
			mSALogModelLoader = new SAContactB2LogsModelLoader(this);
			mSAEmergencyProvider = new SAContactB2EmergencyModelProvder(this,isHostSamsung);
		}
		
		mContactFileSendigQueue = new SAContactB2FileSendingInOrder(
				CONTACTS_FILE_TYPE);
		mLogsFileSendigQueue = new SAContactB2FileSendingInOrder(
				LOGS_FILE_TYPE);
		mContactFileSendigQueue.setFileSendingListner(this);
		mLogsFileSendigQueue.setFileSendingListner(this);
	}

	@Override
	public void onDestroy() {
		SAContactB1SecLog.d(TAG, "onDestroy()");
		super.onDestroy();

		if (DEBUG)
			stopService(new Intent(mContext, StatusService.class));

		// Dropping the file transfer and both transaction ids makes the next sendFile create a
		// fresh SAFileTransfer.
		if (mSAFileTransfer != null) {
			mSAFileTransfer = null;
			mContactsTranId = -1;
			mLogsTranId = -1;
		}
	}

	@Override
	public void onLowMemory() {
		SAContactB1SecLog.e(TAG,
				"onLowMemory  has been hit better to do  graceful  exit now");
		// Closes and unregisters every socket before the superclass handles the low-memory call.
		closeConnection();
		super.onLowMemory();
	}

	@Override
	protected void onError(String error, int errorCode) {
		SAContactB1SecLog.e(TAG, "ERROR: " + errorCode + ": " + error);
	}

	@Override
	protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
		// The superclass handles the request first; only after that are the older B1 contact and
		// log services stopped.
		super.onServiceConnectionRequested(peerAgent);
		SAContactB1SecLog.v(TAG, "onServiceConnectionRequested");

		// Stop the B1 services if they are running
		stopB1Service();
	}

	/** LOAD AND FETCH CONTACTS **/

	private void loadFavourites(long channelId, String data, int mConnectionId) {
		// The loader reports results through ContactsLoaderListener.fetch, which ends in
		// fetchContacts; with no loader the request is dropped.
		if (mLoader != null)
			mLoader.loadFavourites(channelId, data, mConnectionId);
	}

	private void loadContacts(long channelId, String data, int mConnectionId) {
		if (mLoader != null)
			mLoader.loadContacts(channelId, data, mConnectionId);
	}

	private void smartSearchForDialer(long channelId, String data,
			int mConnectionId) {
		if (mLoader != null)
			mLoader.smartSearch(channelId, data, mConnectionId);
	}

	private void lastCallSearchForDialer(long channelId, String data,
			int mConnectionId) {
		// Last-call requests go to the same smartSearch call as the smart-search requests.
		if (mLoader != null)
			mLoader.smartSearch(channelId, data, mConnectionId);
	}

	/**
	 * Adapts the loader's callback onto fetchContacts and passes the agent string on as msgId.
	 */
	private final class ContactsLoaderListener implements
			SAContactB2ContactLoader.ContactsLoaderListener {
		@Override
		public void fetch(List<CtListModelJson> uList,
				final int aConnectionId, final String aAgent,
				SAContactB2FetchInfoDS info) {
			fetchContacts(uList, aConnectionId, aAgent, info);
		}
	}

	/**
	 * Refills the shared list and sends the first slice. Only contacts with state 1 are kept, but
	 * the index string lists every id, each followed by "|". So ids 5 (state 1) and 7 (state 0)
	 * give a one-entry list and the index "5|7|". A null list leaves both mList and the peer
	 * untouched.
	 */
	private synchronized void fetchContacts(List<CtListModelJson> uList,
			final int mConnectionId, final String msgId, SAContactB2FetchInfoDS info) {
		StringBuilder ids = new StringBuilder();

		if (uList != null) {
			SAContactB1SecLog.i(TAG, "mContactList.size : " + uList.size());

			if (mList != null && uList != null) {
				mList.clear();

				for (CtListModelJson contact : uList) {				
					if(contact.getState() == 1)
					mList.add(contact);
					
					ids.append(contact.getId());
					ids.append("|");
				}

				info.setIndex(ids.toString());
				
				// Start 0 and end 0 ask sendData for the whole list, with the reason taken from
				// info.
				sendData(0, 0, mConnectionId, msgId, info, 0);
			}
		}
	}

	/**
	 * Convenience form with an empty fetch info, so its reason comes only from the slice bounds.
	 */
	public synchronized void sendData(final int mStart, final int mEnd,
			final int mConnectionId, final String msgId) {
		sendData(mStart, mEnd, mConnectionId, msgId, new SAContactB2FetchInfoDS(), 0);
	}
	
	/**
	 * Sends mList[start, end) on a new thread, either as a socket message or as a file through the
	 * contacts queue. A start other than 0 sets more to 1, and an end of 0 or past the list means
	 * the list size. Reason and transport are picked in this order: info reason 3 gives 3 by
	 * socket; start 0 with info reason 2 gives 2 by socket; a slice ending before the list end
	 * gives 1 by file; anything else gives 0 by file. Example: 50 contacts, start 0, end 20 and
	 * info reason 0 give reason 1 by file.
	 */
	public synchronized void sendData(final int mStart, final int mEnd,
			final int mConnectionId, final String msgId, final SAContactB2FetchInfoDS info, final int mReason) {
		new Thread() {
			public void run() {

				SAContactB1SecLog.i(TAG, "sendData : " + mStart);
				int start = mStart;
				int end = mEnd;
				int reason = mReason;

				int more = 0;
				List<CtListModelJson> uListToSend = new ArrayList<CtListModelJson>();

				if (start != 0)
					more = 1;

				// The slice is copied while the agent lock is held, so a later refill of mList in
				// fetchContacts cannot change what is sent. Start must lie between 0 and the
				// clamped end, as subList requires.
				synchronized (SAContactB2ContactProviderImpl.this) {
				if (end == 0 || end >= mList.size()) {
					end = mList.size();
				}
				
				if(info.mReason == 3){
					reason = 3;
					mIsSendByFileTransfer = false;
				} else if(start == 0 && info.mReason == 2){
					reason = 2;
					mIsSendByFileTransfer = false;
				} else if(end < mList.size()){
					reason = 1;
					mIsSendByFileTransfer = true;
				} else {
					reason = 0;
					mIsSendByFileTransfer = true;
				}

				List<CtListModelJson> subList = mList.subList(start, end);

				uListToSend.addAll(subList);
				}
				try {
					ContactsFetchResponse uResponse = new ContactsFetchResponse(
							uListToSend.size(), uListToSend, 1, more, msgId, reason, info.mIndex, info.mTimeStamp_from, info.mTimeStamp_to);
					String uJsonStringToSend = uResponse.toJSON().toString();

					int chunkSize = uJsonStringToSend.getBytes(UTF8).length;

					SAContactB1SecLog.i(TAG, "chunkSize : " + chunkSize);

					// With no socket under the given id, nothing is sent and the success log is
					// skipped too.
					SASocket mConnectionHelper = mConnectionsMap
							.get(mConnectionId);
					if (mConnectionHelper != null) {
						try {
							if (mIsSendByFileTransfer) {
								SAContactB2ContactFile contactFile = new SAContactB2ContactFile(
										uJsonStringToSend.getBytes(UTF8));
								// If the file cannot be made, nothing is queued, but
								// mServiceConnectionId still moves to this connection.
								if (contactFile.makeFile())
									mContactFileSendigQueue.sendFile(contactFile
											.getPath());

								mServiceConnectionId = mConnectionId;

							} else
								mConnectionHelper.send(CHANNEL_ID,
										uJsonStringToSend.getBytes(UTF8));
						} catch (IOException e) {
							SAContactB1SecLog.e(TAG, "Send Data FAILED", e);
						}

						SAContactB1SecLog.i(TAG,
								"Successfully sent to SAP : "
										+ uJsonStringToSend.getBytes(UTF8).length);
					}

					uListToSend.clear();
				} catch (UnsupportedEncodingException e) {
					SAContactB1SecLog.e(TAG, e.toString());
				} catch (JSONException e) {
					SAContactB1SecLog.e(TAG, e.toString());
				}
			}
		}.start();
	}

	/**
	 * Routes one decoded message by substring. The first tag found in the text wins, so the order
	 * of the checks decides which handler gets a message that holds several tags. Replies go to
	 * the socket under mServiceConnectionId, which need not be the one identified by
	 * mConnectionId. Messages that match no tag are ignored.
	 */
	public void onDataAvailableonChannel(String data, long channelId,
			int mConnectionId) {
		String strToUpdateUI = data;
		SAContactB1SecLog.i(TAG, "onDataAvailableonChannel() This is response received:"
				+ strToUpdateUI);

		if (strToUpdateUI.contains("favorites-fetch-req")) {
			this.loadFavourites(channelId, strToUpdateUI, mConnectionId);
		} else if (strToUpdateUI.contains("contacts-fetch-req")) {
			this.loadContacts(channelId, strToUpdateUI, mConnectionId);
		} else if (strToUpdateUI.contains("lastcall-req")) {
			this.lastCallSearchForDialer(channelId, strToUpdateUI, mConnectionId);
		} else if (strToUpdateUI.contains("smart-search-req")) {
			this.smartSearchForDialer(channelId, strToUpdateUI, mConnectionId);
		} else if (strToUpdateUI.contains("smartname-search-req")) {
			this.smartSearchForDialer(channelId, strToUpdateUI, mConnectionId);
		} else if (strToUpdateUI.contains("smartnumber-search-req")) {
			this.smartSearchForDialer(channelId, strToUpdateUI, mConnectionId);
		} else if (strToUpdateUI.contains("favorites-ack")) {
			// An end of 0 means the whole list. A start at or past end means the send is done, and
			// the fetched info is stored only when the acked amount equals the list size: with 40
			// contacts, an ack with start 40, end 0 and amount 40 stores 40 and the timestamp. A
			// start of -1 rolls back and reloads with the bare request tag; any other start is
			// only logged.
			FavouritesAck uFavAck = new FavouritesAck();
			try {
				uFavAck.fromJSON(strToUpdateUI);
				int start = uFavAck.getStart();
				int end = uFavAck.getEnd();

				int amount = uFavAck.getAmount();

				long timestamp = uFavAck.getTimeStamp();

				SAContactB1SecLog.i(TAG, "favorites-ack recvd : " + start);

				// Favourites acks are also measured against mList, the list last filled by
				// fetchContacts.
				if (end == 0)
					end = mList.size();

				if (start >= end) { // done
					SAContactB1SecLog.i(TAG, "Data Send completed");

					if (amount == mList.size()) {
						SAContactB1SecLog
								.i(TAG,
										"Full data has been sent successfully :"
												+ amount + ", " + timestamp);

						mFetchedInfoFav.setFetchedInfo(amount, timestamp);
					}
				} else if (start == SYNC_FAILED) {
					SAContactB1SecLog.i(TAG, "Sync failed");
					// Sync failed, roll back the fetched info and load again
					mFetchedInfoFav.setFetchedInfo(0, 0L);

					this.loadFavourites(channelId, "favorites-fetch-req",
							mConnectionId);
				} else {
					SAContactB1SecLog.i(TAG,
							"Data Send not completed : " + start);

				}
			} catch (JSONException e) {				
				e.printStackTrace();
			}
		} else if (strToUpdateUI.contains("contacts-ack")) {
			// Same rules as the favourites ack, applied to mFetchedInfoCt.
			ContactsAck uContactAck = new ContactsAck();

			try {
				uContactAck.fromJSON(strToUpdateUI);
				int start = uContactAck.getStart();
				int end = uContactAck.getEnd();

				int amount = uContactAck.getAmount();

				long timestamp = uContactAck.getTimeStamp();

				SAContactB1SecLog.i(TAG, "contacts-ack recvd : " + start);

				if (end == 0)
					end = mList.size();

				if (start >= end) { // done
					SAContactB1SecLog.i(TAG, "Data Send completed");

					if (amount == mList.size()) {
						SAContactB1SecLog
								.i(TAG,
										"Full data has been sent successfully :"
												+ amount + ", " + timestamp);
						mFetchedInfoCt.setFetchedInfo(amount, timestamp);
					}
				} else if (start == SYNC_FAILED) {
					SAContactB1SecLog.i(TAG, "Sync failed");
					// Sync failed, roll back the fetched info and load again
					mFetchedInfoCt.setFetchedInfo(0, 0L);

					this.loadContacts(channelId, "contacts-fetch-req",
							mConnectionId);
				} else {
					SAContactB1SecLog.i(TAG,
							"Data Send not completed : " + start);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (strToUpdateUI.contains(SAContactB2Constants.REQ_INITIAL_SYNC_CONTACTS)) {
			// The in-flight contacts transfer is cancelled, and the queue, the pending contacts
			// files and the stored model keys are cleared before the builder starts from scratch,
			// so no old file follows the new model. Passing null keeps the stored device name. The
			// reply is sent only if the service socket is mapped.
			SAContactB1SecLog.d(TAG,"onDataAvailableChannel() B2 CONTACT INIT SYNC REQUEST RECEIVED");
            mIsSendByFileTransfer = true;
            // Resetting the Contact Transaction ID from previous value
            if (mContactsTranId != -1) {
                SAContactB1SecLog.i(TAG, "Cancelling Contact File old transaction");
                cancelFileSendingRequest(mContactsTranId);
            }
            // Also clearing the file sending array in case any old transactions are still in progress.
            mContactFileSendigQueue.reInitializeFileSendingArray();
            // Delete SAContactJSONFile folder and send Response_Initial_Sync message to peer
            SAContactB2ContactFile.deletePendingFiles(SAContactB2Constants.FILE_TYPE_CONTACTS);
            resetContactsModel(null);
            initPrepareContactModelBuilder();
            String Response_Initial_Sync = SAContactB2Constants.RES_INITIAL_SYNC_CONTACTS;
            if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                try {
                    mConnectionsMap.get(mServiceConnectionId).send(
                            CHANNEL_ID, new String(Response_Initial_Sync).getBytes(UTF8));
                    SAContactB1SecLog.d(TAG,"onDataAvailableChannel() After B2 CONTACT RESPONSE INIT SYNC");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
		} else if (strToUpdateUI.contains(SAContactB2Constants.REQ_INITIAL_SYNC_LOGS)) {
			// Mirrors the contacts initial sync and also deletes received upload files; without
			// isHostSamsung the request is only logged.
			if(isHostSamsung) {
				SAContactB1SecLog.d(TAG,"onDataAvailableChannel() REQUEST B2 LOGS INIT SYNC");
				mIsSendByFileTransfer = true;
				// Resetting the Logs Transaction ID from previous value
				if (mLogsTranId != -1) {
					SAContactB1SecLog.i(TAG, "Cancelling Log File old transaction: " + mLogsTranId);
					cancelFileSendingRequest(mLogsTranId);
				}
				// Also clearing the file sending array in case any old transactions are still in progress.
				mLogsFileSendigQueue.reInitializeFileSendingArray();
				// Delete SALogsJSONFile folder and send Response_Initial_Sync message to peer
				SAContactB2ContactFile.deletePendingFiles(SAContactB2Constants.FILE_TYPE_LOGS);
				SAContactB2ContactFile.deletePendingUploadFiles("SALogsJSONFileUpload");
                resetLogsModel();
				initPrepareLogsModelBuilder();
				String Response_Initial_Sync = SAContactB2Constants.RES_INITIAL_SYNC_LOGS;
				if (mConnectionsMap.containsKey(mServiceConnectionId)) {
					try {
						mConnectionsMap.get(mServiceConnectionId).send(
								CHANNEL_ID, new String(Response_Initial_Sync).getBytes(UTF8));
						SAContactB1SecLog.d(TAG,"onDataAvailableChannel() After RESPONSE B2 LOGS INIT SYNC");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				SAContactB1SecLog.d(TAG,"Not a samsung device");
			}
		} else if (strToUpdateUI.contains(SAContactB2Constants.REQ_RESET_DATA)) {
			// A reset request rebuilds the models and queues and sends no reply.
			initNewGearConnectSetup(false);
		} else if (strToUpdateUI.contains(SAContactB2Constants.REQ_GET_ALL_CALL_LOG_IDS)) {
			// Pending logs files and the logs queue are cleared before the loader prepares the
			// full id list on the service socket; the missed-call notification is cleared
			// afterwards. Any exception from the loader is caught and printed.
			if(isHostSamsung) {
				SAContactB2ContactFile.deletePendingFiles(SAContactB2Constants.FILE_TYPE_LOGS);
				SAContactB2ContactFile.deletePendingUploadFiles("SALogsJSONFileUpload");
				mLogsFileSendigQueue.reInitializeFileSendingArray();
				try {
					if (mConnectionsMap.containsKey(mServiceConnectionId)) {
						mSALogModelLoader.prepareAllLogIds(mConnectionsMap.get(mServiceConnectionId));
						//clearing notification when calllog records prepared
						mSALogModelLoader.updateMissedCallsNotificaiton(true);	
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else {
				SAContactB1SecLog.d(TAG,"Not a samsung device");
			}
		} else if (strToUpdateUI.contains(SAContactB2Constants.REQ_GET_RECORDS_FOR_IDS)) {
			if(isHostSamsung) {
				// The ids are the text between the first and second colon, so "<tag>:12,15" passes
				// "12,15" to the loader. Text after a further colon is dropped.
				String[] lStrArray = strToUpdateUI.split(":");
				if (lStrArray != null && lStrArray.length > 1) {
					String lLogIDStr = lStrArray[1];
					lStrArray = lLogIDStr.split(",");
					if (lStrArray != null && lStrArray.length >= 1) {
						try {
							if (mConnectionsMap.containsKey(mServiceConnectionId)) {
								mSALogModelLoader.prepareRecordsForLogIds(lLogIDStr, mConnectionsMap.get(mServiceConnectionId));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				SAContactB1SecLog.d(TAG,"Not a samsung device");
			}
		} else if (strToUpdateUI.contains(SAContactB2Constants.REQ_RESUME_SYNC_CONTACT)) {
			// The contacts queue is emptied in both branches. For the same accessory, the reply is
			// sent, pending contacts files on disk are queued again, and a contacts change is
			// posted after 2000 ms in place of any one already pending. A different accessory gets
			// the initial-sync-required reply instead.
			SAContactB1SecLog.d(TAG,"REQ_RESUME_SYNC_CONTACT");
			SAContactB1SecLog.d(TAG, "previousDeviceName=" + previousDeviceName + " currentDeviceName=" + currentDeviceName);
			mContactFileSendigQueue.reInitializeFileSendingArray();
			if (currentDeviceName.equals(previousDeviceName)) {
				String messageToSend = SAContactB2Constants.RES_RESUME_SYNC_CONTACT;
				if (mConnectionsMap.containsKey(mServiceConnectionId)) {					
					try {
						mConnectionsMap.get(mServiceConnectionId).send(
								CHANNEL_ID, new String(messageToSend).getBytes(UTF8));
						SAContactB1SecLog.d(TAG,messageToSend);
						// Sending any failed files left from before
						sendPendingFilesToConsumer();
						// Forcing B device to request for updated contact data
						if (mSAModelProvider != null) {
							SAContactB1SecLog.d(TAG,"B device requesting for updated contact data");
							mHandler.removeMessages(MSG_DATA_CHANGE_CONTACTS);
							mHandler.sendEmptyMessageDelayed(MSG_DATA_CHANGE_CONTACTS, 2000);
						}				
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}				
				} else
					SAContactB1SecLog.e(TAG, "mConnectionsMap dont have service connection");
			} else {
				String messageToSend = SAContactB2Constants.RES_INITIAL_SYNC_REQUIRED_CONTACT;
				if (mConnectionsMap.containsKey(mServiceConnectionId)) {					
					try {
						mConnectionsMap.get(mServiceConnectionId).send(
								CHANNEL_ID, 
										new String(messageToSend).getBytes(UTF8));
						SAContactB1SecLog.d(TAG,"Response_Initial_Sync_Required");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else
					SAContactB1SecLog.e(TAG, "mConnectionsMap dont have service connection");
			}
		} else if (strToUpdateUI.contains(SAContactB2Constants.CALLLOG_MARKASREAD_REQ)) {
			// Replies first, then cancels the missed-call notification; the cancel is skipped if
			// the send throws.
			SAContactB1SecLog.d(TAG,"-->got request CALLLOG_MARKASREAD_REQ");
			if(isHostSamsung) {
				if (mConnectionsMap.containsKey(mServiceConnectionId)) {
					try {
						SAContactB1SecLog.d(TAG,"-->sending response  CALLLOG_MARKASREAD_RSP");
						mConnectionsMap.get(mServiceConnectionId).send(CHANNEL_ID,
								new String(SAContactB2Constants.CALLLOG_MARKASREAD_RSP).getBytes(UTF8));
						SAContactB2Utils.cancelMissedCallsNotification();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					SAContactB1SecLog.e(TAG, "mConnectionsMap dont have service connection");
				}
			} else {
				SAContactB1SecLog.e(TAG,"this is not a samsung device");
			}
		} else if (strToUpdateUI.contains(SAContactB2Constants.REQ_INITIAL_SYNC_EMERGENCY_CONTACT)) {
			// The emergency builder is started before the reply is sent, and only when a service
			// socket is mapped.
			SAContactB1SecLog.d(TAG,"-->got request REQ_INITIAL_SYNC_EMERGENCY_CONTACT");
			if(isHostSamsung) {
				if(mConnectionsMap.containsKey(mServiceConnectionId)) {
					initPrepareEmergencyModelBuilder();
					try {
						mConnectionsMap.get(mServiceConnectionId).send(
								CHANNEL_ID, new String(SAContactB2Constants.RES_SYNC_EMERGENCY_CONTACT).getBytes(UTF8));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					SAContactB1SecLog.e(TAG, "mConnectionsMap dont have service connection");
				}
			} else {
				SAContactB1SecLog.e(TAG,"this is not a samsung device");
			}
		}
	}

	/**
	 * Cancel is tried only while a transfer object exists; an IllegalArgumentException from cancel
	 * is logged and ignored.
	 */
	private void cancelFileSendingRequest(int transId) {
		if (mSAFileTransfer != null){
			try {
				mSAFileTransfer.cancel(transId);
			    SAContactB1SecLog.i(TAG, "Cancelled old file transaction: " + transId);
			} catch (IllegalArgumentException exc) {
				SAContactB1SecLog.e(TAG, "Error while cancelFileSendingRequest: " + exc.getMessage());
			}
		}
	}
	
	/*
	 * Resets the stored contacts model metadata
	 */
	private void resetContactsModel(String deviceName) {
		// Removes the last update time and the raw contacts list so the next model build starts
		// over; commit writes synchronously, so the reset is on disk before the builder starts. A
		// non-null deviceName is stored as the accessory now in use.
		SAContactB1SecLog.e(TAG, "resetContactsModel()");
		try {
			SharedPreferences mModelSharedPreference = mContext.getSharedPreferences
					(SAContactB2Constants.JSON_MODEL_SHARED_PREFERENCE, Context.MODE_PRIVATE);
			SharedPreferences.Editor sharedEditor = mModelSharedPreference.edit();
			if (deviceName != null) {
				sharedEditor.putString(SAContactB2Constants.DEVICE_NAME, deviceName);
			}
			sharedEditor.remove(SAContactB2Constants.LAST_UPDATED_TIME);
			sharedEditor.remove(SAContactB2Constants.RAW_CONTACTS_LIST);			
			sharedEditor.commit();
		} catch (Exception e) {
			SAContactB1SecLog.e(TAG, "Exception at resetContactsModel: " + e.getMessage());		
		}
	}
	
	private void resetLogsModel() {
		// Drops the stored log id list and the last call-log update time, the logs counterpart of
		// resetContactsModel.
		SAContactB1SecLog.e(TAG, "resetLogsModel()");
		try {
			SharedPreferences mModelSharedPreference = mContext.getSharedPreferences
					(SAContactB2Constants.JSON_MODEL_SHARED_PREFERENCE, Context.MODE_PRIVATE);
			SharedPreferences.Editor sharedEditor = mModelSharedPreference.edit();
			sharedEditor.remove(SAContactB2Constants.LOGS_ID_LIST);
			sharedEditor.remove(SAContactB2Constants.LAST_UPDATED_TIME_CALL_LOGS);
			sharedEditor.commit();
		} catch (Exception e) {
			SAContactB1SecLog.e(TAG, "Exception at resetContactsModel: " + e.getMessage());		
		}
	}

	/* Below callback is invoked when a peer agent is found. */
	@Override
	protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
		// Requests a connection to the peer that was found; the outcome arrives in
		// onServiceConnectionResponse.
		SAContactB1SecLog.i(TAG, "Now PROVIDER wants to initiate a service connection");
		if (peerAgent != null) {
			requestServiceConnection(peerAgent); // no listener needed
		}
	}

	public synchronized boolean closeConnection() {

		if (mConnectionsMap != null) {
			// The key set is copied first so entries can be removed inside the loop without a
			// ConcurrentModificationException. The method always returns true.
			List<Integer> listConnections = new ArrayList<Integer>(
					mConnectionsMap.keySet());

			if (listConnections != null) {
				for (Integer s : listConnections) {
					SAContactB1SecLog.i(TAG, "KEYS found are" + s.toString());
					mConnectionsMap.get(s).close();
					mConnectionsMap.remove(s);
				}
			}
		} else {
			SAContactB1SecLog.e(TAG, "mConnectionsMap is null");
		}
		
		return true;
	}

	/* Below callback is invoked when a connection with peer agent is done. */
	@SuppressLint("UseSparseArrays")
	@Override
	protected void onServiceConnectionResponse(SASocket uThisConnection,
			int errorCode) {
		// Only a zero error code with a socket registers a new connection. The stored accessory
		// address, "-999" when none is stored, is compared with the live one. So a first
		// connection or a new accessory resets both stored models, deletes all pending files and
		// rebuilds the models and queues.
		if (errorCode == 0 && uThisConnection != null) {
			SAContactB1SecLog.i(TAG, "Connection established");
			
			/** GET THE PREVIOUS DEVICE NAME FROM SHARED PREFERENCES **/
			previousDeviceName = (mContext.getSharedPreferences(
					SAContactB2Constants.JSON_MODEL_SHARED_PREFERENCE,
					Context.MODE_PRIVATE)).getString(
							SAContactB2Constants.DEVICE_NAME, "-999");
			currentDeviceName = uThisConnection.getConnectedPeerAgent().getAccessory().getAddress();
			SAContactB1SecLog.d(TAG, "previousDeviceName=" + previousDeviceName + " currentDeviceName=" + currentDeviceName);
			
			/* FOR A NEW DEVICE CLEAN CACHE AND DELETE ALL PENDING FILES */
			if(!currentDeviceName.equals(previousDeviceName)){
				resetContactsModel(currentDeviceName);
				resetLogsModel();
				SAContactB2ContactFile.deletePendingFiles("all");
				initNewGearConnectSetup(true);
			}

			/* ModelProvider starts to prepare */

			if(mSAModelProvider == null)
				mSAModelProvider = new SAContactB2ModelProvider(this,isHostSamsung, isAndroidSdkBelow18);
			// Providers are created only if missing, so existing ones keep their state across
			// reconnects to the same accessory.
			if(mSALogModelLoader == null && isHostSamsung)
				mSALogModelLoader = new SAContactB2LogsModelLoader(this);
			if(mSAEmergencyProvider == null && isHostSamsung)
				mSAEmergencyProvider = new SAContactB2EmergencyModelProvder(this,isHostSamsung);

			SAContactsProviderConnection myConnection = (SAContactsProviderConnection) uThisConnection;
			if (myConnection != null) {
				SAContactB1SecLog.i(TAG, "Valid Connection with connection id: " + mServiceConnectionId);
				// Saved for every later sendFile; without it, sends return -1.
				mRemotePeerAgent = myConnection.getConnectedPeerAgent();
				generateValidConnectionId(myConnection, true);
			} else {
				SAContactB1SecLog.e(TAG, "InValid Connection Socket: " + uThisConnection);
				generateValidConnectionId(null, false);
			}
		} else if (1033 == errorCode) {
			SAContactB1SecLog.e(TAG, "InValid peer");
		} else if (1029 == errorCode) {
			// Connection already exists
			SAContactB1SecLog.e(TAG, "Favorites Connection Already Exist: " + uThisConnection);
			if (uThisConnection != null) {
				SAContactsProviderConnection myConnection = (SAContactsProviderConnection) uThisConnection;
				generateValidConnectionId(myConnection, true);
			}
		} else {
			SAContactB1SecLog.e(TAG, "ErrorCode from sdk is: "
					+ errorCode + ", socket:" + uThisConnection);
		}
	}

	/**
	 * Tells every provider whether a socket is valid, binds both queues to myConnection, and then
	 * registers or unregisters the socket in mConnectionsMap.
	 */
	private void generateValidConnectionId(
			SAContactsProviderConnection myConnection, boolean isConnected) {
		SAContactB1SecLog.v(TAG, "GenerateConnectionId(): " + isConnected);

		setValidSocketConnection(isConnected);

		/* File handler is cleared and re-set */
		if (mContactFileSendigQueue == null){
			mContactFileSendigQueue = new SAContactB2FileSendingInOrder(
					CONTACTS_FILE_TYPE);
			mContactFileSendigQueue.setFileSendingListner(this);
		}
		if (mLogsFileSendigQueue == null){
			mLogsFileSendigQueue = new SAContactB2FileSendingInOrder(
					LOGS_FILE_TYPE);
			mLogsFileSendigQueue.setFileSendingListner(this);

		}

		// On disconnect myConnection is null, so both queues have no socket until the next
		// connection.
		mContactFileSendigQueue.setmSocket(myConnection);
		mLogsFileSendigQueue.setmSocket(myConnection);

		if (isConnected) {
			if (mConnectionsMap == null)
				mConnectionsMap = new HashMap<Integer, SAContactsProviderConnection>();

			if (mConnectionsMap.get(mServiceConnectionId) == null) {
				// The id is the low 8 bits of the clock, moved past ids in use; a clock ending
				// in 0x1A3 gives 0xA3 = 163. A new id is made only when nothing is stored under
				// the current mServiceConnectionId, so a reconnect while the old entry is still
				// mapped keeps the old id and socket.
				myConnection.mConnectionId = (int) (System.currentTimeMillis() & 255);
				// Each taken id moves the new one up by one: with 163 and 164 in use, a start of
				// 163 ends at 165. The result is not wrapped back to 8 bits.
				while (mConnectionsMap.containsKey(myConnection.mConnectionId)) {
					myConnection.mConnectionId++;
				}
				mConnectionsMap.put(myConnection.mConnectionId, myConnection);
				mServiceConnectionId = myConnection.mConnectionId;
			}
		} else {
			// Only the entry under mServiceConnectionId is removed; mServiceConnectionId itself
			// keeps its value.
			if (mConnectionsMap != null
					&& mConnectionsMap.get(mServiceConnectionId) != null)
				mConnectionsMap.remove (mServiceConnectionId);
		}
	}

	private void sendPendingFilesToConsumer() {
		SAContactB1SecLog.e(TAG, "sendPendingFilesToConsumer().. ");
		// Queues the contacts files left in the send folder, in the order SortFiles returns. Files
		// of other types and files that no longer exist are skipped, and nothing is queued while
		// no service socket is mapped.
		ArrayList<File> pendingFilesList = SAContactB2Utils.SortFiles(SAContactB2ContactFile.mFilePathForSend);
		if(pendingFilesList != null && pendingFilesList.size() > 0){
			for(File file : pendingFilesList){
				if(file != null && file.exists()){
					if(mConnectionsMap != null && mConnectionsMap.containsKey(mServiceConnectionId)){
						if(SAContactB2Constants.FILE_TYPE_CONTACTS == SAContactB2Constants.getFileType(file.getAbsolutePath())){
							mContactFileSendigQueue.sendFile(file.getAbsolutePath());
						}
					}
					else
						SAContactB1SecLog.e(TAG, "Connection doesnot exist");
				}
				
			}
		} else
			SAContactB1SecLog.e(TAG, "Sending pending list is empty..");
	}

	/**
	 * Resends the file recorded for a transaction id once. The entry is removed after the resend,
	 * so a second failure finds nothing to retry. Nothing happens when the id is unknown or no
	 * service socket is mapped.
	 */
	private void sendFailedFileToConsumer(int mTransId) {
		String mSelectedFileName = mSendingFileList.get(mTransId);
		if(mSelectedFileName != null){
			if(mConnectionsMap.get(mServiceConnectionId) != null) {
				sendFile(mSelectedFileName);
				mSendingFileList.remove(mTransId);
				SAContactB1SecLog.e(TAG, "Retrying failed file for resend one time:" + mSelectedFileName);
			}
		}
	}

	private boolean mIsSendByFileTransfer;
	/**
	 * Providers that were never created, such as logs and emergency without isHostSamsung, are
	 * skipped.
	 */
	private void setValidSocketConnection(boolean isConnected) {
		if(mSAModelProvider != null)
			mSAModelProvider.setValidConnection(isConnected);
		if(mSALogModelLoader != null)
			mSALogModelLoader.setValidConnection(isConnected);
		if(mSAEmergencyProvider != null)
			mSAEmergencyProvider.setValidConnection(isConnected);
	}
	
	/*
	 * After pairing with a new gear or an unpairing / repairing session,
	 * old data is cleaned and models, queues and sockets are initialized again.
	 */
	private void initNewGearConnectSetup(boolean needsToSendRSTDataMessages) {
		// Old files are flushed and the counters zeroed before new providers and queues replace
		// the old ones, so anything the old queues still held is dropped. The new queues get the
		// socket under mServiceConnectionId, which is null when none is mapped.
		SAContactB1SecLog.d(TAG, "initFirstTimeNewGearConnectSetup() Clean and deinit");
		SAContactB2Utils.flushOldFiles();
		mTotalNumberOfContactsInAllFiles = 0;
		mTotalNumberOfContactInLastFile = 0;
		mSendingFileList = new HashMap<Integer, String>();
		mSAModelProvider = new SAContactB2ModelProvider(this,isHostSamsung, isAndroidSdkBelow18);
		if(isHostSamsung) {
			mSALogModelLoader = new SAContactB2LogsModelLoader(this);
			mSAEmergencyProvider = new SAContactB2EmergencyModelProvder(this,isHostSamsung);
		}
		mContactFileSendigQueue = new SAContactB2FileSendingInOrder(
				CONTACTS_FILE_TYPE);
		mContactFileSendigQueue.setFileSendingListner(this);
		mContactFileSendigQueue.setmSocket(mConnectionsMap.get(mServiceConnectionId));
		mLogsFileSendigQueue = new SAContactB2FileSendingInOrder(
				LOGS_FILE_TYPE);
		mLogsFileSendigQueue.setFileSendingListner(this);
		mLogsFileSendigQueue.setmSocket(mConnectionsMap.get(mServiceConnectionId));
	}

	/**
	 * The true argument makes the provider build as a first-time sync.
	 */
	private void initPrepareContactModelBuilder() {
		SAContactB1SecLog.d(TAG, "initPrepareContactModelBuilder()");
		mSAModelProvider.initContactModelProvider(this, true); //isFirstTime
	}
	
	private void initPrepareLogsModelBuilder() {
		SAContactB1SecLog.d(TAG, "initPrepareLogsModelBuilder()");
		mSALogModelLoader.initLogModelLoader(this, true); //isFirstTime
	}
	
	private void initPrepareEmergencyModelBuilder() {
		mSAEmergencyProvider.initEmergencyContactModelProvider(this, true);
	}

	@Override
	public void onDataModelLoadComplete(JSONObject jsonObject, int contacts) {
		SAContactB1SecLog.d(TAG, "onDataModelLoadComplete(), contacts: " + contacts);

		// The final contacts file carries the metadata. Up to 1001 contacts are counted in full;
		// above that, only the surplus over 1001 is counted, so 1500 gives 499 and 800 gives 800.
		// The total adds the contacts already written in part files, and the file count is the
		// part count plus one: two part files with 2002 contacts and 300 in the last file give a
		// total of 2302 over 3 files.
		int maxContactInFile = 1001;
		mTotalNumberOfContactInLastFile = ((contacts > maxContactInFile) ? 
				(contacts - maxContactInFile) : contacts);
		int numberOfMultipleFiles = 0;
		try {
			if(mFileNameList != null){
				numberOfMultipleFiles = mFileNameList.size();

			}
			JSONObject metaDataJsonObject = new SAContactB2MetaDataBuilderModel(
					(mTotalNumberOfContactsInAllFiles + mTotalNumberOfContactInLastFile),(numberOfMultipleFiles + 1),(numberOfMultipleFiles + 1)).toJSON();
			if(jsonObject!=null)
				jsonObject.put(SAContactB2Constants.META_DATA, metaDataJsonObject);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Stored before sending so that sendFilesToAccessoryConsumer can resend it if no socket is
		// mapped now.
		mJSONObjectToSend = jsonObject;	
		sendDBJSONModelToConsumer(mJSONObjectToSend, true);
	}
	
	@Override
	public void onMultipleFileChangeTypeLoadComplete(JSONObject jsonObject, int contacts) {
		SAContactB1SecLog.d(TAG, "onMultipleFileChangeTypeLoadComplete()");
		// Each part file adds its contacts to the running total and its path to mFileNameList,
		// where handleSuccessfulFileSendComplete later removes it.
		mTotalNumberOfContactsInAllFiles = mTotalNumberOfContactsInAllFiles + contacts;
		String fileName = sendDBJSONModelToConsumer(jsonObject, false);
		if(mFileNameList == null){
			mFileNameList = new ArrayList<String>(0);
		}
		mFileNameList.add(fileName);
	}
	
	@Override
	public void onContactPhotoLoadComplete(JSONObject jsonObject) {
		SAContactB1SecLog.d(TAG, "onContactPhotoModelLoadComplete()");
		JSONObject metaDataJsonObject = new JSONObject();
		try {
			// Photo and emergency models are sent as a single file, hence the 1,1,1 metadata. The
			// photo model stays pending until a later main-model send clears it.
			metaDataJsonObject = new SAContactB2MetaDataBuilderModel(1,1,1).toJSON();
			if(jsonObject != null)
				jsonObject.put(SAContactB2Constants.META_DATA, metaDataJsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mPhotoJSONObjectToSend = jsonObject;
		sendDBJSONModelToConsumer(mPhotoJSONObjectToSend, false);
	}
	
	@Override
	public void onContactEmergencyLoadComplete(JSONObject jsonObject) {
		SAContactB1SecLog.d(TAG, "onContactEmergencyLoadComplete(): " + jsonObject);
		// A null emergency model is ignored.
		if(jsonObject != null){
			JSONObject metaDataJsonObject = new JSONObject();
			try {
				metaDataJsonObject = new SAContactB2MetaDataBuilderModel(1,1,1).toJSON();
				jsonObject.put(SAContactB2Constants.META_DATA, metaDataJsonObject);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendDBJSONEmergencyModelToConsumer(jsonObject, false);
		} 
	} 
	
	@Override
	public void onContactEmergencyDBChangeListner(boolean isDataChanged) {
		// Tells the peer whether the emergency contacts changed; with no service socket the result
		// is only logged.
		if (mConnectionsMap != null
				&& mConnectionsMap.containsKey(mServiceConnectionId)) {
			SAContactB1SecLog.d(TAG, "onContactEmergencyChangeListner-->" + isDataChanged);
			String message;
			if(isDataChanged){
				message = SAContactB2Constants.RES_EMERGEGCY_SYNC_REUIRED;
			}
			else{
				message = SAContactB2Constants.RES_SYNC_EMERGENCY_CONTACT_NO_CHANGE;
			}
			try {
				SAContactB1SecLog.d(TAG, "message -->" + message);
				this.mConnectionsMap.get(mServiceConnectionId).send(CHANNEL_ID, new String(message).getBytes(UTF8));
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			SAContactB1SecLog.e(TAG, "onContactEmergencyChangeListner--> No connection: " + isDataChanged);
		}
	}
	
	private void handleSuccessfulFileSendComplete(String filePath) {
		SAContactB1SecLog.d(TAG, "handleSuccessfulFileSendComplete()");
		// A path from the multi-part list is removed and leaves the contact counters untouched. A
		// logs path only drops the pending logs JSON and leaves the contact counters untouched.
		// Every other completed send resets both contact counters to 0 once no multi-part file
		// or main contacts model is pending.
		if(mFileNameList != null && mFileNameList.contains(filePath) ){
			mFileNameList.remove(filePath);
			return;
		} else if(filePath.contains("Logs")) {
			SAContactB1SecLog.d(TAG, "handleSuccessfulFileSendComplete() FILE PATH CONTAINS LOGS");
			mLogsJOSNObjectToSend = null;
			return;
		} else if (mLogsJOSNObjectToSend != null) {
		}		
	
		if((mFileNameList == null || mFileNameList.size() == 0) && mJSONObjectToSend == null){
			mTotalNumberOfContactsInAllFiles = 0;
			mTotalNumberOfContactInLastFile = 0;
		}
	}

	/**
	 * Resends whatever is still pending, in this order: part files, logs model, main contacts
	 * model, photo model. A main-model send that reaches the socket clears the photo model first,
	 * so the photo is then rebuilt through startPhotoModelPrepare rather than resent.
	 */
	private void sendFilesToAccessoryConsumer() {
		if(mJSONObjectToSend != null || ((mFileNameList != null && mFileNameList.size() > 0)) 
				|| mPhotoJSONObjectToSend != null || mLogsJOSNObjectToSend != null){
			SAContactB1SecLog.d(TAG, "sendFilesToAccessoryConsumer()");
			if(mFileNameList != null && mFileNameList.size() > 0){
				for(int i = 0; i < mFileNameList.size(); i++){
					File f = new File(mFileNameList.get(i));
					if(mConnectionsMap.containsKey(mServiceConnectionId)){
						mContactFileSendigQueue.sendFile(f.getAbsolutePath());
					}
				}
			}
			if(mLogsJOSNObjectToSend != null){
				sendLogDBJSONModelToConsumer();
			}
			if(mJSONObjectToSend != null){
				sendDBJSONModelToConsumer(mJSONObjectToSend, true);
			}
			if(mPhotoJSONObjectToSend != null){
				sendDBJSONModelToConsumer(mPhotoJSONObjectToSend, false);
			}
		}
	}

	/**
	 * Writes the model to a file and queues it on the contacts queue if the service socket is
	 * mapped; the path is returned even when nothing was queued. With isclearChangeTypeDS, the
	 * pending main and photo models are cleared and the provider is told the transfer is done
	 * before queueing. The photo build starts only after the main file is queued, so the photo
	 * file goes behind it.
	 */
	private synchronized String sendDBJSONModelToConsumer(JSONObject jsonObject, boolean isclearChangeTypeDS) {
		SAContactB1SecLog.d(TAG, "sendDBJSONModelToConsumer() : " + isclearChangeTypeDS);
		
		if (jsonObject != null) {
			SAContactB1SecLog.d(TAG, "sendDBJSONModelToConsumer() : " + jsonObject.length());
		}
		
		SAContactB2ContactFile contactFile = null;

		try {
			contactFile = new SAContactB2ContactFile(jsonObject.toString().getBytes(UTF8), true);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		if (contactFile.makeFile()) {
			if (mConnectionsMap.containsKey(mServiceConnectionId)) {
				if (isclearChangeTypeDS) {
					mPhotoJSONObjectToSend = null;
					mSAModelProvider.isDataModelFileTransferComplete(true);
					mJSONObjectToSend = null;
				}
				mContactFileSendigQueue.sendFile(contactFile.getPath());
	
				if(isclearChangeTypeDS) {
					mSAModelProvider.startPhotoModelPrepare();
				}
			} else {
				SAContactB1SecLog.e(TAG, "Connection doesnot exist");
			}
		}
		
		return contactFile.getPath();
	}
	
	/**
	 * Emergency models use the contacts queue and the file constructor form with false, and never
	 * clear the pending contact models.
	 */
	private synchronized String sendDBJSONEmergencyModelToConsumer(JSONObject jsonObject, boolean isclearChangeTypeDS) {
		SAContactB1SecLog.d(TAG, "sendDBJSONEmergencyModelToConsumer() : " + isclearChangeTypeDS);
		if(jsonObject != null)
		SAContactB1SecLog.d(TAG, "sendDBJSONEmergencyModelToConsumer() : " + jsonObject.length());
		SAContactB2ContactFile contactFile = null;

		try {
			contactFile = new SAContactB2ContactFile(jsonObject.toString().getBytes(UTF8), false);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (contactFile.makeFile()) {
			if (mConnectionsMap.containsKey(mServiceConnectionId))
				mContactFileSendigQueue.sendFile(contactFile.getPath());
			else
				SAContactB1SecLog.e(TAG, "Connection doesnot exist");
		}
		return contactFile.getPath();
}
	
	/************************************************************
	 * LOGS JSON HANDLING STARTS HERE
	 ************************************************************/
	
	@Override
	public void onLogsModelLoadComplete(JSONObject jsonObject) {
		SAContactB1SecLog.d(TAG, "onLogsModelLoadComplete()");
		// The logs model gets single-file metadata and stays in mLogsJOSNObjectToSend until a
		// completed path containing "Logs" clears it.
		try {
			JSONObject metaDataJsonObject = new SAContactB2MetaDataBuilderModel(
					1,1,1).toJSON();
			jsonObject.put(SAContactB2Constants.META_DATA, metaDataJsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mLogsJOSNObjectToSend = jsonObject;
		sendLogDBJSONModelToConsumer();
	}
	
	/**
	 * Lets the logs loader push its own files through the logs queue in order.
	 */
	@Override
	public void sendLogsFileInSocket(String fileName){
		mLogsFileSendigQueue.sendFile(fileName);

	}
	
	/**
	 * Writes the pending logs model with the three-argument file constructor and queues it on the
	 * logs queue only while the service socket is mapped; otherwise it stays pending for
	 * sendFilesToAccessoryConsumer.
	 */
	private synchronized void sendLogDBJSONModelToConsumer() {
		SAContactB1SecLog.d(TAG, "sendLogDBJSONModelToConsumer()");
		SAContactB2ContactFile logFile = null;
		try {
			//true for log file
			logFile = new SAContactB2ContactFile(mLogsJOSNObjectToSend.toString().getBytes(UTF8),true,false);
			SAContactB1SecLog.d(TAG, "sendLogDBJSONModelToConsumer : logFile "+logFile.getPath()+"<--content-->"
					+ mLogsJOSNObjectToSend.toString()); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (logFile.makeFile()) {
			if (mConnectionsMap.containsKey(mServiceConnectionId))
				mLogsFileSendigQueue.sendFile(logFile.getPath());
		}
	}
	
	// Tells the peer device to delete its data
	private void sendClearPeerDataMessage() {
		// Sends the same reset tag this agent handles in onDataAvailableonChannel, on the service
		// socket.
		SAContactB1SecLog.d(TAG, "sendClearPeerDataMessage()");
		String message = SAContactB2Constants.REQ_RESET_DATA;
		try {
			mConnectionsMap.get(mServiceConnectionId).send(CHANNEL_ID, new String(message).getBytes(UTF8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSetSharedPreference(String fileType) {
		// The file type of the completed file picks which provider records its shared-preference
		// state; other types do nothing.
		String mFileType = SAContactB2Constants.getFileType(fileType);
		if(mFileType == SAContactB2Constants.FILE_TYPE_LOGS)
			mSALogModelLoader.setSharedPreference();
		else if(mFileType == SAContactB2Constants.FILE_TYPE_CONTACTS)
			mSAModelProvider.setSharedPreference();
	}

	@Override
	public void sendResponseMissedCallNotification(boolean isResponseSend) {
		SAContactB1SecLog.d(TAG, "-----inside sendResponseMissedCallNotification do not notify-->" + isResponseSend);
		try {
			// The mark-as-read request goes to the peer only when isResponseSend is false and a
			// service socket is mapped.
			if (!isResponseSend && mConnectionsMap != null
					&& mConnectionsMap.containsKey(mServiceConnectionId)) {
				SAContactB1SecLog.d(TAG, "-----inside sendResponseMissedCallNotification notifying B-->" + isResponseSend);
				mConnectionsMap.get(mServiceConnectionId).send(CHANNEL_ID,
						new String(SAContactB2Constants.CALLLOG_MARKASREAD_REQ).getBytes(UTF8));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Peer agent used for sends, set on connection and cleared on loss. Next to it are the lazily
	 * created transfer object and the id of the latest incoming transfer, which
	 * onTransferCompleted matches first.
	 */
	private SAPeerAgent mRemotePeerAgent = null;
	private SAFileTransfer mSAFileTransfer = null;
	private int mReceiveTransactionId = 0;

	/**
	 * Creates the file transfer once, after the SDK package initializes. Returns 1 when a transfer
	 * object exists and -1 when initialization fails, leaving it null, which every sender checks.
	 * It runs before each send and receive, so a transfer dropped on connection loss or destroy is
	 * created again.
	 */
	public int createFileTransferInitialization() {
		if (mSAFileTransfer == null) {
			SAft SAftPkg = new SAft();
			try {
				SAftPkg.initialize(this);
			} catch (SsdkUnsupportedException e) {
				if (e.getType() == 1) {
				     SAContactB1SecLog.e(TAG, "Cannot initialize, DEVICE_NOT_SUPPORTED");
				} else if (e.getType() == 2) {				
					SAContactB1SecLog.e(TAG, "Cannot initialize, LIBRARY_NOT_INSTALLED.");
				} else {
					SAContactB1SecLog.e(TAG, "Cannot initialize, unknown.");
				}
				e.printStackTrace();
				return -1;
			} catch (Exception e1) {
				SAContactB1SecLog.e(TAG, "Cannot initialize, SAFileTransfer.");
				e1.printStackTrace();
				return -1;
			}
			mSAFileTransfer = new SAFileTransfer(this, this);
		}
		return 1;
	}
	
	/**
	 * The queues call this to start a send; the returned transaction id, or -1, goes back to the
	 * queue.
	 */
	@Override
	public int sendingFileCallBack(String mSelectedFileNama, String fileType) {
     	return sendFile(mSelectedFileNama, fileType);
	}

	@Override
	public void onProgressChanged(int transId, int progress) {
		SAContactB1SecLog.i(TAG, "onTransferProgress : " + progress + " transId : " + transId);
	}


	@Override
	public void onTransferCompleted(int transId, String fileName, int errorCode) {
        SAContactB1SecLog.d(TAG, "onTransferComplete,  trans id : " + transId + " file name : " 
                + fileName + " error code : " + errorCode);		
		// Incoming transfers are checked first: a successful one is processed and its file
		// deleted. Outgoing sends are matched to the contacts or logs id, which is reset to -1 so
		// a later initial sync does not cancel a finished transfer; the queue then learns of
		// success or error. An id matching neither is logged and ignored.
		if (mReceiveTransactionId == transId) {
			if (errorCode == 0) {
				SAContactB1SecLog.v(TAG, "Received File: " + fileName);
				processReceiveFile(fileName, errorCode);
			} else {
				SAContactB1SecLog.e(TAG, "Receiving File Error: " + fileName + ", trans Id: " + transId);
			}
		} else {
			SAContactB2FileSendingInOrder fileSendOrder;
			if(transId == mContactsTranId) {
				fileSendOrder = mContactFileSendigQueue;
				mContactsTranId = -1;
			} else if (transId == mLogsTranId) {
				fileSendOrder = mLogsFileSendigQueue;
				mLogsTranId = -1;
			} else {
				SAContactB1SecLog.e(TAG, "Wrong transacation id has been...");
				return;
			}
			if (errorCode == 0) {
				SAContactB1SecLog.v(TAG, "Sending File success: " + fileName + ", trans Id: " + transId);
				fileSendOrder.fileSentSuccess(transId);
				// Queue success is reported before the bookkeeping that may clear pending models
				// and counters.
				handleSuccessfulFileSendComplete(fileName);
			} else {
				SAContactB1SecLog.e(TAG, "Sending File Error: " + fileName + ", trans Id: " + transId);
				fileSendOrder.sendingFileError(transId);
			}
		}
	}

	@Override
	public void onTransferRequested(int transId, String fileName) {
		SAContactB1SecLog.d(TAG, "onTransferRequested: transId: " + transId + ", fileName: " + fileName);
		// Accepts every incoming file into the receive folder, creating the folder if needed. The
		// file name starts with SALogsJSONFileUpload plus the current time in milliseconds, the
		// same prefix that the logs initial sync deletes. Only the latest transaction id is
		// remembered.
		createFileTransferInitialization();
		if(mSAFileTransfer != null) {
			mReceiveTransactionId = transId;
			File receiveDir = new File(SAContactB2ContactFile.mFilePathForReceive);
			if (receiveDir != null) {
				if (!receiveDir.exists()) {
					SAContactB1SecLog.i(TAG, "Creating the directory");
					receiveDir.mkdir();
				}
				String receiveFileName = SAContactB2ContactFile.mFilePathForReceive + "/SALogsJSONFileUpload"+ System.currentTimeMillis() + ".dat";
				SAContactB1SecLog.i(TAG, "Provider Receiving: , transId: " + transId + receiveFileName);
				mSAFileTransfer.receive(transId, receiveFileName);
			} else {
				SAContactB1SecLog.e(TAG, "Receive File Error, FIle operation error");
			}
		} else {
			SAContactB1SecLog.e(TAG, "Receive File Error, File trasfer is null");
		}
	}

	/**
	 * Returns the transaction id, or -1 when the transfer or the peer agent is missing. fileType
	 * decides whether the id is recorded as the contacts or the logs one; any other type is sent
	 * but not recorded.
	 */
	public int sendFile(String mSelectedFileName, String fileType) {
		createFileTransferInitialization();
		int transactionId = -1;
		if(mSAFileTransfer != null && mRemotePeerAgent != null) {
			transactionId = mSAFileTransfer.send(mRemotePeerAgent,mSelectedFileName);
			if(CONTACTS_FILE_TYPE.equals(fileType)) {
				mContactsTranId = transactionId;
			} else if (LOGS_FILE_TYPE.equals(fileType)) {
				mLogsTranId = transactionId;
			}
		} else {
			SAContactB1SecLog.e(TAG, "sendFile: mSAFileTransfer " + mSAFileTransfer + ", mRemotePeerAgent:" + mRemotePeerAgent);
		}			
		return transactionId;
	}
	
	/**
	 * Records no transaction id, so onTransferCompleted does not match this send to either queue
	 * by its own record.
	 */
	public int sendFile(String mSelectedFileName) {
		createFileTransferInitialization();
		int transactionId = -1;
		if(mSAFileTransfer != null && mRemotePeerAgent != null) {
			transactionId = mSAFileTransfer.send(mRemotePeerAgent,mSelectedFileName);
		} else {
			SAContactB1SecLog.e(TAG, "sendFile: mSAFileTransfer " + mSAFileTransfer + ", mRemotePeerAgent:" + mRemotePeerAgent);
		}
		return transactionId;
	}	

	/**
	 * Only a successful logs-type file on an isHostSamsung device is parsed for deletions; the
	 * local file is deleted afterwards in every case.
	 */
	void processReceiveFile(String localPath, int result) {
		SAContactB1SecLog.d(TAG, "Deleting operation file: " + localPath + ", result: " + result);
		if (result == 0 && SAContactB2Constants.getFileType(localPath) == SAContactB2Constants.FILE_TYPE_LOGS && isHostSamsung) {
			SAContactB2ContactFile contactFile = new SAContactB2ContactFile();
			contactFile.readFile(localPath);
			startDBOperationParser(localPath, contactFile.getFileContent());
			SAContactB2ContactFile saFile = new SAContactB2ContactFile();
			saFile.readFile(localPath);
		} 
		File fileName = new File(localPath);
		if (fileName != null && fileName.exists()) {
			fileName.delete();
		}
	}
	/**
	 * Reads a delete request shaped as an object holding one object: a rows array of single-field
	 * objects, then a table field. The string value of each row is taken as a call-log id,
	 * whatever its key. The deletion runs before the trailing table field is read. An IOException
	 * stops the parse and any deletion not yet run.
	 */
	private void startDBOperationParser(String aFilePath, byte[] aData) {
		JsonReader lJsonReader;
		ArrayList<String> logsIdsToDelete = new ArrayList<String>();
		SAContactB1SecLog.d(TAG, "inside startDBOperationParser");
		try {
			lJsonReader= new JsonReader(new InputStreamReader(new ByteArrayInputStream(aData)));
			lJsonReader.beginObject();
			// The outer names are read only so they can be logged.
			SAContactB1SecLog.e(TAG, "tag delete-->"+lJsonReader.nextName());
			lJsonReader.beginObject();
			SAContactB1SecLog.e(TAG, "tag rows-->"+lJsonReader.nextName());
			lJsonReader.beginArray();
			 while (lJsonReader.hasNext()) {
				            lJsonReader.beginObject();
				            lJsonReader.nextName();// ignoring id key
				           logsIdsToDelete.add(lJsonReader.nextString());
				            lJsonReader.endObject();
				        }
			 if(logsIdsToDelete.size()>0){
				 SAContactB1SecLog.e(TAG, "logsIdsToDelete.size() > 0 going to delete");
				 deleteLogsOperation(logsIdsToDelete);
			 }
			 else {
				 SAContactB1SecLog.e(TAG, "logsIdsToDelete.size() < 0 nothing to delete");
			 }
		
			 lJsonReader.endArray();
			 SAContactB1SecLog.e(TAG, "tag table-->"+lJsonReader.nextName());
			 SAContactB1SecLog.e(TAG, "tag table value-->"+lJsonReader.nextString());
			 lJsonReader.endObject();
			 lJsonReader.close();
			 // ended reading delete
			 
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void deleteLogsOperation(ArrayList<String> logsIdsToDelete) {
		SAContactB1SecLog.e(TAG, "inside deleteLogsOperation");
		String id = "";
		// Ids of the call logs to delete, joined by commas
		StringBuilder idBuiler = new StringBuilder();
		// The comma-joined id string is only logged. The delete binds each id to its own
		// placeholder, so three ids give "_id IN (?,?,?)" with the ids as arguments. The ids are
		// removed from the loader's map before the delete runs, and a failing delete is caught and
		// printed.
		for(int i=0;i<logsIdsToDelete.size();i++){
			idBuiler.append(logsIdsToDelete.get(i)+",");
		}
		// One selection placeholder per id
		StringBuilder placeholders = new StringBuilder();
		for(int i=0;i<logsIdsToDelete.size();i++){
			placeholders.append(i == 0 ? "?" : ",?");
		}
		int result= -1;
		try {
			SAContactB1SecLog.w(TAG, "deleting id-->"+idBuiler.toString());
			id = idBuiler.toString();
			if(id.endsWith(",")){
				id=id.substring(0, id.length()-1);
			}
			mSALogModelLoader.removeIdFromMap(logsIdsToDelete);
			SAContactB1SecLog.i(TAG, "delete ids -->"+id);
			result=getApplicationContext().getContentResolver().delete(SAContactB2Constants.LOGS_URI, "_id"+" IN ("+placeholders+")",
					logsIdsToDelete.toArray(new String[0]));
			
			SAContactB1SecLog.e(TAG, "calling removeIdFromMap at end delete result "+result);
		} catch (Exception e)  {
			e.printStackTrace();
		}
		
	
	}

	private void updateTimeStamp(String id) {
		SAContactB1SecLog.d(TAG, "get update time for other then these ids -->"+id);
		// Finds the newest call date among the calls whose ids are not in the given comma-joined
		// list and gives it to the logs loader as the last update time. Ordering by date
		// descending makes the first row the newest.
		String mSelection = "_id NOT IN("+id+")";
		String mOrderBy =  CallLog.Calls.DATE+" desc";
		Cursor lCursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, 
				new String[] {CallLog.Calls.DATE}, mSelection, null, mOrderBy);
		if(lCursor!=null && lCursor.getCount()>0){
			SAContactB1SecLog.e(TAG, "size of cursor -->"+lCursor.getCount());
			lCursor.moveToFirst();
			// The date column is read as a string and parsed; a parse failure is printed, and the
			// cursor is still closed in finally.
			String dateLong=lCursor.getString(lCursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
			SAContactB1SecLog.e(TAG, "----date---->"+dateLong);
			try {
				mSALogModelLoader.setmLastUpdateTime(Long.parseLong(dateLong));
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				lCursor.close();
			}
		}
		else {
			SAContactB1SecLog.e(TAG, "size of cursor is 0-->");
			// -1 means all logs are fetched from the first one
			mSALogModelLoader.setmLastUpdateTime(-1L);
			if(lCursor != null){
				lCursor.close();
			}
			
		}
	
	}

	/************************************************************
	 * LOGS JSON HANDLING ENDS HERE
	 ************************************************************/
		
	/************************************************************
	 * STOP SAMSUNG B1 SERVICE 
	 ************************************************************/
	void stopB1Service() {
		// stopService returns true only when the service was running, so the Failed log also
		// covers a service that was already stopped.
		if(mContext != null) {
			Intent stopService = new Intent(mContext, SAContactB1ContactProviderImpl.class);
			boolean mContactSucess = mContext.stopService(stopService);
			if (mContactSucess)
				SAContactB1SecLog.e(TAG, "stopB1 Contact  success");
			else
				SAContactB1SecLog.e(TAG, "stopB1 Contact Failed");
			
			stopService = new Intent(mContext, SAContactB1LogProviderImpl.class);
			boolean mLogsSuccess = mContext.stopService(stopService);
			if (mLogsSuccess)
				SAContactB1SecLog.e(TAG, "stopB1 Logs  success");
			else
				SAContactB1SecLog.e(TAG, "stopB1 Logs Failed");
		}else
			SAContactB1SecLog.e(TAG, "mContext is null");			
	}

	/**
	 * One socket per accessory connection, created by the SDK. mConnectionId is assigned in
	 * generateValidConnectionId and passed along with each message.
	 */
	public class SAContactsProviderConnection extends SASocket {
		public static final String TAG = "SAContactsConnectionHelper";
		public int mConnectionId;

		public SAContactsProviderConnection() {
			super(SAContactsProviderConnection.class.getName());
		}

		@Override
		public void onReceive(int ChannelId, byte[] data) {
			try {
				// Messages are decoded as UTF-8 and routed on the thread that calls onReceive.
				String strToUpdateUI = new String(data, UTF8);
				SAContactB1SecLog.i(TAG, "onReceive() This is response received:"
						+ strToUpdateUI);
				onDataAvailableonChannel(strToUpdateUI, ChannelId, mConnectionId);
			} catch (UnsupportedEncodingException e) {
				SAContactB1SecLog.e(TAG, e.toString());
			}
		}

		@Override
		public void onError(int channelId, String ErrorString, int Error) {
			SAContactB1SecLog.e(TAG, "Connection is not alive ERROR: " + ErrorString + "  "
					+ Error);
		}

		@Override
		protected void onServiceConnectionLost(int errorcode) {
			SAContactB1SecLog.e(TAG, "onServiceConectionLost error code ="+errorcode);
			// Unregisters the entry under mServiceConnectionId and unbinds both queues, then drops
			// the peer agent and the transfer, so sends return -1 until a new connection sets the
			// peer again.
			generateValidConnectionId(null, false);
			mRemotePeerAgent = null;
			if (mSAFileTransfer != null) {
				mSAFileTransfer= null;
				mContactsTranId = -1;
				mLogsTranId = -1;
			}
		}
	}
	
	/**
	 * Bound to the looper of the thread that constructs the service. Runs the debounced change
	 * messages posted by onStartCommand and by the resume handler.
	 */
	class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_DATA_CHANGE_LOGS) {
				logsDataChange();
			} else if (msg.what == MSG_DATA_CHANGE_CONTACTS){
				contactDataChange();
			} else if (msg.what == MSG_DATA_CHANGE_EMERGENCY){
				emergencyDataChange();
			}
		}	
	}
	
	/**
	 * Contacts, Logs and Emergency data change handling starts here
	 */
	
	public void logsDataChange(){
		SAContactB1SecLog.d(TAG, "calling logsDataChange");
		// Logs and emergency changes are skipped unless isHostSamsung holds and the provider
		// exists.
		if (isHostSamsung && mSALogModelLoader != null) {
			mSALogModelLoader.logsDataOnChange();
		}
	}
	
	public void contactDataChange(){
		SAContactB1SecLog.d(TAG, "calling contactDataChange");
		if(mSAModelProvider!= null){
			mSAModelProvider.contactsDataOnChange();
		}
	}
	
	public void emergencyDataChange(){
		SAContactB1SecLog.d(TAG, "calling emergencyDataOnChange");
		if(isHostSamsung && mSAEmergencyProvider != null)
			mSAEmergencyProvider.emergencyDataOnChange();
	}
	
	
	/**
	 * Contacts, Logs and Emergency data change handling ends here
	 */

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SAContactB1SecLog.i(TAG, "--onStartCommand--");
		// Only intents carrying a "URI" extra are handled, and the URI picks logs, raw contacts or
		// emergency, checked in that order by substring. Each branch removes any pending message
		// of its kind and posts a new one 2000 ms ahead, so changes at 0, 0.5 and 1.2 s give a
		// single call at 3.2 s.
		if (intent != null && intent.hasExtra("URI")) {
			Uri uri = intent.getParcelableExtra("URI");
			
			if (isHostSamsung && uri.toString().contains(SAContactB2Constants.LOGS_URI.toString())) {
				SAContactB1SecLog.i(TAG, "onStartCommand-->URI_CALL_LOGS -->");
				mHandler.removeMessages(MSG_DATA_CHANGE_LOGS);
				mHandler.sendEmptyMessageDelayed(MSG_DATA_CHANGE_LOGS, 2000);
			} else if (uri.toString().contains(SAContactB2Constants.URI_RAW_CONTACTS.toString())) {
				SAContactB1SecLog.i(TAG, "onStartCommand-->URI_RAW_CONTACTS -->");
				mHandler.removeMessages(MSG_DATA_CHANGE_CONTACTS);
				mHandler.sendEmptyMessageDelayed(MSG_DATA_CHANGE_CONTACTS, 2000);
			} else if (isHostSamsung && uri.toString().contains(SAContactB2Constants.URI_EMERGENCY_CONTACTS.toString())) {
				SAContactB1SecLog.i(TAG, "onStartCommand-->URI_EMERGENCY_CONTACTS -->");
				mHandler.removeMessages(MSG_DATA_CHANGE_EMERGENCY);
				mHandler.sendEmptyMessageDelayed(MSG_DATA_CHANGE_EMERGENCY, 2000);
			} else {
				SAContactB1SecLog.i(TAG, "unknown uri detected-->"+uri.toString());
			}
		} else {
			SAContactB1SecLog.i(TAG, "--intent is null or uri is wrong--");
		}

		// The superclass result is returned, so its restart mode applies.
		return super.onStartCommand(intent, flags, startId);
	}
}
