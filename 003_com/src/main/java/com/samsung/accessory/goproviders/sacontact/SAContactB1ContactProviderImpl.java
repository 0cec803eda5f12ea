/*
 * Runs as an accessory agent service that serves the phone's contacts and favorites to a connected
 * peer over channel 109. Each accepted peer socket gets a small integer id and is kept in
 * mConnectionsMap. Bytes a socket receives are decoded as UTF-8, and onDataAvailableonChannel
 * routes them by matching request-name substrings. Fetch requests go to the contact loader; its
 * listener callback copies the result into the shared static mList and starts sendData, which
 * streams the list as JSON packets of up to 180 entries on a background thread. Ack messages from
 * the peer then record the count, timestamp and sort key in the static fetch info and in
 * preferences, while a provider status watcher sets the loader's locale-changing flag, during
 * which fetch requests are answered at once instead of loaded.
 */
package com.samsung.accessory.goproviders.sacontact;

import com.samsung.accessory.sacontactprovider.utils.StatusService;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class SAContactB1ContactProviderImpl extends SAAgent implements SAContactB1ProviderStatusWatcher.ProviderStatusListener {
    public static final int CONNECTED = 1;

    public static final int STOPPED = 3;

    public static final String UPDATE_CALL_NOTI = "UCN";

    public static final String REQUEST_ID = "REQUEST_ID";

    public static final String REQUEST_FROM = "REQUEST_FROM";

    public static final String REQUEST_BODY = "REQUEST_BODY";

    public static final String REQUEST_DATE = "REQUEST_DATE";

    public static final String REQUEST_TYPE = "REQUEST_TYPE";

    public static final String REQUEST_CALLSTATE = "REQUEST_CALLSTATE";

    public static final String REQUEST_CALLTYPE = "REQUEST_CALLTYPE";

    public static final String ACTION_ADD_DEVICE = "android.appcessory.device.ADD_DEVICE";

    private static final String TAG = "SAContactB1ProviderImpl";

    private static final String UTF8 = "UTF8";

    public static final int CHANNEL_ID = 109;

    public static final String COMMAND = "Command";

    /**
     * Maximum number of contacts per JSON packet. sendData cuts mList at each multiple of this
     * value, so 400 entries go out as packets of 180, 180 and 40.
     */
    private static final int NUM_OF_CONTACT_IN_A_PACKET = 180;

    public static final String FETCH_ALL_CONTACTS = "contacts-fetch-rsp";

    public static final String FETCH_FAVORITE = "favorites-fetch-rsp";

    public static final int MSG_REG_CLIENT = 1;

    public static final int MSG_UNREG_CLIENT = 2;

    public static final int MSG_SET_INT_VALUE = 3;

    public static final int MSG_SET_CHANNEL1 = 4;

    public static final int MSG_SET_CHANNEL2 = 5;

    public static final int MSG_CONN_CLOSE = 8;

    private static final int SYNC_FAILED = -1;

    /**
     * Static, so it is shared by every instance and by favorites and contacts fetches alike. It
     * holds whichever list the loader delivered last, and sendData and both ack handlers read it.
     */
    private static List<SAContactB1ContactFetchModel.CtListModelJson> mList = new ArrayList<SAContactB1ContactFetchModel.CtListModelJson>();

    /**
     * Favorites ack state. It is written when an ack confirms a full send and reset when a sync
     * fails, and its ack timestamp is used in the immediate replies sent during a locale change.
     */
    public static SAContactB1FetchInfoDS mFetchedInfoFav = new SAContactB1FetchInfoDS();

    /**
     * Contacts ack state, kept the same way as mFetchedInfoFav but by the contacts fetch and ack
     * paths.
     */
    public static SAContactB1FetchInfoDS mFetchedInfoCt = new SAContactB1FetchInfoDS();

    /**
     * Open peer sockets keyed by the id assigned in onServiceConnectionResponse. sendData looks up
     * its target here, and lost or closed connections are removed.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, SAContactsProviderConnection> mConnectionsMap = new HashMap<Integer, SAContactsProviderConnection>();

    private SAContactB1ContactLoader mLoader;

    private Context mContext;

    /**
     * Set by onStartCommand on the register-after-install action and cleared by the next
     * successful connection.
     */
    private boolean bFirstLaunch;

    /**
     * Last status seen from the watcher. It is null until the first callback, so that first
     * callback always applies.
     */
    private SAContactB1ProviderStatusWatcher.Status mProviderStatus;

    private SAContactB1ProviderStatusWatcher mProviderStatusWatcher;

    /**
     * Read once in onCreate. When true, the status service is started there and stopped in
     * onDestroy.
     */
    private boolean DEBUG = false;

    /**
     * Read once in onCreate and included in every fetch response packet.
     */
    private String CSC = "";

    /**
     * Passes the agent name and the socket class that the base agent uses for peer connections.
     */
    public SAContactB1ContactProviderImpl() {
        super("ContactsProviderService", SAContactsProviderConnection.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // not used
        return null;
    }

    @Override
    public void onCreate() {
        SAContactB1SecLog.v(TAG, "B1 service onCreate()");

        mContext = this;
        super.onCreate();
        // The loader is built from this context, and its listener routes finished loads into
        // fetchContacts. The locale flag starts false until the watcher reports otherwise.
        mLoader = new SAContactB1ContactLoader(mContext);
        mLoader.setListener(new ContactsLoaderListener());
        mLoader.setIsChangingLocale(false);

        DEBUG = SAContactB1Utils.isDebug(mContext);
        if (DEBUG) {
            startService(new Intent(mContext, StatusService.class));
        }

        // The listener is added before start(); onDestroy removes it and stops the watcher.
        mProviderStatusWatcher = SAContactB1ProviderStatusWatcher.getInstance(this);
        mProviderStatusWatcher.addListener(this);
        mProviderStatusWatcher.start();

        CSC = SAContactB1Utils.getCsc(mContext);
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
    protected void onError(String channelKey, int error) {
        SAContactB1SecLog.e(TAG, "ERROR: " + error + ": " + channelKey);
    }

    @Override
    protected void onServiceConnectionResponse(SASocket newConnection, int result) {
        // Only a successful response registers the socket. The two listed error codes and any
        // other result are just logged.
        if (result == CONNECTION_SUCCESS) {
            SAContactB1SecLog.i(TAG, "Connection established");

            // The cast relies on the socket class given to the constructor.
            SAContactsProviderConnection myConnection = (SAContactsProviderConnection) newConnection;
            if (newConnection != null) {
                if (mConnectionsMap == null) {
                    mConnectionsMap = new HashMap<Integer, SAContactsProviderConnection>();
                }
                // The id is the low 8 bits of the clock, moved past ids in use. For example,
                // 1000 ms gives 1000 & 255 = 232. The same value keys the map and is passed back
                // by onReceive.
                myConnection.mConnectionId = (int) (System.currentTimeMillis() & 255);
                while (mConnectionsMap.containsKey(myConnection.mConnectionId)) {
                    myConnection.mConnectionId++;
                }
                mConnectionsMap.put(myConnection.mConnectionId, myConnection);

                // The first successful connection after an install-time registration clears the
                // flag.
                if (bFirstLaunch) {
                    bFirstLaunch = false;
                }
            }
        } else if (1029 == result) {
            SAContactB1SecLog.e(TAG, "Favorites Connection Already Exist");
        } else if (1033 == result) {
            SAContactB1SecLog.e(TAG, "InValid peer");
        } else {
            SAContactB1SecLog.e(TAG, "ErrorCode from sdk is: " + result);
        }
    }

    /**
     * These loader wrappers do nothing when no loader exists. The ack handlers also use them to
     * restart a fetch after a failed sync.
     */
    private void loadFavourites(long channelId, String jsonData, int connectionID) {
        if (mLoader != null) {
            mLoader.loadFavourites(channelId, jsonData, connectionID);
        }
    }

    private void loadContacts(long channelId, String jsonData, int connectionID) {
        if (mLoader != null) {
            mLoader.loadContacts(channelId, jsonData, connectionID);
        }
    }

    private void smartSearchForDialer(long channelId, String jsonData, int connectionID) {
        if (mLoader != null) {
            mLoader.smartSearch(channelId, jsonData, connectionID);
        }
    }

    /**
     * Goes to the same loader smartSearch call as the smart searches, passing the raw request
     * text.
     */
    private void lastCallSearchForDialer(long channelId, String jsonData, int connectionID) {
        if (mLoader != null) {
            mLoader.smartSearch(channelId, jsonData, connectionID);
        }
    }

    /**
     * Passes the loader's completion callback on to fetchContacts.
     */
    private final class ContactsLoaderListener implements SAContactB1ContactLoader.ContactsLoaderListener {
        @Override
        public void fetch(List<SAContactB1ContactFetchModel.CtListModelJson> contactList, int connectionId, String messageId, SAContactB1FetchInfoDS fetchedInfo) {
            fetchContacts(contactList, connectionId, messageId, fetchedInfo);
        }
    }

    /**
     * Holds the instance lock, so replacing mList cannot interleave with the copy step inside a
     * running sendData thread. A null list is ignored; otherwise the list is copied and sent from
     * index 0 with end 0, which means the whole list.
     */
    private synchronized void fetchContacts(List<SAContactB1ContactFetchModel.CtListModelJson> contactList, int connectionId, String messageId, SAContactB1FetchInfoDS fetchedInfo) {
        if (contactList != null) {
            SAContactB1SecLog.i(TAG, "mContactList.size : " + contactList.size());
            if (mList != null && contactList != null) {
                mList.clear();
                mList.addAll(contactList);

                sendData(0, 0, connectionId, messageId, fetchedInfo, 0);
            }
        }
    }

    /**
     * Overload that uses a fresh fetch info and reason 0. The reason is recomputed for each packet
     * anyway.
     */
    public synchronized void sendData(int start, int end, int connectionId, String messageId) {
        sendData(start, end, connectionId, messageId, new SAContactB1FetchInfoDS(), 0);
    }

    /**
     * Returns at once, because the work runs on a new thread, so the synchronized modifier only
     * covers starting that thread. The thread walks indices 0..end and emits a packet at every
     * multiple of 180 and at end, each holding mList from sent up to i. For 400 entries the
     * packets cover 0-180, 180-360 and 360-400. An encoding or JSON error ends the thread after a
     * log line.
     */
    public synchronized void sendData(final int mStart, final int mEnd, final int mConnectionId, final String messageId, final SAContactB1FetchInfoDS fetchedInfo, final int mReason) {
        new Thread() {
            public void run() {
                int start = mStart;
                int end = mEnd;
                int reason = mReason;

                SAContactB1SecLog.i(TAG, "sendData : " + start + ", " + mList.size() + ", " + reason);

                try {
                    boolean bFavorite = false;
                    // Both fetch response ids count here, so bFavorite is also true for contact
                    // fetches. It gates the reason-4 case and the locale rule below.
                    if (messageId.contains(FETCH_ALL_CONTACTS) || messageId.contains(FETCH_FAVORITE)) {
                        bFavorite = true;
                    }

                    List<SAContactB1ContactFetchModel.CtListModelJson> uListToSend = new ArrayList<>();
                    // 0 for the first packet of a fetch, 1 for a continued one
                    int nextStart = (start != 0) ? 1 : 0;
                    // An end of 0, or one past the list, means the whole list. While the loader
                    // reports a locale change for a fetch response, end is left as passed, so the
                    // locale reply with end 0 sends a single packet holding no contacts.
                    if ((!bFavorite || !mLoader.isChangingLocale()) && (end == 0 || end >= mList.size())) {
                        end = mList.size();
                    }

                    int sent = 0;
                    for (int i = 0; i <= end; i++) {
                        // Every 2000 indices (2000, 4000, ...) the thread pauses for 3 seconds, so
                        // 5000 entries cause two pauses. An interrupt only cuts a pause short.
                        if (i % 2000 == 0 && i / 2000 != 0) {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                SAContactB1SecLog.e(TAG, "Exception", e);
                            }
                        }

                        // A short list jumps straight to end so it goes out as one packet. After
                        // that packet, i++ passes end and the loop exits.
                        if (end < NUM_OF_CONTACT_IN_A_PACKET) {
                            i = end;
                        }

                        // Reason precedence: 4 needs a fetch response id, 3 comes straight from
                        // the fetch info, and 2 applies only to the first packet. Otherwise the
                        // reason is 1 while entries remain after i and 0 on the last packet. For
                        // 400 entries with no special reason, the packets carry 1, 1 and 0.
                        if ((i != 0 && (i % NUM_OF_CONTACT_IN_A_PACKET) == 0) || (i == end)) {
                            if ((fetchedInfo.mReason == 4) && bFavorite) {
                                reason = 4;
                            } else if ((fetchedInfo.mReason == 3)) {
                                reason = 3;
                            } else {
                                if ((sent == 0) && (fetchedInfo.mReason == 2)) {
                                    reason = 2;
                                } else if (i < mList.size()) {
                                    reason = 1;
                                } else {
                                    reason = 0;
                                }
                            }

                            // mList can be refilled by another fetch while this thread runs. The
                            // check makes the thread stop instead of letting subList throw when
                            // sent..i no longer fits. The check and the copy hold the same lock
                            // as fetchContacts, so a refill cannot happen between them.
                            boolean inRange;
                            synchronized (SAContactB1ContactProviderImpl.this) {
                                inRange = sent >= 0 && sent <= i && i <= mList.size();
                                if (inRange) {
                                    List<SAContactB1ContactFetchModel.CtListModelJson> subList = mList.subList(sent, i);
                                    uListToSend.addAll(subList);
                                }
                            }
                            if (inRange) {

                                // Each packet carries its own size, the nextStart flag, the
                                // reason, the fetch info timestamps and key, and the CSC value.
                                SAContactB1ContactFetchModel.ContactsFetchResponse uResponse = new SAContactB1ContactFetchModel.ContactsFetchResponse(uListToSend.size(), uListToSend, 1, nextStart, messageId, reason, fetchedInfo.mTimeStamp_from, fetchedInfo.mTimeStamp_to, fetchedInfo.mKey, CSC);

                                String uJsonStringToSend = uResponse.toJSON().toString();
                                int chunksize = uJsonStringToSend.getBytes(UTF8).length;
                                SAContactB1SecLog.i(TAG, "chunkSize : " + chunksize);

                                // If the connection is gone from the map, the packet is skipped
                                // but sent still advances. A failed send is only logged, and no
                                // packet is retried.
                                SASocket mConnectionHelper = mConnectionsMap.get(mConnectionId);
                                if (mConnectionHelper != null) {
                                    try {
                                        SAContactB1SecLog.i(TAG, "Data sent : " + sent + ", " + i + ", " + reason);
                                        mConnectionHelper.send(CHANNEL_ID, uJsonStringToSend.getBytes(UTF8));
                                    } catch (IOException e) {
                                        SAContactB1SecLog.e(TAG, "Send Data FAILED", e);
                                    }

                                    SAContactB1SecLog.i(TAG, "Successfully sent to SAP : " + uJsonStringToSend.getBytes(UTF8).length);
                                }

                                // Empties the buffer for reuse and moves the start of the next
                                // slice to this boundary.
                                uListToSend.clear();
                                sent = i;
                            } else {
                                SAContactB1SecLog.e(TAG, "Array index out of bond exception, start: " + sent + ", end: " + i);
                                return;
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    SAContactB1SecLog.e(TAG, e.toString());
                } catch (JSONException e) {
                    SAContactB1SecLog.e(TAG, e.toString());
                }
            }
        }.start();
    }

    /**
     * The first matching substring wins, so the order of checks matters: fetch requests are tested
     * before acks, and the three smart search names share one handler. A message matching none of
     * them is ignored.
     */
    public void onDataAvailableonChannel(String strToUpdateUI, long channelId, int connectionId) {
        SAContactB1SecLog.i(TAG, "This is response received" + strToUpdateUI);
        if (strToUpdateUI.contains("favorites-fetch-req")) {
            // During a locale change no load is started. A fetch info carrying the stored ack
            // timestamp is built, sendData replies at once with reason 4, and then the watcher is
            // asked to refresh its status.
            if (mLoader.isChangingLocale()) {
                SAContactB1FetchInfoDS fetchedInfo = new SAContactB1FetchInfoDS(1, 4, 0L, mFetchedInfoFav.mTimeStampAck, "");
                // mList is recreated if null so that the size calls in sendData have a list to
                // read.
                if (mList == null) {
                    mList = new ArrayList<SAContactB1ContactFetchModel.CtListModelJson>();
                }
                sendData(0, 0, connectionId, FETCH_FAVORITE, fetchedInfo, 4);
                mProviderStatusWatcher.refreshProviderStatus();
            } else {
                loadFavourites(channelId, strToUpdateUI, connectionId);
            }
        } else if (strToUpdateUI.contains("contacts-fetch-req")) {
            if (mLoader.isChangingLocale()) {
                SAContactB1FetchInfoDS fetchedInfo = new SAContactB1FetchInfoDS(1, 4, 0L, mFetchedInfoCt.mTimeStampAck, "");
                if (mList == null) {
                    mList = new ArrayList<SAContactB1ContactFetchModel.CtListModelJson>();
                }
                sendData(0, 0, connectionId, FETCH_ALL_CONTACTS, fetchedInfo, 4);
                mProviderStatusWatcher.refreshProviderStatus();
            } else {
                loadContacts(channelId, strToUpdateUI, connectionId);
            }
        } else if (strToUpdateUI.contains("lastcall-req")) {
            lastCallSearchForDialer(channelId, strToUpdateUI, connectionId);
        } else if (strToUpdateUI.contains("smart-search-req")) {
            smartSearchForDialer(channelId, strToUpdateUI, connectionId);
        } else if (strToUpdateUI.contains("smartname-search-req")) {
            smartSearchForDialer(channelId, strToUpdateUI, connectionId);
        } else if (strToUpdateUI.contains("smartnumber-search-req")) {
            smartSearchForDialer(channelId, strToUpdateUI, connectionId);
        } else if (strToUpdateUI.contains("favorites-ack")) {
            try {
                SAContactB1FavoriteFetchModel.FavouritesAck uFavAck = new SAContactB1FavoriteFetchModel.FavouritesAck();
                uFavAck.fromJSON(strToUpdateUI);
                int start = uFavAck.getStart();
                int end = uFavAck.getEnd();
                int amount = uFavAck.getAmount();
                long timeStamp = uFavAck.getTimeStamp();
                String sortOrder = uFavAck.getSortKey();
                SAContactB1SecLog.i(TAG, "favorites-ack recvd : " + start);

                // An end of 0 in an ack means the whole current mList.
                if (end == 0) {
                    end = mList.size();
                }

                // A start of -1 marks a failed sync. The stored count, timestamp and sort order
                // are reset in memory and in preferences, and then a new favorites load starts
                // with a bare request string.
                if (start == -1) {
                    // Favs Sync Failed
                    SAContactB1SecLog.i(TAG, "Sync failed");
                    mFetchedInfoFav.setFetchedInfo(0, 0L, null);
                    SAContactB1Utils.putPref(mContext, "fav_ack_timestamp", 0);
                    SAContactB1Utils.putPref(mContext, "fav_ack_cnt", 0);
                    SAContactB1Utils.putPref(mContext, "sort_order", "sort_key");
                    // Fav Sync Failed. Retry to sync
                    loadFavourites(channelId, "favorites-fetch-req", connectionId);
                } else if (amount >= end) {
                    // Favs Sync Successful, Data Send completed
                    SAContactB1SecLog.i(TAG, "Data Send completed");
                    if (amount == mList.size()) {
                        SAContactB1SecLog.i(TAG, "Full data has been sent successfully :" + amount + ", " + timeStamp + amount + ", " + sortOrder);
                        mFetchedInfoFav.setFetchedInfo(amount, timeStamp, sortOrder);
                        SAContactB1Utils.putPref(mContext, "fav_ack_timestamp", timeStamp);
                        SAContactB1Utils.putPref(mContext, "fav_ack_cnt", amount);
                        SAContactB1Utils.putPref(mContext, "sort_order", sortOrder);
                    }
                } else {
                    // Data Send not completed
                    SAContactB1SecLog.i(TAG, "Data Send not completed : " + start);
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
                long timeStamp = uContactAck.getTimeStamp();
                String sortOrder = uContactAck.getSortKey();
                SAContactB1SecLog.i(TAG, "contacts-ack recvd : " + start);

                if (end == 0) {
                    end = mList.size();
                }

                // Same handling as the favorites ack, but writing the contact-specific preferences
                // and mFetchedInfoCt. The sort order preference key is shared by both.
                if (start == -1) {
                    SAContactB1SecLog.i(TAG, "Sync failed");
                    mFetchedInfoCt.setFetchedInfo(0, 0L, null);
                    SAContactB1Utils.putPref(mContext, "ct_ack_timestamp", 0);
                    SAContactB1Utils.putPref(mContext, "ct_ack_cnt", 0);
                    SAContactB1Utils.putPref(mContext, "sort_order", "sort_key");
                    loadContacts(channelId, "contacts-fetch-req", connectionId);
                } else if (amount >= end) {
                    SAContactB1SecLog.i(TAG, "Data Send completed");
                    if (amount == mList.size()) {
                        SAContactB1SecLog.i(TAG, "Full data has been sent successfully :" + amount + ", " + timeStamp + amount + ", " + sortOrder);
                        mFetchedInfoCt.setFetchedInfo(amount, timeStamp, sortOrder);
                        SAContactB1Utils.putPref(mContext, "ct_ack_timestamp", timeStamp);
                        SAContactB1Utils.putPref(mContext, "ct_ack_cnt", amount);
                        SAContactB1Utils.putPref(mContext, "sort_order", sortOrder);
                    }
                } else {
                    SAContactB1SecLog.i(TAG, "Data Send not completed : " + start);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Socket for one peer. mConnectionId is assigned in onServiceConnectionResponse and tags every
     * received request, so replies go back through the same map entry.
     */
    public class SAContactsProviderConnection extends SASocket {
        public static final String TAG = "ContactsConnectionHelper";

        public int mConnectionId;

        public SAContactsProviderConnection() {
            super(SAContactsProviderConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            SAContactB1SecLog.e(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
        }

        @Override
        public void onReceive(final int channelId, byte[] data) {
            try {
                // Decodes the bytes as UTF-8, the same encoding sendData uses for replies.
                String strToUpdateUI = new String(data, UTF8);
                SAContactB1SecLog.i(TAG, "This is response received in SAFavouritesConsumerConnection" + strToUpdateUI);
                onDataAvailableonChannel(strToUpdateUI, channelId, mConnectionId);
            } catch (UnsupportedEncodingException e) {
                SAContactB1SecLog.e(TAG, e.toString());
            }
        }

        @Override
        protected void onServiceConnectionLost(int error) {
            SAContactB1SecLog.e(TAG, "onServiceConectionLost error code =" + error);
            // Removing the entry means later sendData packets for this id are skipped.
            if (mConnectionsMap != null) {
                mConnectionsMap.remove(mConnectionId);
            }
        }
    }

    /**
     * Acts only when the status differs from the last one seen, or when none has been seen yet.
     * Any status other than 0 or 4 sets the loader's locale-changing flag, and 0 or 4 clears it.
     * Fetch requests and sendData both read that flag.
     */
    public void onProviderStatusChange() {
        SAContactB1ProviderStatusWatcher.Status providerStatus = mProviderStatusWatcher.getProviderStatus();
        SAContactB1SecLog.d(TAG, "onProviderStatusChange: status = " + providerStatus.status);

        if (mProviderStatus == null || providerStatus.status != mProviderStatus.status) {
            mProviderStatus = providerStatus;
            if (mProviderStatus.status != 0 && mProviderStatus.status != 4) {
                mLoader.setIsChangingLocale(true);
                SAContactB1SecLog.d(TAG, "Provider status: updating locale");
            } else {
                mLoader.setIsChangingLocale(false);
                SAContactB1SecLog.d(TAG, "Provider status: not updating locale");
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // Only the register-after-install action sets bFirstLaunch; every start is passed on to
        // the base agent.
        if ((action != null) && ("android.accessory.device.action.REGISTER_AFTER_INSTALL".equals(action))) {
            SAContactB1SecLog.d(TAG, "android.accessory.device.action.REGISTER_AFTER_INSTALL");
            bFirstLaunch = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        // After the base agent handles the request, the B2 provider service is stopped.
        super.onServiceConnectionRequested(peerAgent);
        SAContactB1SecLog.v(TAG, "B1 onServiceConnectionRequested ");
        stopB2Service();
    }

    protected void onFindPeerAgentResponse(SAPeerAgent uRemoteAgent, int result) {
        SAContactB1SecLog.i(TAG, "Now PROVIDER wants to initiate a service connection");
        // The result code is not checked; any non-null peer gets a connection request.
        if (uRemoteAgent != null) {
            requestServiceConnection(uRemoteAgent);
        }
    }

    public synchronized boolean closeConnection() {

        if (mConnectionsMap != null) {
            // Keys are copied first so entries can be removed while iterating. Each socket is
            // closed and then dropped, and the method returns true in every case.
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            if (listConnections != null) {
                for (Integer key : listConnections) {
                    SAContactB1SecLog.i(TAG, "KEYS found are" + key);
                    mConnectionsMap.get(key).close();
                    mConnectionsMap.remove(key);
                }
            }
        } else {
            SAContactB1SecLog.e(TAG, "mConnectionsMap is null");
        }

        return true;
    }

    /**
     * Stops the B2 provider service through the stored context. The boolean from stopService only
     * chooses which log line is written.
     */
    void stopB2Service() {
        if (mContext != null) {
            Intent i = new Intent(mContext, SAContactB2ContactProviderImpl.class);
            boolean returnValue = mContext.stopService(i);
            if (returnValue) {
                SAContactB1SecLog.e(TAG, "stopB2 Contact  success");
            } else {
                SAContactB1SecLog.e(TAG, "stopB2 Contact Failed");
            }
        } else {
            SAContactB1SecLog.e(TAG, "mContext is null");
        }
    }

}
